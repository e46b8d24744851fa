/*
 * X5 WebViewClient that logs page events and passes each loading stage to an optional
 * InterceptUrlLoadingX5 set through setUrlLoading. With no interceptor the default handling runs,
 * except for mailto:, geo: and tel: links, which are always handed to the system.
 */
package com.pelvarel.basic.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.dalrolix.libutils.log.UtilsLog;

import com.pelvarel.basic.constant.AppInfo;
import com.pelvarel.basic.constant.UserInfo;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class DefineWebViewClientX5 extends WebViewClient {
    static final String TAG = "DefineWebViewClient";
    private InterceptUrlLoadingX5 urlLoading;
    WebView mWebView;

    public DefineWebViewClientX5(WebView webView) {
        mWebView = webView;
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        // The superclass runs first and the interceptor is called afterwards, the same order as in
        // the other stage callbacks.
        super.onPageFinished(view, url);
        if (urlLoading != null) {
            urlLoading.onPageFinished(view, url);
        }
    }

    //S1从服务器获取页面一瞬间，可以在这里获取到，用来注册动态js交互
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // The map is built only for the log line; the token is removed before printing, and
        // nothing here is sent to the page.
        Map<String, Object> appInfo = new HashMap<String, Object>();
        appInfo.put("token", UserInfo.getInstance().token);
        appInfo.put("userId", UserInfo.getInstance().userId);
        appInfo.put("appType", 4);
        appInfo.put("versionCode", AppInfo.VersionCode);
        appInfo.put("versionName", AppInfo.VersionName);
        //日志中不输出token
        appInfo.remove("token");
        UtilsLog.e(TAG, appInfo.toString());
        if (urlLoading != null) {
            urlLoading.onPageStarted(webView, url, bitmap);
        }
    }

    // S2从服务器获取页面时，可以在这里获取http的状态码和错误信息，从而处理一些操作。
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only the error's string form is logged; the interceptor is told of the failure but
        // receives neither the request nor the error.
        UtilsLog.d(TAG, "onReceivedError:code=" + error.toString());
        if (urlLoading != null) {
            urlLoading.onPageError(view);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        UtilsLog.d(TAG, "shouldOverrideUrlLoading url=" + url);
        // These links open in whatever app handles ACTION_VIEW, and true is returned even when no
        // app exists, so the WebView never tries to load them itself.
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
        return super.shouldOverrideUrlLoading(view, url);
    }
    //S3从服务器获取页面时，可以在这里获取资源，js 。css等，
    @Override
    public void onLoadResource(WebView webView, String url) {

        super.onLoadResource(webView, url);
        // Called for every sub-resource, so interceptor work here runs many times per page.
        if (urlLoading != null) {
            urlLoading.onLoadResource(webView, url);
        }
    }

    public InterceptUrlLoadingX5 getUrlLoading() {
        return urlLoading;
    }

    /**
     * May be set to null to stop forwarding; every callback checks for null before calling it.
     */
    public void setUrlLoading(InterceptUrlLoadingX5 urlLoading) {
        this.urlLoading = urlLoading;
    }
}
