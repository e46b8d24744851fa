package com.pelvarel.basic.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.string.UtilsGson;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.pelvarel.basic.BaseConfig;
import com.pelvarel.basic.constant.AppInfo;
import com.pelvarel.basic.constant.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class DefineWebViewClient extends BridgeWebViewClient {
    static final String TAG = DefineWebViewClient.class.getSimpleName();
    private InterceptUrlLoading urlLoading;
    BridgeWebView mWebView;

    public DefineWebViewClient(BridgeWebView webView) {
        super(webView);
        mWebView = webView;
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);
        if (urlLoading != null) {
            urlLoading.onPageFinished(view, url);
        }
    }

    //S1从服务器获取页面一瞬间，可以在这里获取到，用来注册动态js交互
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        Map<String, Object> appInfo = new HashMap<String, Object>();
        appInfo.put("token", UserInfo.getInstance().token);
        appInfo.put("userId", UserInfo.getInstance().userId);
        appInfo.put("appType", 4);
        appInfo.put("versionCode", AppInfo.VersionCode);
        appInfo.put("versionName", AppInfo.VersionName);
        //日志中不输出token
        Map<String, Object> logInfo = new HashMap<String, Object>(appInfo);
        logInfo.remove("token");
        UtilsLog.e(TAG, logInfo.toString());
        // The token and user id go to the page only when its scheme, host and port match BASE_URL.
        if (isAppOrigin(url)) {
            mWebView.callHandler("sanAppInfo", UtilsGson.mapToJson(appInfo), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
        if (urlLoading != null) {
            urlLoading.onPageStarted(webView, url, bitmap);
        }
    }

    /**
     * An absent port gives -1 on both sides, so a URL with no port matches only a base with no
     * port; BASE_URL names 8443, so the target must name 8443 as well.
     */
    private static boolean isAppOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(BaseConfig.BASE_URL);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    // S2从服务器获取页面时，可以在这里获取http的状态码和错误信息，从而处理一些操作。
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        UtilsLog.d(TAG, "onReceivedError:code=" + error.toString());
        if (urlLoading != null) {
            urlLoading.onPageError(view);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Every certificate error cancels the load; no bad certificate is ever accepted.
        sslErrorHandler.cancel();
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        UtilsLog.d(TAG, "shouldOverrideUrlLoading url=" + url);
        // These schemes are handed to an external app through ACTION_VIEW and never load in the
        // WebView.
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                mWebView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                UtilsLog.e(TAG, "no activity for url=" + url);
            }
            return true;
        }
        if (urlLoading != null) {
            /*
            如果拦截自处理了 跳转事件，那么我们直接返回true
            如果没有可跳转的就自己跳转
             */
            boolean result = urlLoading.shouldOverrideUrlLoading(view, url);
            if (result) {
                return true;
            }
        }
        // When the interceptor declines, the bridge superclass decides, and it may process its own
        // bridge URLs.
        return super.shouldOverrideUrlLoading(view, url);
    }
    //S3从服务器获取页面时，可以在这里获取资源，js 。css等，
    @Override
    public void onLoadResource(WebView webView, String url) {

        super.onLoadResource(webView, url);
        if (urlLoading != null) {
            urlLoading.onLoadResource(webView, url);
        }
    }

    public InterceptUrlLoading getUrlLoading() {
        return urlLoading;
    }

    public void setUrlLoading(InterceptUrlLoading urlLoading) {
        this.urlLoading = urlLoading;
    }
}
