/*
 * Holds a web view that shows an introduction as HTML. initView finds and sets up the view, then
 * loadSummary wraps the given markup in a minimal page, with an empty body when the text is blank.
 * It sends no requests of its own.
 */
package com.dorlaren.myclass.module.college;

import android.view.View;

import cn.dalrolix.libbasic.fragment.BasicWebFragment;
import cn.dalrolix.libbasic.refresh.PullableJSBridgeWebView;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libutils.string.UtilsString;

import com.dorlaren.myclass.R;
import com.pelvarel.basic.browser.WebViewUtils;

/**
 * 简介
 */
public class SummaryWebFragment extends BasicWebFragment {

    private PullableJSBridgeWebView webView;


    @Override
    public void initView(View view) {
        webView = mViewGroup.findViewById(R.id.webview);
        WebViewUtils.initWebView(webView, getContext());
    }

    public void loadSummary(String wellChosenIntroduce) {
        String html = "<html><head><title>简介</title></head><body width=\"100%\">"+(UtilsString.isBlank(wellChosenIntroduce)?"":wellChosenIntroduce) + "</body></html>";

        // A call made before initView has run finds no view and loads nothing.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    @Override
    public int attachLayoutId() {
        return R.layout.summary_fragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResultCallBack(BaseData baseData) {

    }
}
