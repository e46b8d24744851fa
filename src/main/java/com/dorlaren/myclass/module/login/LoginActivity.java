/*
 * Signs a user in by account and password or through WeChat authorization, and stores the returned
 * session. Opening the screen wipes the previous session: stored user info, the push alias and the
 * selected class are cleared. Password login sends a request with code 11 directly. WeChat login
 * launches the WeChat app and continues when a MsgEvent carrying the auth code arrives on
 * EventBus, which sends a code-12 request. Login replies land in onResultCallBack, which saves the
 * token and profile to UserInfo and preferences, sets the push alias and opens NavigationActivity.
 * A tappable image shows a server captcha that is reloaded on demand.
 */
package com.dorlaren.myclass.module.login;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelvarel.basic.constant.AppRouter;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libtask.task.TaskStatus;
import cn.jpush.android.api.JPushInterface;
import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libui.titlebar.TitleBar;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.AppApplication;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.LoginInfo;
import com.dorlaren.myclass.module.NavigationActivity;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.BaseConfig;
import com.pelvarel.basic.bean.MsgEvent;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.constant.PreferKey;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.http.HttpTools;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under the AppRouter.LoginActivity path, so the screen can be opened by
 * route as well as by class.
 */
@Route(path = AppRouter.LoginActivity)
public class LoginActivity extends BasicTitleActivity {
    EditText phoneInput, passwordInput, codeInput;
    TextView loginButton;
    ImageView hideImage;
    ImageView codeImage;// 验证码图片
    CheckBox loginCheck;
    /**
     * The hide_img handler flips this flag. true pairs with PasswordTransformationMethod and the
     * closed-eye icon; false pairs with plain text and the open eye.
     */
    boolean passwordHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Set before initViews; it defaults to 0 when the starting intent has no "tokenLoseEfficacy"
        // extra.
        tokenExpire = getIntent().getIntExtra("tokenLoseEfficacy", 0);
        UtilsActivityBar.setImmersionBar(this, true, false, R.color.comm_white);
        // initViews must run before refreshCaptcha, which reads phoneInput and loads into
        // codeImage; both are null until bound.
        initViews();
        // Paired with unregister in onDestroy; without it loginCallback never receives the WeChat
        // auth event.
        EventBus.getDefault().register(this);
        refreshCaptcha();// 初始化图形验证码
        // 清除原有用户信息
        UserInfo.getInstance().clear(getApplication());
        //清楚原来的极光Id
        JPushInterface.deleteAlias(this, 1);
        //清楚原来的班级信息
        if (CenterTabFragment.currentClass != null){
            // The static field is shared with CenterTabFragment and is cleared so that the next
            // user does not start with the previous user's class.
            CenterTabFragment.currentClass = null;
        }
    }

    public int tokenExpire = 0;

    void initViews() {
        this.initTitle();
        codeImage = (ImageView) findViewById(R.id.code_img);
        codeInput = (EditText) findViewById(R.id.code);
        codeImage.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.phone);
        hideImage = (ImageView) findViewById(R.id.hide_img);
        passwordInput = (EditText) findViewById(R.id.password);
        loginCheck = (CheckBox) findViewById(R.id.login_check);
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.protocol).setOnClickListener(this);
        loginButton = (TextView) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        hideImage.setOnClickListener(this);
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
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.wechat) {
            // 微信登录
            if (!loginCheck.isChecked()) {
                showToast("请阅读并勾选协议");
                return;
            }
            // WeChat login only starts once the agreement box is ticked.
            loginWithWechat();
        } else if (v.getId() == R.id.qq) {
            // qq登录
            if (!loginCheck.isChecked()) {
                showToast("请阅读并勾选协议");
                return;
            }
        } else if (v.getId() == R.id.login) {
            // 登录
            login();

        } else if (v.getId() == R.id.register) {
            // 注册
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.forget_password) {
            // 忘记密码
            Intent intent = new Intent(this, FindPasswordActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.hide_img) {
            // 显示密码
            if (passwordHidden) {
                // 已经隐藏了 现在需要显示
                passwordHidden = false;
                // HideReturnsTransformationMethod shows the characters in plain text; the icon
                // switches to the open eye to match.
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                hideImage.setImageResource(R.drawable.eye_open);
            } else {
                passwordHidden = true;
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                hideImage.setImageResource(R.drawable.eye_close);
            }
            // After the transformation changes, the cursor is put back after the last character,
            // but only when the field has focus and holds text, e.g. index 8 for an 8-character
            // password.
            if (passwordInput.isFocused() && UtilsString.isNotBlank(passwordInput.getText().toString())) {
                // 需要定位游标
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }
        } else if (v.getId() == R.id.protocol) {
            // 注册协议
            WebViewUtils.startActivity(HttpHtml.RegisterProtocol);
        } else if (v.getId() == R.id.privacy) {
            // 隐私条款
            WebViewUtils.startActivity(HttpHtml.PrivacyProtocol);
        } else if (v.getId() == R.id.code_img) {
            // 刷新验证码
            refreshCaptcha();
        }

    }

    // 账号密码登录
    void login() {
        HashMap<String, Object> params = new HashMap<>();
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String code = codeInput.getText().toString();
        // The account is only checked for blank, not for phone format, and it is sent as username.
        // The password must be 6 to 18 characters inclusive.
        if (UtilsString.isBlank(phone)) {
            showToast("请输入账号");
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
        params.put("username", phone);
        params.put("password", password);
        params.put("registrationId", JPushInterface.getRegistrationID(LoginActivity.this));
        // Code 11 together with LoginInfo.class makes the task layer parse the reply into
        // LoginInfo, which onResultCallBack casts back out of rootBean.
        UrlData urlData = HttpTools.getMyClassTaskData(11, ApiEndpoints.login, "sysLoginModel", params, LoginInfo.class);
        urlData.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        addTask(urlData);
    }

    // 刷新验证码
    void refreshCaptcha() {
        String phone = phoneInput.getText().toString();
        // The current millisecond time is appended so every call yields a new URL and a new image,
        // e.g. phone 123 at clock 456 gives a path ending in 123?time=456. At onCreate the phone
        // field is still empty, so nothing sits between the captcha path and the query.
        String imageUrl = BaseConfig.host("https://m.app.example:8443") + BaseConfig.APP_PROJECT + ApiEndpoints.randomImageUrl + phone + "?time=" + System.currentTimeMillis();
        // The placeholder shows while loading and check_code_failed on error.
        // skipMemoryCache(false) leaves Glide's memory cache on, which the changing URL key gets
        // round.
        RequestOptions options = new RequestOptions().skipMemoryCache(false).error(R.drawable.check_code_failed).placeholder(R.drawable.check_code_default);
        Glide.with(this).load(imageUrl).apply(options).into(codeImage);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode) {
            // WeChat, QQ and password logins share this handler, so each of those replies must
            // parse into LoginInfo.
            case 12://微信登录
            case 13://qq登录
            case 11://原生登录
                // A reply is used only when the transport succeeded and the server's success flag
                // is set; any other reply is dropped here with no message.
                if (data.isOk()) {
                    if (data.rootBean.success()) {
                        // 保存登录信息
                        LoginInfo loginInfo = (LoginInfo) data.rootBean.getData();
                        // 保存登录信息
                        UserInfo.getInstance().token = loginInfo.token;
                        // The UserInfo singleton holds the session for the running app, while the
                        // preference writes below persist the same five values across restarts.
                        UserInfo.getInstance().userId = loginInfo.userInfo.id;
                        UserInfo.getInstance().realname = loginInfo.userInfo.realname;
                        UserInfo.getInstance().username = loginInfo.userInfo.username;
                        UserInfo.getInstance().head = loginInfo.userInfo.avatar;
                        UtilsPreferences.saveString(this, UtilsPreferKey.PreferUser, PreferKey.KeyToken, loginInfo.token, true);
                        UtilsPreferences.saveString(this, UtilsPreferKey.PreferUser, PreferKey.KeyUserId, loginInfo.userInfo.id, true);
                        UtilsPreferences.saveString(this, UtilsPreferKey.PreferUser, PreferKey.KeyRealName, loginInfo.userInfo.realname, true);
                        UtilsPreferences.saveString(this, UtilsPreferKey.PreferUser, PreferKey.KeyUserName, loginInfo.userInfo.username, true);
                        UtilsPreferences.saveString(this, UtilsPreferKey.PreferUser, PreferKey.KeyHead, loginInfo.userInfo.avatar, true);
                        // 跳转到导航页面
                        Intent intent = new Intent(this, NavigationActivity.class);
                        startActivity(intent);
                        //设置别名
                        JPushInterface.setAlias(this,1,UserInfo.getInstance().username);
                        // The push alias is set to the username with sequence 1, the same sequence
                        // deleteAlias uses in onCreate. finish then removes the login screen, so
                        // back does not return to it.
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus keeps no reference to the finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 微信登录
     */
    void loginWithWechat() {
        // If WeChat is not installed, the user gets a toast and no request is sent.
        boolean isWXAppInstalledAndSupported = AppApplication.wxApi.isWXAppInstalled();
        if (!isWXAppInstalledAndSupported) {
            showToast("您手机尚未安装微信，请安装后再登录");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests the user-info scope. The state string travels with the request
        // and is returned by WeChat in its response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_state";
        // sendReq hands control to the WeChat app and returns without a result; the login
        // continues in loginCallback when the auth code arrives as a MsgEvent.
        AppApplication.wxApi.sendReq(req);
    }

    /**
     * Runs on the main thread because it queues a task that shows a loading dialog; events with
     * any other action are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginCallback(MsgEvent event) {
        String message = event.message;
        if ("WxLoginAuth".equals(event.action)) {
            // 登录授权
            HashMap<String, Object> params = new HashMap<>();
            // The event message carries the WeChat auth code. It is sent under code 12 so the
            // reply joins the shared login branch and is parsed as LoginInfo.
            params.put("code", message);
            UrlData urlData = HttpTools.getTaskData(12, ApiEndpoints.loginWeChat, params, LoginInfo.class);
            urlData.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
            addTask(urlData);
        }
    }

}
