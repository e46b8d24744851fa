/*
 * Decides what the home screen shows first: a privacy-consent dialog, or, once consent is saved in
 * preferences, a step that runs a silent upgrade check and sets a static flag. The dialog's
 * message holds three clickable titles, each opening WebViewActivity with its own URL. Confirming
 * saves consent, runs the application's post-consent setup, opens NavigationActivity and finishes
 * the current activity. Cancelling ends the process. The `dialog` field is shared by both entry
 * methods, and each returns early while it is showing so dialogs never stack.
 */
package com.dorlaren.myclass.module;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;

import cn.dalrolix.libbasic.activity.BActivity;
import cn.dalrolix.libbasic.presenter.BasicSimplePresenter;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libui.dialog.DialogClickListener;
import cn.dalrolix.libui.dialog.DialogView;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;

import com.dorlaren.myclass.AppApplication;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.upgrade.UpdateChecker;
import com.pelvarel.basic.browser.WebViewActivity;
import com.pelvarel.basic.constant.PreferKey;
import com.pelvarel.basic.http.HttpHtml;

public class HomePopupPresenter extends BasicSimplePresenter {

    /**
     * Static, so every instance sees the same value; it becomes true once showSystemPermission has
     * run.
     */
    public static boolean permissionShown = false;

    /**
     * When true, showPrivacyPopup skips showSystemPermission on the consented path.
     */
    public boolean systemPermissionRequested = false;

    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Time in milliseconds of the last Back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    private long lastExitClickTime = 0L;

    /**
     * Holds the privacy dialog after it is created, so later calls can tell whether it is still on
     * screen.
     */
    DialogView dialog;

    public HomePopupPresenter(BActivity activity) {
        super(activity);
    }

    @Override
    public void onResultCallBack(BaseData resultData) {

    }

    /**
     * 隐私条款
     */
    public void showPrivacyPopup() {
        if (dialog != null && dialog.isShowing()) return;
        // Only the dialog's confirm handler writes true here, so on a first launch the default of
        // false leads to the dialog.
        boolean isPrivacyAgreePopup = UtilsPreferences.getBoolean(getContext(), UtilsPreferKey.PreferFile, PreferKey.KeyAgreePrivacyPopup, false);
        if (isPrivacyAgreePopup) {
            if (!systemPermissionRequested) showSystemPermission();
        } else {
            showPrivacyDialog();
        }
    }

    public void checkUpgrade(boolean isShowLoading, boolean isShowToast) {
        UpdateChecker.getInstance(getContext()).check(isShowLoading, isShowToast);
    }

    public void showSystemPermission() {
        UtilsLog.d("HomePopupManager", "-------showSystemPermission-------");
        // Both flags are false, so the check runs without a loading indicator or a toast.
        checkUpgrade(false, false);
        permissionShown = true;
    }

    /**
     * 用户隐私政策指引弹窗
     */
    public void showPrivacyDialog() {
        if (dialog != null && dialog.isShowing()) return;
        DialogView.Builder builder = new DialogView.Builder(mActivity)
                .setTitle("个人信息保护指引")
                .setStyle(2)
                .setCancelButtonText("不同意，退出")
                .setConfirmButtonText("同意");
        String privacyMessage = "欢迎使用" + mActivity.getResources().getString(R.string.app_name) + "应用！我们将通过" +
                "《注册服务协议》、《隐私政策》、《权限说明》帮助您了解我们收集、使用、储存和共享个人信息的情况，" +
                "了解您的相关权利。\n\n请仔细阅读，如您同意，请点击下方“同意”按钮以接受我们的服务。";
        SpannableStringBuilder linkMessage = new SpannableStringBuilder();
        linkMessage.append(privacyMessage);
        if (privacyMessage.contains("《注册服务协议》")) {
            // The span must cover the brackets too: 《注册服务协议》 is 8 characters, so a title found at
            // index i is linked over [i, i+8).
            int serviceProtocol = privacyMessage.indexOf("《注册服务协议》");
            linkMessage.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mActivity.startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("browserUrl", HttpHtml.RegisterProtocol));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the base link styling, then replaces only its color and turns the
                    // underline off.
                    super.updateDrawState(ds);
                    ds.setColor(mActivity.getResources().getColor(R.color.comm_dark_golden));//设置链接颜色
                    ds.setUnderlineText(false);//设置是否有下划线
                }
            }, serviceProtocol, serviceProtocol + 8, 0);
        }
        if (privacyMessage.contains("《隐私政策》")) {
            // 《隐私政策》 is 6 characters with its brackets, hence the end offset of start + 6; the
            // same holds for 《权限说明》 below.
            int serviceProtocol = privacyMessage.indexOf("《隐私政策》");
            linkMessage.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mActivity.startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("browserUrl", HttpHtml.PrivacyProtocol));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mActivity.getResources().getColor(R.color.comm_dark_golden));//设置链接颜色
                    ds.setUnderlineText(false);//设置是否有下划线
                }
            }, serviceProtocol, serviceProtocol + 6, 0);
        }
        if (privacyMessage.contains("《权限说明》")) {
            int serviceProtocol = privacyMessage.indexOf("《权限说明》");
            linkMessage.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mActivity.startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("browserUrl", HttpHtml.PermissionProtocol));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mActivity.getResources().getColor(R.color.comm_dark_golden));//设置链接颜色
                    ds.setUnderlineText(false);//设置是否有下划线
                }
            }, serviceProtocol, serviceProtocol + 6, 0);
        }
        builder.setLinkContent(linkMessage);
        // Color used to highlight a link while it is being pressed.
        builder.setHighlightColor(R.color.comm_white);
        builder.setOnClickListener(new DialogClickListener() {
            @Override
            public void onConfirmClick() {
                // Consent is saved before setup runs and the next screen opens, so a later launch
                // goes straight down the consented path.
                dialog.dismiss();
                UtilsPreferences.saveBoolean(getContext(), UtilsPreferKey.PreferFile, PreferKey.KeyAgreePrivacyPopup, true);
                AppApplication.getInstance().initAfterPrivacyAgreed();
                mActivity.startActivity(new Intent(mActivity, NavigationActivity.class));
                mActivity.finish();
            }

            @Override
            public void onCancelClick() {
                // Refusing consent leaves the app entirely instead of just closing the dialog.
                mActivity.finish();
                System.exit(0);
            }
        });
        dialog = builder.create();
        // Neither Back nor an outside touch can dismiss the dialog, so the user has to choose;
        // Back is routed to the key listener instead.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press counts once even though an ACTION_UP
                // event follows; returning false leaves the event unconsumed.
                if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    handleExit();
                }
                return false;
            }
        });
        dialog.show();
    }

    private void handleExit() {
        // Two presses within one second exit: a press at 5000 ms shows the toast, a press at 5600
        // ms (600 ≤ 1000) exits, and a press at 6200 ms (1200 > 1000) shows the toast again and
        // resets the timestamp.
        if ((System.currentTimeMillis() - lastExitClickTime) > 1000) {
            showToast(R.string.exit);
            lastExitClickTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

}
