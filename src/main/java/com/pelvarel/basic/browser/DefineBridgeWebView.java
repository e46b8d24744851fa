/*
 * JsBridge WebView that sets itself up when constructed. Each constructor runs registerHandler,
 * which applies the shared settings, registers the JS handlers and installs a DefineWebViewClient
 * that later receives the URL interceptor.
 */
package com.pelvarel.basic.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class DefineBridgeWebView extends BridgeWebView {
    static final String TAG = DefineBridgeWebView.class.getSimpleName();
    BridgeWebView bridgeWebView;
    Context mContext;
    DefineWebViewClient webViewClient;

    public DefineBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerHandler(context);
    }

    public DefineBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerHandler(context);
    }

    public DefineBridgeWebView(Context context) {
        super(context);
        registerHandler(context);
    }

    public void registerHandler(Context context) {
        mContext = context;
        bridgeWebView = this;
        //设置webview基本属性
        WebViewUtils.initWebView(this, mContext);
        //注册DefineWebView 拦截处理交互，所有的安卓js交互都事先在这里注册
        WebViewUtils.registerHandler(this, null, mContext);
        // A new client is made on every registerHandler call, so calling it again drops any
        // interceptor set through setUrlLoading.
        webViewClient = new DefineWebViewClient(bridgeWebView);
        bridgeWebView.setWebViewClient(webViewClient);
    }

    public void setAlertDialog(AlertDialog alertDialog) {
        // Registers the handlers again, this time with the given dialog instead of the null passed
        // during construction.
        WebViewUtils.registerHandler(this, alertDialog, mContext);
    }

    public void setUrlLoading(InterceptUrlLoading urlLoading) {
        webViewClient.setUrlLoading(urlLoading);
    }

}
