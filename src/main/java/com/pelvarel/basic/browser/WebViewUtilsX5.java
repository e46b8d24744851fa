/*
 * Opens the in-app browser in a fixed mode and prepares a Tencent X5 WebView. The startActivity
 * overloads build a BrowserBean and all reach startActivity(BrowserBean). That method rewrites
 * http URLs to load through the bundled grid.html, forces the display flags, and then hands off to
 * WebViewUtils.startActivity, which does the router navigation. getWebViewUrl and initWebView work
 * on the X5 WebView types from com.tencent.smtt.sdk.
 */
package com.pelvarel.basic.browser;

import android.content.Context;
import android.os.Build;

import cn.dalrolix.libutils.file.UtilsPath;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;
import cn.dalrolix.libutils.string.UtilsString;

import com.pelvarel.basic.BaseApplication;
import com.pelvarel.basic.constant.AppInfo;
import com.pelvarel.basic.constant.PreferKey;
import com.pelvarel.basic.constant.UserInfo;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebViewUtilsX5 {
    static final String TAG = "WebViewUtils";

    public static void startActivity(String url) {
        BrowserBean browserBean = new BrowserBean();
        browserBean.url = url;
        // Ends in startActivity(String, String) with an empty title, so this call also passes
        // through the X5 rewrite.
        startActivity(url, "");
    }

    public static void startActivity(String url, int titleStyleType) {
        BrowserBean browserBean = new BrowserBean();
        browserBean.url = url;
        browserBean.titleStyleType = titleStyleType;
        startActivity(browserBean);
    }

    public static void startActivity(String url, String title) {
        BrowserBean browserBean = new BrowserBean();
        browserBean.url = url;
        browserBean.title = title;
        startActivity(browserBean);
    }

    public static void startActivity(String url, String title, int titleType) {
        BrowserBean browserBean = new BrowserBean();
        browserBean.url = url;
        browserBean.title = title;
        browserBean.titleType = titleType;
        startActivity(browserBean);
    }

    public static void startActivity(String url, String title, boolean addAppInfo) {
        BrowserBean browserBean = new BrowserBean();
        browserBean.url = url;
        browserBean.title = title;
        browserBean.titleType = 1;
        browserBean.addAppInfo = addAppInfo;
        startActivity(browserBean);
    }

    public static void startActivity(String url, String title, int titleType, boolean addAppInfo) {
        BrowserBean browserBean = new BrowserBean();
        browserBean.url = url;
        browserBean.title = title;
        browserBean.titleType = titleType;
        browserBean.addAppInfo = addAppInfo;
        startActivity(browserBean);
    }


    public static void startActivity(BrowserBean browserBean) {
        // The stored flag is read but the result is not used.
        UtilsPreferences.getBoolean(BaseApplication.mContext,
                UtilsPreferKey.PreferFile, PreferKey.KeyInitX5, false);
        String webUrl = browserBean.url;
        //网络地址通过本地grid.html加载
        if (webUrl.startsWith("http")) {
            webUrl = "file:///android_asset/grid.html?fileUrl=" + webUrl;
            browserBean.url = webUrl;
        }
        // These flags are overwritten after the URL step, so any titleType or addAppInfo passed to
        // the overloads above is replaced here.
        browserBean.titleType = 1;
        browserBean.addAppInfo = false;
        browserBean.isWpsFile = false;
        browserBean.isNeedDown = false;
        WebViewUtils.startActivity(browserBean);
    }

    /**
     * 在URL上补充token、appType和version参数
     */
    public static String getWebViewUrl(String url) {
        String token = UserInfo.getInstance().token;
        if (UtilsString.isNotBlank(token)) {
            if (!url.contains("token")) {
                if (url.contains("?")) {
                    url = url + "&token=" + token;
                } else {
                    url = url + "?token=" + token;
                }
            } else if (url.contains("token=&") || url.endsWith("token=")) {
                // Fills an empty token value; replace changes every "token=" occurrence in the
                // URL.
                url = url.replace("token=", "token=" + token);
            }
        }
        // The "?" check runs again because the token step may have just added the first "?".
        if (!url.contains("appType")) {
            if (url.contains("?")) {
                url = url + "&appType=4";
            } else {
                url = url + "?appType=4";
            }
        }
        if (!url.contains("version")) {
            if (url.contains("?")) {
                url = url + "&version=" + AppInfo.VersionCode;
            } else {
                url = url + "?version=" + AppInfo.VersionCode;
            }
        }
        return url;
    }


    /**
     * 初始化WebView,设置参数
     */
    public static void initWebView(WebView webView, final Context context) {
        // Applies settings to the X5 WebView only; no download listener, file-access switch or
        // mixed-content mode is set here.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);
        // 禁用文件访问
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        //不保存密码
        webSettings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // The cache path comes from the same library helper the platform WebView setup uses.
        webSettings.setAppCacheEnabled(true);
        String appCachePath = UtilsPath.getWebViewCache(context);
        webSettings.setAppCachePath(appCachePath);
    }


}
