/*
 * One shared checker per process. getInstance binds it to the calling page, check asks the server
 * for the newest version, and the callback either opens the upgrade dialog or shows a toast.
 * Confirming hands the download to UpgradeIntentService and shows a progress dialog fed by local
 * broadcasts. The steps share the context and dialog fields, so call getInstance with the current
 * page before check.
 */
package com.dorlaren.myclass.module.upgrade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.dalrolix.libbasic.activity.BActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.thread.ThreadCallBack;
import cn.dalrolix.libtask.thread.ThreadScheduler;
import cn.dalrolix.libui.dialog.DialogClickListener;
import cn.dalrolix.libui.dialog.DialogView;
import cn.dalrolix.libui.dialog.LoadingDialog;
import cn.dalrolix.libutils.file.UtilsPath;
import cn.dalrolix.libutils.translation.UtilsTrans;
import cn.dalrolix.upgrade.Upgrade;
import cn.dalrolix.upgrade.UpgradeIntentService;
import cn.dalrolix.upgrade.UpgradeUtil;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.pelvarel.basic.constant.AppInfo;
import com.pelvarel.basic.http.HttpTools;

/**
 * 版本更新：查询最新版本，比当前版本新则弹窗提示，确认后由UpgradeIntentService下载安装并显示进度
 */
public class UpdateChecker {

    /**
     * Created lazily and kept for the process; each getInstance call rewrites its context.
     */
    private static UpdateChecker instance;

    private Context context;

    /**
     * The last upgrade dialog built; showUpgradeDialog uses it to avoid stacking a second one.
     */
    DialogView dialog;

    public static UpdateChecker getInstance(Context context) {
        if (instance == null) instance = new UpdateChecker();
        // 换了页面（原页面可能已销毁，其弹窗仍算显示中）时不再沿用原弹窗
        if (instance.context != context) instance.dialog = null;
        instance.context = context;
        return instance;
    }

    /**
     * @param showLoading 请求时显示loading
     * @param showToast   已是最新版本（或请求失败）时提示
     */
    public void check(boolean showLoading, final boolean showToast) {
        // Captured locally so a later getInstance for another page cannot redirect this request's
        // callback.
        final Context context = this.context;
        final LoadingDialog loading = showLoading ? new LoadingDialog(context) : null;
        if (loading != null) loading.show();
        UrlData data = HttpTools.getTaskData(1, ApiEndpoints.maxVersion, null, Version.class);
        data.post = false;
        // 每次检查都要有回调，不与进行中的检查合并
        data.unique = false;
        data.callBack = new ThreadCallBack() {
            @Override
            public void onResult(BaseData net) {
                if (loading != null) loading.dismiss();
                // context must be an Activity, or this cast throws. When isLiving reports false,
                // no dialog or toast is shown.
                if (!BActivity.isLiving((Activity) context)) return;
                // Null covers a failed request, an unsuccessful body and empty data alike.
                Version version = net.isOk() && net.rootBean.success() ? (Version) net.rootBean.getData() : null;
                // Only a strictly higher code prompts: server 13 against app 12 shows the dialog,
                // while 12 against 12 falls through to the toast.
                if (version != null && version.versionCode > AppInfo.VersionCode) {
                    showUpgradeDialog(context, version);
                } else if (showToast) {
                    // A null version shows the network error text, even when the server answered
                    // but sent no data.
                    Toast.makeText(context, version == null ? context.getString(R.string.libbasic_network_error) : "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        };
        ThreadScheduler.getInstance().addTask(data);
    }

    private void showUpgradeDialog(final Context context, final Version version) {
        // A dialog still showing for this page blocks a second one.
        if (dialog != null && dialog.isShowing()) return;
        // forceFlag为1时强制更新：不能取消，只有更新按钮
        final boolean force = version.forceFlag == 1;
        dialog = new DialogView.Builder(context)
                .setTitle("发现新版本 V" + version.versionName)
                .setContent(version.content)
                .setStyle(force ? DialogView.Builder.STYLE_SINGLE_BUTTON : DialogView.Builder.STYLE_DOUBLE_BUTTON)
                .setCancelable(!force)
                .setCancelButtonText("以后再说")
                .setConfirmButtonText("立即更新")
                .setOnClickListener(new DialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        dialog.dismiss();
                        // force carries on, so the progress dialog of a forced update cannot be
                        // cancelled either.
                        download(context, version, force);
                    }

                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }
                }).create();
    }

    private void download(final Context context, Version version, boolean force) {
        final UpdataProgressBar progressBar = new UpdataProgressBar(context);
        // The bar fills the width at 40dp high, which is 110 px at density 2.75.
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UtilsTrans.dip2px(context, 40)));
        final DialogView progressDialog = new DialogView.Builder(context)
                .setTitle("正在下载")
                .setStyle(DialogView.Builder.STYLE_NO_BUTTON)
                .setCancelable(!force)
                .setCenterViewBuilder(progressBar)
                .create();
        // UpgradeIntentService以应用内广播报告进度，安装或转浏览器下载时结束
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // Registered before the service starts at the end of this method, so no early progress
        // broadcast is missed.
        manager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int what = intent.getIntExtra("what", 0);
                // A progress message sets max, then current; max 2048 with current 512 puts the
                // bar a quarter along.
                if (what == UpgradeUtil.RECEIVER_MSG_UPGRADE) {
                    progressBar.setMax(intent.getIntExtra("max", 0));
                    progressBar.setProgress(intent.getIntExtra("current", 0));
                } else {
                    // Any other message ends the download. The receiver unregisters itself, and
                    // the dialog is closed only if it is still up on a living page.
                    manager.unregisterReceiver(this);
                    if (progressDialog.isShowing() && BActivity.isLiving((Activity) context)) progressDialog.dismiss();
                }
            }
        }, new IntentFilter(context.getPackageName() + UpgradeUtil.ACTION_UPGRADE_SUFFIX));

        Upgrade upgrade = new Upgrade();
        upgrade.downloadUrl = version.downloadUrl;
        // UtilsPath creates the file folder under the app's files directory and ends it with a
        // separator, so versionName 2.1 gives that folder plus packageName_2.1.apk.
        upgrade.filePath = UtilsPath.getFilePath(context) + context.getPackageName() + "_" + version.versionName + ".apk";
        upgrade.packageName = context.getPackageName();
        upgrade.showNotice = true;
        upgrade.channelId = "upgrade";
        upgrade.managerId = 1;
        upgrade.noticeTitle = context.getString(R.string.app_name);
        upgrade.smallIcon = R.drawable.app_logo;
        // The Upgrade object travels as an intent extra, so it must be Serializable or Parcelable.
        context.startService(new Intent(context, UpgradeIntentService.class).putExtra("upgrade", upgrade));
    }

    /**
     * maxVersion返回的版本信息
     */
    public static class Version {
        public int versionCode;
        public String versionName;
        public String downloadUrl;
        public String content;
        /**
         * 1 makes the update forced; any other value leaves it optional.
         */
        public int forceFlag;
    }
}
