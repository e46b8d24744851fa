/*
 * A base fragment that puts a web view inside a pull-to-refresh layout, on top of
 * BasicWebFragment. initRefreshView() enables pull-down and disables pull-up by default. Both
 * gestures, when online, call requestData(), which only posts MSG_GET_DATA after 1000 ms.
 * handleMessageSecond then calls onRefreshFinish(), which closes the indicator as a success.
 * Reloading the page itself is left to pull() or to overrides. initRefreshView() must run before
 * any method that uses mPtrl.
 */
package cn.dalrolix.libbasic.fragment;

import android.os.Message;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libbasic.refresh.PullToRefreshLayout;
import cn.dalrolix.libbasic.refresh.PullableJSBridgeWebView;
import cn.dalrolix.libutils.net.UtilsNet;

/**
 * 下拉刷新
 */
public abstract class BasicRefreshWebViewFragment extends BasicWebFragment implements PullToRefreshLayout.OnRefreshListener {
    public static final String TAG = "BaseRefreshFragment";
    protected PullToRefreshLayout mPtrl;
    protected PullableJSBridgeWebView mWebView;

    /**
     * MSG_GET_DATA is the only code that handleMessageSecond acts on.
     */
    public static final int MSG_GET_DATA = 0x0A;
    public static final int MSG_REFRESH_BEGIN = 0x14;

    public static final int TASK_REFRESH_BEGIN = 0x14;


    /**
     * 初始化刷新控件
     */
    public void initRefreshView() {
        // This throws later if the layout lacks libbasic_refresh_layout; the web view cast expects
        // a PullableJSBridgeWebView.
        mPtrl = (PullToRefreshLayout) mViewGroup.findViewById(R.id.libbasic_refresh_layout);
        mWebView = (PullableJSBridgeWebView) mViewGroup.findViewById(R.id.libbasic_refresh_webview);
        mPtrl.setOnRefreshListener(this);
        // Web pages only refresh by pulling down; loading more by pulling up is off by default.
        mPtrl.mCanPull = true;
        mPtrl.mCanDown = false;

    }

    public void setRefreshScrollListener(PullToRefreshLayout.OnRefreshScrollListener listener) {
        mPtrl.setOnRefreshScrollListener(listener);
    }

    /**
     * This is an empty hook that onRefresh calls after requestData() when online.
     */
    public void pull() {
    }

    /**
     * 设置下拉刷新View的背景色
     * @param color
     */
    public void setRefreshBackground(int color) {
        mPtrl.setRefreshBackground(color);
    }


    @Override
    public void handleMessageSecond(Message msg) {
        // A delayed MSG_GET_DATA closes the refresh indicator, and super still runs afterwards.
        switch (msg.what) {
            case MSG_GET_DATA:
                onRefreshFinish();
                break;
            default:
                break;
        }
        super.handleMessageSecond(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing with 0 on pause keeps an open indicator from being left showing; mPtrl is
        // null-checked in case the view was never set up.
        if (mPtrl != null) {
            mPtrl.refreshFinish(0);
        }
    }

    /**
     * 设置是否可以下拉刷新
     * @param canPull
     */
    public void setCanPull(boolean canPull) {
        mPtrl.mCanPull = canPull;
    }

    /**
     * 是否可以加载更多
     * @param canDown
     */
    public void setCanDown(boolean canDown) {
        mPtrl.mCanDown = canDown;
    }

    /**
     * 获取数据
     */
    @Override
    public void requestData() {
        // This overrides the inherited requestData(). It does no loading itself, so the indicator
        // stays visible for about one second and then closes as a success.
        mBaseHandler.sendEmptyMessageDelayed(MSG_GET_DATA, 1000);
    }

    /**
     * 下拉刷新
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // When offline, the indicator closes with 1 and a toast appears; pull() is not called.
        if (UtilsNet.isNetworkConnected(mContext)) {
            requestData();
            pull();
        } else {
            mPtrl.refreshFinish(1);
            showToast(R.string.libbasic_network_error);
        }
    }

    /**
     * 加载更多
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // When online, this reaches the same requestData() as a pull-down, so the outcome arrives
        // through onRefreshFinish().
        if (UtilsNet.isNetworkConnected(mContext)) {
            requestData();
        } else {
            if (!UtilsNet.isNetworkConnected(mContext)) {
                showToast(R.string.libbasic_network_error);
                mPtrl.loadmoreFinish(1);
            } else {
                mPtrl.loadmoreFinish(0);
            }
        }

    }

    /**
     * 获取数据回调
     */
    public void onRefreshFinish() {
        // This always reports success (0) on the pull-down indicator.
        mPtrl.refreshFinish(0);
    }

}
