/*
 * Registers an account from a phone number, an SMS code and a password. Tapping the code button
 * requests an SMS with request code 12, and a successful reply starts the countdown held by the
 * shared CountDownInstance singleton. This screen attaches the countdown to its button during
 * setup and detaches it in onDestroy. The submit button validates the input, requires the
 * agreement box and sends the registration with request code 11. onResultCallBack picks its branch
 * by request code and closes the screen when registration succeeds.
 */
package com.dorlaren.myclass.module.login;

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

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.utils.CountDownInstance;

import java.util.HashMap;

public class RegisterActivity extends BasicTitleActivity {
    EditText phoneInput, codeInput, passwordInput;
    TextView loginButton, protocolText, codeButton;
    CheckBox loginCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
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
        findViewById(R.id.privacy).setOnClickListener(this);
        loginCheck = (CheckBox) findViewById(R.id.login_check);
        protocolText.setOnClickListener(this);
        loginCheck.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        // 倒计时
        CountDownInstance.getInstance().setTextView(codeButton);
        // The countdown singleton outlives this screen, so a timer still running from an earlier
        // visit or from the password-reset screen shows as remaining seconds instead of the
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
        // Detaches the button so the singleton countdown no longer holds a view of this destroyed
        // activity.
        CountDownInstance.getInstance().setTextView(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.protocol) {
            // 协议
            WebViewUtils.startActivity(HttpHtml.RegisterProtocol);
        } else if (v.getId() == R.id.privacy) {
            // 隐私协议
            WebViewUtils.startActivity(HttpHtml.PrivacyProtocol);
        } else if (v.getId() == R.id.code_btn) {
            // Taps while the countdown runs are ignored, so no second SMS is requested early.
            if (CountDownInstance.getInstance().isClickable()) {
                sendCode();
            }
        } else if (v.getId() == R.id.login) {
            register();

        }
    }

    /**
     * 发送验证码
     */
    void sendCode() {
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

        // This request is a GET: the phone goes in the query string, e.g. sendSms followed by
        // ?phone=13800000000, and params stays empty.
        UrlData urlData = HttpTools.getTaskData(12, ApiEndpoints.sendSms + "?phone=" + phone, params, null);
        urlData.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        urlData.post = false;
        addTask(urlData);

    }

    /**
     * 注册
     */
    void register() {
        // The checks run in order: phone blank, phone format, code, password blank, length 6 to 18
        // inclusive, then the agreement box. The first failure shows one toast and stops.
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
        if (password.length() < 6 || password.length() > 18) {
            showToast("密码为6-18位字符");
            return;
        }
        // Registration is blocked until the agreement box is ticked.
        if (!loginCheck.isChecked()) {
            showToast("请阅读并勾选协议");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", password);
        params.put("code", code);
        // Code 11 ties the reply to the registration branch. No response class is given, so only
        // the success flag is read.
        UrlData urlData = HttpTools.getTaskData(11, ApiEndpoints.addClassStudent, params, null);
        urlData.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        addTask(urlData);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode) {
            case 11: // 注册
                if (data.isOk()) {
                    // On success the screen finishes and returns to whatever opened it; a failed
                    // reply leaves the form filled in.
                    if (data.rootBean.success()) {
                        showToast("注册成功");
                        // 结束注册 返回上一级页面
                        finish();
                    }
                }
                break;
            case 12: // 获取验证码
                if (data.isOk()) {
                    // The countdown starts only after a successful send, so a failed request
                    // leaves the button usable.
                    if (data.rootBean.success()) {
                        // 开启倒计时
                        CountDownInstance.getInstance().startTime(CountDownInstance.getInstance().TIME_COUNT);
                    }
                }
                break;
        }
    }

}
