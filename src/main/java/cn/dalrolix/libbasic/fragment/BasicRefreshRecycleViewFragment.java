/*
 * Keeps paging state for a RecyclerView inside a PullToRefreshLayout and merges each result into
 * mList by request type. initRefreshView must run first, since it binds mPtrl and mRecycleView and
 * registers this fragment as refresh listener. getData, pull gestures and empty or error taps
 * reach requestData, which only sets page number, page size and request type. Results are handed
 * to onRefreshFinish, which closes the gesture, and to setData, which merges rows, shows toasts
 * and refreshes the adapter. No footer, empty or error view is added here, so an empty result
 * leaves the list blank.
 */
package cn.dalrolix.libbasic.fragment;

import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libbasic.adapter.BasicRecyclerViewAdapter;
import cn.dalrolix.libbasic.refresh.PullToRefreshLayout;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libui.empty.EmptyView;
import cn.dalrolix.libui.empty.ErrorView;
import cn.dalrolix.libutils.net.UtilsNet;

import java.util.ArrayList;

/*
Fragment 实现的基础 view
 */
public abstract class BasicRefreshRecycleViewFragment extends BasicFragment implements PullToRefreshLayout.OnRefreshListener, EmptyView.OnEmptyViewClickListener,
        ErrorView.OnErrorViewClickListener {
    public static final String TAG = "BasicRefreshListViewFragment";

    protected PullToRefreshLayout mPtrl;
    protected BasicRecyclerViewAdapter mAdapter;
    protected RecyclerView mRecycleView;
    protected int mTotalPage;//总页数
    private int mListHeight = -1;
    private int minListEmptyHeight = 0;
    /**
     * When true, the gesture closes itself 300 ms after onRefresh or onLoadMore through the test
     * messages.
     */
    public boolean testRefresh = false;

    /**
     * Touches mPtrl, so initRefreshView must have run first.
     */
    public void setCanDown(boolean pull) {
        this.mPtrl.mCanDown = pull;
    }

    public void setCanPull(boolean pull) {
        this.mPtrl.mCanPull = pull;
    }


    protected int RAGE_LENGTH = 20;//每页加载的默认条数
    protected int mCurrentPage = 0;//当前已经加载到的页
    protected int mPageNo;//下一次加载的页数
    /**
     * Counted from 1; 0 makes the type 3 replacement in setData skip.
     */
    protected int mUpdtePage = 0;//需要更新的页
    protected int mPageSize = 20;//每页加载的条数
    protected boolean mHasMore = true;//是否有更多
    /**
     * 0 refresh, 1 load more, 2 reload all, 3 update one page; setData ignores results of another
     * type.
     */
    protected int mRefreshType = 0;
    /*
    是否需要显示加载的效果
    例如点击空、错误view
     */
    public boolean needLoading = false;

    /**
     * When false, refresh prepends rows and advances the page, while load more appends and resets
     * the page to 1.
     */
    protected boolean normal = true;//普通列表加载数据时是否清空，如果true列表清空，false列表默认

    public static final int MSG_GET_DATA = 10;
    public static final int MSG_TEST_LOAD = 17;
    public static final int MSG_TEST_REFRESH = 18;
    public static final int MSG_REFRESH_BEGIN = 20;
    public static final int MSG_AGAIN_CALCULATE = 19;
    public static final int TASK_REFRESH_BEGIN = 20;

    public void initRefreshView() {
        this.mPtrl = (PullToRefreshLayout) mViewGroup.findViewById(R.id.libbasic_refresh_layout);
        this.mRecycleView = (RecyclerView) mViewGroup.findViewById(R.id.libbasic_refresh_recycleview);
        this.mPtrl.setOnRefreshListener(this);
        this.mPtrl.mCanPull = true;
    }

    public PullToRefreshLayout getPtrl() {
        return this.mPtrl;
    }

    public void setRefreshScrollListener(PullToRefreshLayout.OnRefreshScrollListener listener) {
        mPtrl.setOnRefreshScrollListener(listener);
    }

    public void setRefreshBackground(int color) {
        this.mPtrl.setRefreshBackground(color);
    }

    @Override
    public void handleMessageSecond(Message msg) {
        switch (msg.what) {
            // Posted 300 ms after getData. A load starts only while mList is empty: type 0 in
            // normal mode, type 1 otherwise.
            case MSG_GET_DATA:
                if (mRecycleView != null && mRecycleView.getAdapter() == null) {
                    mRecycleView.setAdapter(mAdapter);
                }
                if (this.mList == null || this.mList.size() == 0) {
                    mPageNo = 0;
                    if (normal) {
                        requestData(0);
                    } else {
                        requestData(1);
                    }
                    pull();
                }
                break;
            case MSG_TEST_LOAD:
                mPtrl.loadmoreFinish(0);
                break;
            case MSG_TEST_REFRESH:
                mPtrl.refreshFinish(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPtrl != null) {
            mPtrl.refreshFinish(0);
        }
    }

    public void getData() {
        mBaseHandler.sendEmptyMessageDelayed(MSG_GET_DATA, 300);
    }

    /*
    请求数据前设置请求的页码
     */
    public void requestData(int type) {
        mRefreshType = type;
        if (type == 2) {
            mPageNo = 0;
            if (mList != null) {
                this.mPageSize = mList.size();//当前所有数据的条数，去取数据时，加载的是所有数据的条数
            }
        } else if (type == 3) {
            mPageNo = this.mCurrentPage - 1;
        } else if (type == 0) {
            if (normal) {
                mPageNo = 0;
            }
            mPageSize = RAGE_LENGTH;
        }
    }

    /*
    刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Offline, the refresh closes with failure status 1 plus a toast and nothing is requested.
        if (UtilsNet.isNetworkConnected(mContext)) {
            if (normal) {
                mPageNo = 0;
                pull();
            }
            requestData(0);
            if (testRefresh)
                mBaseHandler.sendEmptyMessageDelayed(MSG_TEST_REFRESH, 300);
        } else {
            mPtrl.refreshFinish(1);
            showToast(R.string.libbasic_network_error);
        }
    }

    /*
    加载
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (UtilsNet.isNetworkConnected(mContext)) {
            // When normal is false, load more restarts from page 0.
            if (!normal) {
                mPageNo = 0;
                pull();
            }
            requestData(1);
            if (testRefresh)
                mBaseHandler.sendEmptyMessageDelayed(MSG_TEST_LOAD, 300);
        } else if (!UtilsNet.isNetworkConnected(mContext)) {
            showToast(R.string.libbasic_network_error);
            mPtrl.loadmoreFinish(1);
        } else {
            mPtrl.loadmoreFinish(0);
        }
    }


    /*
    请求完成
     */
    public void onRefreshFinish(BaseData baseData) {
        // Status 0 on success, 1 on failure; every type except LOAD_MORE closes the refresh
        // gesture.
        needLoading = false;
        if (baseData.refreshType == TaskStatus.RefreshType.LOAD_MORE) {
            if (baseData.isOk()) {
                mPtrl.loadmoreFinish(0);
            } else {
                mPtrl.loadmoreFinish(1);
            }
        } else {
            if (baseData.isOk()) {
                mPtrl.refreshFinish(0);
            } else {
                mPtrl.refreshFinish(1);
            }
        }
    }

    /*
    设置数据并刷新列表
     */
    public void setData(ArrayList dataList, BaseData baseData) {
        // Ignores a result that arrives after a newer request of a different type.
        if (baseData.refreshType != mRefreshType) {
            return;
        }
        if (baseData.isOk()) {
            //状态是ok时按请求类型合并数据
            switch (baseData.refreshType) {
                case 0:
                    if (normal) {
                        mList.clear();
                        if (dataList != null && dataList.size() > 0) {
                            mList.addAll(dataList);
                        }
                        mPageNo = 1;
                        mCurrentPage = 1;
                        mHasMore = true;
                    } else {
                        if (dataList != null && dataList.size() > 0) {
                            // Non-normal refresh prepends; an empty batch only sets mHasMore
                            // false.
                            mList.addAll(0, dataList);
                            mPageNo = mPageNo + 1;
                            mCurrentPage = mCurrentPage + 1;
                            mHasMore = true;
                        } else {
                            mHasMore = false;
                        }
                    }
                    break;
                case 1:
                    if (normal) {
                        if (dataList != null && dataList.size() > 0) {
                            mList.addAll(dataList);
                        }
                        // Counters move on even for an empty batch.
                        mPageNo = mPageNo + 1;
                        mCurrentPage = mCurrentPage + 1;
                        mHasMore = true;
                    } else {
                        if (dataList != null && dataList.size() > 0) {
                            mList.addAll(dataList);
                        }
                        mPageNo = 1;
                        mCurrentPage = 1;
                        mHasMore = true;
                    }
                    break;
                case 3:
                    //插入到(mUpdtePage - 1) * mPageSize位置
                    if (mList != null && mList.size() > 0 && mUpdtePage >= 1 && dataList != null && dataList.size() > 0
                            && (mUpdtePage - 1) * mPageSize <= mList.size()) {
                        // Page numbers start at 1. For example, mUpdtePage 3 with mPageSize 20
                        // replaces the rows from index 40, which must not exceed mList.size().
                        int start = (mUpdtePage - 1) * mPageSize;
                        mList.subList(start, Math.min(start + mPageSize, mList.size())).clear();
                        mList.addAll(start, dataList);
                    }
                    // Restores mPageNo after requestData(3) moved it back one page, and clears
                    // mUpdtePage either way.
                    mPageNo = mCurrentPage;
                    mUpdtePage = 0;
                    break;
                case 2:
                    // Reload all replaces the list and counts it as page 1.
                    mPageNo = 1;
                    mCurrentPage = 1;
                    mList.clear();
                    mHasMore = true;
                    if (dataList != null && dataList.size() > 0) {
                        mList.addAll(dataList);
                    }
                    break;
                default:
                    break;
            }
        }
        // The adapter reads the same list object as mList.
        mAdapter.list = mList;
        // A failure with earlier rows still shown gets a network error toast.
        if (!baseData.isOk() && (mList != null && mList.size() > 0)) {
            if (dataList == null || dataList.size() <= 0) {
                showToast(R.string.libbasic_network_error);
            }
        }
        // Non-normal mode reports no more data only for an empty REFRESH batch.
        if (baseData.isOk() && (mList != null && mList.size() > 0)) {
            //没有更多数据需要提示
            if (dataList == null || dataList.size() <= 0) {
                if (normal) {
                    showToast(R.string.libbasic_no_more_data);
                } else if (baseData.refreshType == TaskStatus.RefreshType.REFRESH) {
                    showToast(R.string.libbasic_no_more_data);
                }
            }
        }
        if (mRecycleView.getAdapter() == null) {
            mRecycleView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }


    /*
    当前背景为空，且点击空回调
     */
    @Override
    public void onEmptyViewClick() {
        // Retries a type 0 request with needLoading set until onRefreshFinish clears it; offline
        // it only toasts.
        if (UtilsNet.isNetworkConnected(getContext())) {
            needLoading = true;
            requestData(0);
        } else {
            showToast(R.string.libbasic_network_error);
        }

    }

    /*
    当前背景为错误，且点击错误回调
     */
    @Override
    public void OnErrorViewClick() {
        // Retries a type 0 request with needLoading set; offline it only shows the network error
        // toast.
        if (UtilsNet.isNetworkConnected(getContext())) {
            needLoading = true;
            requestData(0);
        } else {
            showToast(R.string.libbasic_network_error);
        }

    }

    /**
     * Empty hook run before the first load and each refresh, or each load more when normal is
     * false.
     */
    public void pull() {

    }

    /**
     * Holds every row; setData hands it to the adapter.
     */
    public ArrayList mList = new ArrayList();
}
