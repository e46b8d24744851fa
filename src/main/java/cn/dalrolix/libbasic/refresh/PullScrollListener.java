package cn.dalrolix.libbasic.refresh;

/**
 * Scroll changes of PullableJSBridgeWebView (its onScrollChanged arguments).
 */
public interface PullScrollListener {
    void OnScrollChanger(int l, int t, int oldl, int oldt);
}
