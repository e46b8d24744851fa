/*
 * Resets a password by phone number: the user asks for an SMS code, then submits the phone, the
 * code and a new password. Both requests go through addTask, tagged with request code 12 for the
 * code and 11 for the reset, and onResultCallBack picks its branch by that code. The resend button
 * is driven by the shared CountDownInstance singleton, which this screen attaches in initViews and
 * detaches in onDestroy. A "type" extra of 1 makes a successful reset also clear the stored user
 * and route to the login page.
 */
package com.dorlaren.myclass.module.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libui.titlebar.TitleBar;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.string.UtilsVerification;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.utils.CountDownInstance;

import java.util.HashMap;

public class FindPasswordActivity extends BasicTitleActivity {
    EditText phoneInput, codeInput, passwordInput;
    TextView loginButton, protocolText, codeButton;
    CheckBox loginCheck;
    int pageType;// 0 未登录状态修改 1 已登录状态修改

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_passwrod_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, R.color.comm_white);
        initViews();
    }

    protected void initViews() {
        this.initTitle();
        phoneInput = (EditText) findViewById(R.id.phone);
        codeInput = (EditText) findViewById(R.id.code_txt);
        codeButton = (TextView) findViewById(R.id.code_btn);
        loginButton = (TextView) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.password);
        protocolText = (TextView) findViewById(R.id.protocol);
        loginCheck = (CheckBox) findViewById(R.id.login_check);
        protocolText.setOnClickListener(this);
        loginCheck.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        // Read after the views are bound; an intent without a "type" extra gives 0, so the screen
        // falls back to the signed-out flow.
        pageType = getIntent().getIntExtra("type", 0);
        // 倒计时
        CountDownInstance.getInstance().setTextView(codeButton);
        // The countdown is one instance shared with the register screen, so a timer started there
        // or on an earlier visit is still running here. The label is rebuilt from its remaining
        // time, e.g. 42 seconds left gives the resend text with 42s, instead of resetting to the
        // get-code text.
        if (CountDownInstance.getInstance().isClickable()) {
            codeButton.setText("获取验证码");
        } else {
            codeButton.setText("重发(" + CountDownInstance.getInstance().getRemainTime() + "s)");
        }
        mTitleBar.setOnTitleItemActionListener(new TitleBar.OnTitleItemActionListener() {
            @Override
            public void onTitleItemAction(View v, String itemId) {
                if (itemId.equals("ID_LEFT_ICON")) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this screen's button so the singleton countdown no longer points at a view of
        // the destroyed activity.
        CountDownInstance.getInstance().setTextView(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.protocol) {
            // 注册协议
            WebViewUtils.startActivity(HttpHtml.getHtmlUrl(HttpHtml.RegisterProtocol));
        } else if (v.getId() == R.id.code_btn) {
            // Taps while the countdown runs are ignored, so no new SMS is requested until the
            // timer makes the button clickable again.
            if (CountDownInstance.getInstance().isClickable()) {
                sendCode();
            }
        } else if (v.getId() == R.id.login) {
            resetPassword();
        }
    }

    /**
     * 发送验证码
     */
    void sendCode() {
        // The phone is checked for blank first and then for format; each failure shows one toast
        // and returns before any request is built.
        String phone = phoneInput.getText().toString();
        // 判断手机号码
        if (UtilsString.isBlank(phone)) {
            // 手机号码为空
            showToast("请输入手机号");
            return;
        }
        if (!UtilsVerification.isPhone(phone)) {
            // 手机号码不正确
            showToast("手机号码不正确");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("type", 2);// 修改密码
        // Request code 12 lets onResultCallBack tell this reply from the reset reply; the last
        // argument is null, so no response class is supplied.
        UrlData urlData = HttpTools.getTaskData(12, ApiEndpoints.sendSms, params, null);
        urlData.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        addTask(urlData);
    }

    /**
     * 重设密码
     */
    void resetPassword() {
        // The checks run in order: phone blank, phone format, code blank, password blank, then
        // password length. Only the first failure is reported, and only input that passes all of
        // them is sent as mobile, password and code.
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        // 判断手机号码
        if (UtilsString.isBlank(phone)) {
            // 手机号码为空
            showToast("请输入手机号");
            return;
        }
        if (!UtilsVerification.isPhone(phone)) {
            // 手机号码不正确
            showToast("手机号码不正确");
            return;
        }
        if (UtilsString.isBlank(code)) {
            // 未获取验证码
            showToast("请输入验证码");
            return;
        }
        if (UtilsString.isBlank(password)) {
            showToast("请输入登录密码");
            return;
        }
        // The bound is inclusive: 6 and 18 characters pass, 5 or 19 fail. length() counts UTF-16
        // units, so a character outside the basic plane counts as two.
        if (password.length() < 6 || password.length() > 18) {
            showToast("密码为6-18位字符");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("password", password);
        params.put("code", code);
        // Code 11 routes the reply to the reset branch of onResultCallBack.
        UrlData urlData = HttpTools.getTaskData(11, ApiEndpoints.findPassword, params, null);
        urlData.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        addTask(urlData);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode) {
            case 11:// 重置密码
                // Both the transport check and the server's success flag must pass; otherwise this
                // branch does nothing and the screen stays open with its input.
                if (data.isOk()) {
                    if (data.rootBean.success()) {
                        showToast("修改成功");
                        if (pageType == 1) {
                            // 已登录状态修改密码
                            // 退出登录页面
                            UserInfo.getInstance().clear(getApplication());
                            // 跳转登录页面
                            ARouter.getInstance().build("/app/login").navigation();
                            // RESULT_OK is set before finish so that a caller which started this
                            // screen for a result learns the user was signed out.
                            setResult(Activity.RESULT_OK);
                        }
                        // Reached for both page types; in the signed-out flow the screen just
                        // closes.
                        finish();
                    }
                }
                break;
            case 12:// 申请验证码
                if (data.isOk()) {
                    // The countdown starts only after the server accepts the SMS request, so a
                    // failed send leaves the button clickable for another try.
                    if (data.rootBean.success()) {
                        // 开启倒计时
                        CountDownInstance.getInstance().startTime(CountDownInstance.getInstance().TIME_COUNT);
                    }
                }
                break;
        }
    }
}
