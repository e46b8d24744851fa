/*
 * Reports each WebView scroll change to the PullScrollListener, if one is set, after the normal
 * scroll handling has run.
 */
package cn.dalrolix.libbasic.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * JsBridge WebView content of PullToRefreshLayout that reports its scroll changes.
 */
public class PullableJSBridgeWebView extends BridgeWebView {

    private PullScrollListener mPullScrollListener;

    public PullableJSBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullScrollListener(PullScrollListener listener) {
        mPullScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional. Without one, scrolling behaves like a plain BridgeWebView.
        if (mPullScrollListener != null) {
            mPullScrollListener.OnScrollChanger(l, t, oldl, oldt);
        }
    }
}
