/*
 * A settings screen where this activity is the click listener for every row, so all taps are
 * routed through one switch in onClick. The password screen is started for a result with request
 * code 11, and onActivityResult closes settings when it returns RESULT_OK. Clearing the cache also
 * empties the OfflineCache preference that OfflineActivity parses. Logging out navigates to the
 * login route, clears user data, the push alias and web view data, then finishes. The logout
 * dialog is built once and reused.
 */
package com.dorlaren.myclass.module.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libui.dialog.DialogClickListener;
import cn.dalrolix.libui.dialog.DialogView;
import cn.dalrolix.libutils.file.UtilsFile;
import cn.dalrolix.libutils.file.UtilsPath;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.login.FindPasswordActivity;
import com.dorlaren.myclass.module.upgrade.UpdateChecker;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.constant.AppInfo;
import com.pelvarel.basic.constant.PreferKey;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpHtml;

public class SettingActivity extends BasicTitleActivity {

    TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        UtilsActivityBar.setImmersionBar(this,true,false,0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT",0,"设置");
        versionText = findViewById(R.id.upgrade);
        // Concatenating with "" turns the version name into a String whatever its type.
        versionText.setText(""+AppInfo.VersionName);
        // Each row registers this activity, so every tap lands in onClick, where the view id picks
        // the action.
        findViewById(R.id.password_lay).setOnClickListener(this);
        findViewById(R.id.upgrade_lay).setOnClickListener(this);
        findViewById(R.id.privacy_lay).setOnClickListener(this);
        findViewById(R.id.protocol_lay).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.cache_lay).setOnClickListener(this);
        findViewById(R.id.logout_account_lay).setOnClickListener(this);
    }

    @Override
    public void onResultCallBack(BaseData baseData) {

    }

    @Override
    public void onClick(View v) {
        // The superclass sees every click first, and the switch then handles only the row ids
        // registered in onCreate.
        super.onClick(v);
        switch (v.getId()){
            case R.id.password_lay:
                Intent intent = new Intent(this, FindPasswordActivity.class);
                // Request code 11 is the one onActivityResult checks before closing this screen.
                intent.putExtra("type",1);
                startActivityForResult(intent,11);
                break;
            case R.id.upgrade_lay:
                UpdateChecker.getInstance(this).check(true,true);
                break;
            case R.id.privacy_lay://隐私
                WebViewUtils.startActivity(HttpHtml.PrivacyProtocol);
                break;
            case R.id.protocol_lay://协议
                WebViewUtils.startActivity(HttpHtml.RegisterProtocol);
                break;
            case R.id.logout://退出登录
                showLogoutDialog();
                break;
            case R.id.cache_lay:
                //清理离线缓存
                UtilsFile.clearWebView(this,null);
                String filePath = UtilsPath.getFilePath(this);
                UtilsFile.deleteFolder(filePath);
                UtilsPreferences.saveString(this, UtilsPreferKey.PreferUser,
                        PreferKey.OfflineCache,"",false);

                showToast("清除缓存成功");
                break;
            case R.id.logout_account_lay:
                //注销账号
                DialogView.Builder builder = new DialogView.Builder(this);
                builder.setContent("您确定要退出账号吗？")
                        .setTitle("温馨提示")
                        .setContent("如您需要注销平台账号，请联系客服电话400-000-0000。")
                        .setStyle(1)
                        .setConfirmButtonText("知道了")
                        .setOnClickListener(new DialogClickListener() {
                            @Override
                            public void onConfirmClick() {
                                accountDialog.dismiss();
                            }
                            @Override
                            public void onCancelClick() {

                            }
                        });
                accountDialog = builder.create();
                accountDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the password screen closes settings; backing out of it
        // leaves this screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == 11){
            finish();
        }
    }

    /**
     * The dialogs are fields so the anonymous click listeners can reach them to dismiss.
     */
    private DialogView logoutDialog;
    private DialogView accountDialog;
    private DialogView.Builder logoutDialogBuilder;

    /**
     * Builds the logout dialog on the first call only, while the builder is still null. Later
     * calls reuse the same dialog and listeners.
     */
    private void showLogoutDialog() {
        if (logoutDialogBuilder == null) {
            logoutDialogBuilder = new DialogView.Builder(this);
            logoutDialogBuilder.setContent("您确定要退出账号吗？")
                    .setTitle("温馨提示")
                    .setStyle(2)
                    .setConfirmButtonText("确认")
                    .setCancelButtonText("取消")
                    .setOnClickListener(new DialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            // Confirm runs these steps in order: navigate to the login route,
                            // clear stored user info, delete the push alias with sequence 1, clear
                            // web view data, dismiss the dialog, then finish this screen.
                            ARouter.getInstance().build("/app/login").navigation();
                            UserInfo.getInstance().clear(getApplication());
                            JPushInterface.deleteAlias(SettingActivity.this, 1);
                            UtilsFile.clearWebView(SettingActivity.this,null);
                            logoutDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onCancelClick() {
                            logoutDialog.dismiss();
                        }
                    });
            logoutDialog = logoutDialogBuilder.create();
            // Touching outside closes the dialog, but the key listener below consumes every key,
            // including Back. So the dialog closes only by an outside touch or one of its buttons.
            logoutDialog.setCanceledOnTouchOutside(true);
            logoutDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }
        // Skips show() when the dialog is already visible, so quick repeated taps do not call it
        // twice.
        if (logoutDialog != null && !logoutDialog.isShowing()) {
            logoutDialog.show();
        }
    }
}
