/*
 * Receives page titles that MyWebChromeClient forwards from a WebView.
 */
package cn.dalrolix.libbasic.fragment;

import android.webkit.WebView;

public interface WebViewCallBack {
    void onReceivedTitle(WebView view, String title);
}
