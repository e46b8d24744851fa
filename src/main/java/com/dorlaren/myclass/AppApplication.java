/*
 * Sets up the application. After the base onCreate, it initializes the task scheduler and gives it
 * the token and parse interceptors. The third-party SDKs start only once the stored privacy flag
 * is true, either here on launch or later through initAfterPrivacyAgreed.
 */
package com.dorlaren.myclass;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.pelvarel.basic.BaseApplication;
import com.pelvarel.basic.constant.PreferKey;
import com.pelvarel.basic.interceptor.ParseInterceptor;
import com.pelvarel.basic.interceptor.TokenInterceptor;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.dalrolix.libtask.thread.ThreadScheduler;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;
import cn.jpush.android.api.JPushInterface;

public class AppApplication extends BaseApplication {
    //微信
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // init must come before getInstance is used for the interceptors below.
        ThreadScheduler.init(this);
        ThreadScheduler.getInstance().setTokenInterceptor(new TokenInterceptor());
        ThreadScheduler.getInstance().setParseInterceptor(new ParseInterceptor());
        // The flag defaults to false, so a first launch starts none of the SDKs, and wxApi stays
        // null until initAfterPrivacyAgreed runs.
        if (UtilsPreferences.getBoolean(this, UtilsPreferKey.PreferFile, PreferKey.KeyAgreePrivacyPopup, false)) {
            initAfterPrivacyAgreed();
        }
    }

    public static AppApplication getInstance() {
        return (AppApplication) BaseApplication.getInstance();
    }

    //同意隐私政策后才初始化三方 SDK
    public void initAfterPrivacyAgreed() {
        wxApi = WXAPIFactory.createWXAPI(this, ApiEndpoints.wxAppId, true);
        wxApi.registerApp(ApiEndpoints.wxAppId);
        JPushInterface.init(this);
        ARouter.init(this);
    }
}
