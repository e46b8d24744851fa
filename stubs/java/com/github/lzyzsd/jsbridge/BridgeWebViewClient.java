// Stand-in for JsBridge's BridgeWebViewClient (com.github.lzyzsd.jsbridge, not served): tells its
// BridgeWebView when a page starts (messages wait) and when it has loaded (the bridge script goes
// in and the waiting messages are sent).
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.pageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.pageLoaded();
    }
}
