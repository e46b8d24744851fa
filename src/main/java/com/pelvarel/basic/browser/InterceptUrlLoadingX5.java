/*
 * Callback contract for a Tencent X5 WebView: a listener decides whether to override a URL load
 * and observes page start, finish, error and resource loads.
 */
package com.pelvarel.basic.browser;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public interface InterceptUrlLoadingX5 {

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap bitmap);

    void onPageFinished(WebView view, String url);

    void onPageError(WebView view);

    void onLoadResource(WebView webView, String url);
}
