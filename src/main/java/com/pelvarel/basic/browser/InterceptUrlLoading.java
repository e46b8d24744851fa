/*
 * Callbacks a URL interceptor receives for each stage of loading a page in an android.webkit
 * WebView.
 */
package com.pelvarel.basic.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface InterceptUrlLoading {
    public void onPageFinished(WebView view, String url);

    public void onPageStarted(WebView view, String url, Bitmap favicon);

    public void onPageError(WebView view);

    /**
     * Return true when the URL was handled here, so the WebView does not load it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url);

    public void onLoadResource(WebView view, String url);
}
