/*
 * Shows a paged ListView inside a PullToRefreshLayout and keeps the paging state for subclasses.
 * initRefreshView must run first: it binds the views, registers this fragment as refresh listener
 * and hangs a FooterParentView under the list. getData, a pull gesture or a tap on the empty or
 * error view reaches requestData, which only sets page number, page size and request type. Results
 * are handed to onRefreshFinish, which closes the gesture, and to setData, which merges rows into
 * mList by request type. setData then fills the footer with the normal footer, or with an empty or
 * error view stretched over the free list height.
 */
package cn.dalrolix.libbasic.fragment;

import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libbasic.refresh.PullToRefreshLayout;
import cn.dalrolix.libbasic.view.FooterParentView;
import cn.dalrolix.libbasic.view.ListNullView;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libui.empty.EmptyView;
import cn.dalrolix.libui.empty.ErrorView;
import cn.dalrolix.libutils.net.UtilsNet;

import java.util.ArrayList;

/*
Fragment 实现的基础 view
 */
public abstract class BasicRefreshListViewFragment extends BasicFragment implements PullToRefreshLayout.OnRefreshListener, EmptyView.OnEmptyViewClickListener,
        ErrorView.OnErrorViewClickListener {
    public static final String TAG = "BasicRefreshListViewFragment";

    protected PullToRefreshLayout mPtrl;
    protected ListView mListView;
    protected BasicRefreshAdapter mAdapter;
    protected FooterParentView mFooterParentView;
    protected View mFooterView;
    protected View mHeaderView;
    protected int mTotalPage;//总页数
    /**
     * Height given to the empty, error or loading footer; -1 until calculateHeight first sets it.
     */
    private int mListHeight = -1;
    private int minListEmptyHeight = 0;
    /**
     * When true, onRefresh and onLoadMore close the gesture by themselves 300 ms later through
     * MSG_TEST_REFRESH or MSG_TEST_LOAD, without waiting for setData.
     */
    public boolean testRefresh = false;

    /**
     * Writes straight into mPtrl, so it needs initRefreshView to have run first.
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
     * Counted from 1; setData clears it to 0 after a type 3 result, and 0 makes the page
     * replacement skip.
     */
    protected int mUpdtePage = 0;//需要更新的页
    protected int mPageSize = 20;//每页加载的条数
    protected boolean mHasMore = true;//是否有更多
    /**
     * Type of the latest request: 0 refresh, 1 load more, 2 reload all, 3 update one page; setData
     * drops results of any other type.
     */
    protected int mRefreshType = 0;
    /*
    是否需要显示加载的效果
    例如点击空、错误view
     */
    public boolean needLoading = false;

    /**
     * When false the roles swap: refresh prepends rows at index 0 and advances the page, while
     * load more appends and resets the page to 1.
     */
    protected boolean normal = true;//普通列表加载数据时是否清空，如果true列表清空，false列表默认

    public static final int MSG_GET_DATA = 10;
    public static final int MSG_TEST_LOAD = 17;
    public static final int MSG_TEST_REFRESH = 18;
    public static final int MSG_REFRESH_BEGIN = 20;
    public static final int MSG_AGAIN_CALCULATE = 19;
    public static final int TASK_REFRESH_BEGIN = 20;

    /**
     * Call after mViewGroup is inflated. The load, empty and error views fall back to one shared
     * ListNullView, so later setTip calls switch that one view between loading, no data and
     * network error text.
     */
    public void initRefreshView() {
        this.mPtrl = (PullToRefreshLayout) mViewGroup.findViewById(R.id.libbasic_refresh_layout);
        this.mListView = (ListView) mViewGroup.findViewById(R.id.libbasic_refresh_listview);
        this.mPtrl.setOnRefreshListener(this);
        this.mPtrl.mCanPull = true;
        this.mListView.setFooterDividersEnabled(false);
        if (mListNullView == null) {
            mListNullView = new ListNullView(mContext);
        }
        if (mLoadView == null) {
            mLoadView = mListNullView;
        }
        if (mEmptyView == null) {
            mEmptyView = mListNullView;
        }
        if (mErrorView == null) {
            mErrorView = mListNullView;
        }
        minListEmptyHeight = (int) getResources().getDimension(R.dimen.libbasic_list_empty_min_height);
        mFooterParentView = new FooterParentView(mContext);
        // The footer container is added once; addFooterView later only swaps its child and height.
        mListView.addFooterView(mFooterParentView);
    }

    public PullToRefreshLayout getPtrl() {
        return this.mPtrl;
    }

    public void setRefreshScrollListener(PullToRefreshLayout.OnRefreshScrollListener listener) {
        mPtrl.setOnRefreshScrollListener(listener);
    }

    /**
     * Empty hook run before the first load and each refresh, or each load more when normal is
     * false.
     */
    public void pull() {

    }

    public void setRefreshBackground(int color) {
        this.mPtrl.setRefreshBackground(color);
    }

    public void setLoadImage(int resId) {
        mListNullView.setImage(resId);
    }

    @Override
    public void handleMessageSecond(Message msg) {
        switch (msg.what) {
            // Only starts a load when mList is empty, so a repeated getData after rows exist just
            // attaches the adapter. The first request is type 0 in normal mode and type 1
            // otherwise, the type that fetches fresh rows in each mode.
            case MSG_GET_DATA:
                if (mListView != null && mListView.getAdapter() == null) {
                    mListView.setAdapter(mAdapter);
                }
                if (this.mList == null || this.mList.size() == 0) {
                    mPageNo = 0;
                    if (normal) {
                        requestData(0);
                    } else {
                        requestData(1);
                    }
                    pull();
                    if (mListNullView != null) {
                        mListNullView.setTip(R.string.libbasic_loading_data);
                    }
                    addFooterView(mLoadView);
                }
                break;
            case MSG_TEST_LOAD:
                mPtrl.loadmoreFinish(0);
                break;
            case MSG_TEST_REFRESH:
                mPtrl.refreshFinish(0);
                break;
            // Posted by setData when the header had no visible height yet; obj carries the failure
            // flag.
            case MSG_AGAIN_CALCULATE:
                againCalculateHeight((Boolean) msg.obj);
            default:
                break;
        }
    }

    /**
     * Visible height of mPtrl minus the header's visible height, raised to the footer's natural
     * height and to minListEmptyHeight. For example 1000 minus a 300 header gives 700; a 200 tall
     * view keeps 700, a minimum of 800 gives 800. A header still at zero height sets needAgain.
     */
    private void calculateHeight(View empty) {
        needAgain = false;
        Rect rect = new Rect();
        Rect headerRect = new Rect();
        this.mPtrl.getLocalVisibleRect(rect);
        if (mListView.getHeaderViewsCount() > 0 && mHeaderView != null) {
            mHeaderView.getLocalVisibleRect(headerRect);
            if (headerRect.height() == 0) {
                needAgain = true;
            }
        }
        // UNSPECIFIED mode measures the view's natural height.
        empty.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = empty.getMeasuredHeight();
        // headerRect stays empty without a header, so the whole visible height is used.
        mListHeight = rect.height() - headerRect.height();
        if (mListHeight < height) {
            mListHeight = height;
        }
        if (mListHeight < minListEmptyHeight) {
            mListHeight = minListEmptyHeight;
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
        // Offline, the gesture closes with failure status 1 and a toast, and no request is made.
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
        // Clears needLoading, then closes the gesture matching the result type with 0 on success
        // and 1 on failure; every type other than LOAD_MORE closes the refresh gesture.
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
    设置完数据后添加 footerview
     */
    public void setData(ArrayList dataList, BaseData baseData) {
        // Drops a late result, e.g. a refresh that answers after the user already started a load
        // more.
        if (baseData.refreshType != mRefreshType) {
            return;
        }
        // On failure mList stays as it was; only the footer and toasts react.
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
                        // In normal mode the counters advance even when the batch is empty.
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
                        // Page numbers start at 1. For example, mUpdtePage 2 with mPageSize 20
                        // replaces the rows from index 20. This needs a non-empty list and a non-empty
                        // result, and the index must not exceed mList.size().
                        int start = (mUpdtePage - 1) * mPageSize;
                        mList.subList(start, Math.min(start + mPageSize, mList.size())).clear();
                        mList.addAll(start, dataList);
                    }
                    // Undoes the offset set by requestData(3); mUpdtePage is cleared whether or
                    // not rows were replaced.
                    mPageNo = mCurrentPage;
                    mUpdtePage = 0;
                    break;
                case 2:
                    // The reloaded rows count as one page, so the counters restart at 1.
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
        if (mList != null && mList.size() > 0) {
            //有数据时显示普通 footerview，否则显示空或错误 view
            addFooterView(mFooterView);
        } else {
            // getEmptyErrorView picks the view by the failure flag, and the shared tip text
            // matches it.
            View empty = getEmptyErrorView(!baseData.isOk());
            addFooterView(empty);
            if (mListNullView != null) {
                if (!baseData.isOk()) {
                    mListNullView.setTip(R.string.libbasic_network_error);
                } else {
                    mListNullView.setTip(R.string.libbasic_no_data);
                }
            }
        }
        mAdapter.mList = mList;
        // A failure that leaves earlier rows on screen gets a toast, since no error view replaces
        // them.
        if (!baseData.isOk() && (mList != null && mList.size() > 0)) {
            if (dataList == null || dataList.size() <= 0) {
                showToast(R.string.libbasic_network_error);
            }
        }
        if (baseData.isOk() && (mList != null && mList.size() > 0)) {
            //没有更多数据需要提示
            if (dataList == null || dataList.size() <= 0) {
                // In non-normal mode only a REFRESH result with an empty batch reports no more
                // data.
                if (normal) {
                    showToast(R.string.libbasic_no_more_data);
                } else if (baseData.refreshType == TaskStatus.RefreshType.REFRESH) {
                    showToast(R.string.libbasic_no_more_data);
                }
            }
        }
        if (mListView.getAdapter() == null) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        // The header may be laid out 200 ms later, so the footer is sized again then.
        if (needAgain) {
            Message msg = mBaseHandler.obtainMessage(MSG_AGAIN_CALCULATE, !baseData.isOk());
            mBaseHandler.sendMessageDelayed(msg, 200);
        }
    }

    void againCalculateHeight(boolean fail) {
        if (mList != null && mList.size() > 0) {
            addFooterView(mFooterView);
        } else {
            View empty = getEmptyErrorView(fail);
            addFooterView(empty);
            if (mListNullView != null) {
                if (fail) {
                    mListNullView.setTip(R.string.libbasic_network_error);
                } else {
                    mListNullView.setTip(R.string.libbasic_no_data);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /*
     设置FooterView的大小
     */
    private void addFooterView(View footerView) {
        mFooterParentView.removeAllViews();
        if (footerView != null) {
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            mFooterParentView.addView(footerView);
            calculateHeight(footerView);
            //普通 footerview 自适应高度，空、错误、加载中 view 填满列表剩余高度
            if (footerView == mFooterView) {
                mFooterParentView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                mFooterParentView.setHeight(this.mListHeight);
            }
        } else {
            mFooterParentView.setHeight(0);
        }
    }

    /*
    当前背景为空，且点击空回调
     */
    @Override
    public void onEmptyViewClick() {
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
        if (UtilsNet.isNetworkConnected(getContext())) {
            needLoading = true;
            requestData(0);
        } else {
            showToast(R.string.libbasic_network_error);
        }

    }

    /**
     * Set by calculateHeight, read at the end of setData.
     */
    boolean needAgain = false;

    /**
     * setData hands this same list object to the adapter.
     */
    public ArrayList mList = new ArrayList();
}
