/*
 * A base fragment that adds pull-to-refresh and pull-up load-more to a scroll view. A pull-down
 * calls requestData(0) and then pull(); a pull-up calls requestData(1). Both first check the
 * network and close the indicator with a failure if it is offline. getData() posts MSG_GET_DATA
 * through mBaseHandler, and handleMessageSecond turns it into the same pull-down request. A
 * finished load is reported through onRefreshFinish(BaseData), which closes whichever indicator
 * matches the result's type. initRefreshView() must run after mViewGroup is inflated, because
 * every other method that touches mPtrl assumes it is set.
 */
package cn.dalrolix.libbasic.fragment;

import android.os.Message;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libbasic.refresh.PullToRefreshLayout;
import cn.dalrolix.libbasic.refresh.PullableScrollView;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.net.UtilsNet;

/**
 * 下拉刷新
 */
public abstract class BasicRefreshScrollViewFragment extends BasicFragment implements PullToRefreshLayout.OnRefreshListener {
    public static final String TAG = "BasicRefreshScrollViewFragment";
    protected PullToRefreshLayout mPtrl;
    protected PullableScrollView mScrollView;

    /**
     * These message codes are dispatched in handleMessageSecond. MSG_TEST_REFRESH and
     * MSG_TEST_LOAD are only posted while testRefresh is true.
     */
    public static final int MSG_GET_DATA = 0x0A;
    public static final int MSG_REFRESH_BEGIN = 0x14;
    public static final int MSG_TEST_REFRESH = 0x13;
    public static final int MSG_TEST_LOAD = 0x12;

    public static final int TASK_REFRESH_BEGIN = 0x14;

    //0下拉刷新 1加载更多
    protected int mRefreshType = 0;
    /**
     * true:模拟刷新
     */
    public boolean testRefresh = false;


    /**
     * 初始化刷新控件
     */
    public void initRefreshView() {
        // findViewById returns null if the inflated layout lacks either id, and later calls on
        // mPtrl would then throw.
        mPtrl = (PullToRefreshLayout) mViewGroup.findViewById(R.id.libbasic_refresh_layout);
        mScrollView = (PullableScrollView) mViewGroup.findViewById(R.id.libbasic_refresh_scrollview);
        // Registering this fragment is what makes the layout's pull gestures reach onRefresh and
        // onLoadMore.
        mPtrl.setOnRefreshListener(this);
    }

    public PullToRefreshLayout getPtrl() {
        return mPtrl;
    }

    public void setRefreshScrollListener(PullToRefreshLayout.OnRefreshScrollListener listener){
        mPtrl.setOnRefreshScrollListener(listener);
    }

    /**
     * This is an empty hook that runs after requestData(0) on a pull-down or MSG_GET_DATA.
     * Load-more never calls it.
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
        // The test messages close the indicators with 0, which means success, whether or not any
        // request has finished. super runs for every message, including the handled ones.
        switch (msg.what) {
            case MSG_GET_DATA:
                requestData(0);
                pull();
                break;
            case MSG_TEST_REFRESH:
                mPtrl.refreshFinish(0);
                break;
            case MSG_TEST_LOAD:
                mPtrl.loadmoreFinish(0);
                break;
            default:
                break;
        }
        super.handleMessageSecond(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause that comes before initRefreshView().
        if (mPtrl != null) {
            mPtrl.refreshFinish(0);
        }
    }


    /**
     * 获取数据
     */
    public void getData() {
        // The 300 ms delay routes the first load through MSG_GET_DATA, so it follows exactly the
        // same path as a pull-down.
        mBaseHandler.sendEmptyMessageDelayed(MSG_GET_DATA, 300);
    }

    /**
     * 获取数据
     * @param refreshType 0下拉刷新  1加载更多
     */
    public void requestData(int refreshType) {
        // The base version only records the type. Loading is left to overrides, and the indicator
        // stays open until refreshFinish/loadmoreFinish or onRefreshFinish runs.
        this.mRefreshType = refreshType;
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
     * 下拉刷新
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // When offline, no request is made: the indicator closes with 1 (failure) and a toast is
        // shown.
        if (UtilsNet.isNetworkConnected(mContext)) {
            requestData(0);
            pull();
            if (testRefresh) {
                mBaseHandler.sendEmptyMessageDelayed(MSG_TEST_REFRESH, 300);
            }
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
        // Unlike onRefresh, this path does not call pull().
        if (UtilsNet.isNetworkConnected(mContext)) {
            requestData(1);
            if (testRefresh) {
                mBaseHandler.sendEmptyMessageDelayed(MSG_TEST_LOAD, 300);
            }
        } else {
            // The network is checked a second time here. If it is still offline, loading finishes
            // with 1 and a toast; if it has come up between the two calls, loading finishes with
            // 0.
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
    public void onRefreshFinish(BaseData data) {
        //加载更多
        if (data.refreshType == TaskStatus.RefreshType.LOAD_MORE) {
            // A LOAD_MORE result only closes the load-more indicator and returns, leaving the
            // pull-down indicator untouched. data must not be null.
            if (data.isOk()) {
                mPtrl.loadmoreFinish(0);
            } else {
                mPtrl.loadmoreFinish(1);
            }
            return;
        }
        // Any other type closes the pull-down indicator. For example, a refresh whose isOk() is
        // false ends with refreshFinish(1).
        if (data.isOk()) {
            mPtrl.refreshFinish(0);
        } else {
            mPtrl.refreshFinish(1);
        }
    }

}
