/*
 * Pull-to-refresh grid page that loads data in pages and shows one footer, empty, error or loading
 * view in a container added to the grid with addHeaderView. initRefreshView must run first: it
 * binds the layout, defaults the load, empty and error views to one ListNullView, and adds that
 * container. getData posts MSG_GET_DATA, which, while the list is empty, sets the adapter, calls
 * requestData(0) and shows the loading view. requestData(type) records the type and page fields;
 * in this class it only updates those fields. setData accepts only results whose refreshType
 * matches the last requested type, merges them into mList, swaps the footer content and notifies
 * the adapter. onRefreshFinish ends the pull animation according to success or failure.
 */
package cn.dalrolix.libbasic.fragment;

import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libbasic.refresh.HeaderGridView;
import cn.dalrolix.libbasic.refresh.PullToRefreshLayout;
import cn.dalrolix.libbasic.view.FooterParentView;
import cn.dalrolix.libbasic.view.ListNullView;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libui.empty.EmptyView;
import cn.dalrolix.libui.empty.ErrorView;
import cn.dalrolix.libutils.net.UtilsNet;

import java.util.ArrayList;

/**
 * 页面—GridView分为{Adapter等;有刷新;有footer;有头部}
 */
public abstract class BasicRefreshGridViewFragment extends BasicFragment implements
        PullToRefreshLayout.OnRefreshListener, EmptyView.OnEmptyViewClickListener, ErrorView.OnErrorViewClickListener {
    public static final String TAG = "BasicRefreshGridViewFragment";

    /**
     * Set by calculateHeight; -1 until a footer has first been added.
     */
    private int mListHeight = -1;
    /**
     * Lower bound for the empty, error or loading area, read from a dimension resource.
     */
    private int minListEmptyHeight = 0;
    protected PullToRefreshLayout mPtrl;
    protected HeaderGridView mGridView;

    protected FooterParentView mFooterParentView;
    protected View mFooterView;
    protected View mHeaderView;
    protected BasicRefreshAdapter mAdapter;
    public boolean testRefresh = false;
    /**
     * Default page size; type 0 requests reset mPageSize to it.
     */
    protected int RAGE_LENGTH = 20;
    /**
     * mCurrentPage is the last page merged and mPageNo the page to request; mUpdtePage is the
     * 1-based page a type 3 update replaces and is reset to 0 afterwards.
     */
    protected int mCurrentPage = 0;
    protected int mPageNo = 0;
    protected int mUpdtePage = 0;
    protected int mTotalPage;
    protected int mPageSize = RAGE_LENGTH;
    protected boolean mHasMore = true;
    /**
     * Type of the last requestData call; setData ignores results of any other type.
     */
    protected int mRefreshType = 0;


    /**
     * Set by the empty or error view click handlers and cleared in onRefreshFinish.
     */
    public boolean needLoading = false;

    /**
     * mPtrl is only set by initRefreshView, so these setters need that call first.
     */
    public void setCanDown(boolean b) {
        mPtrl.mCanDown = b;
    }

    public void setCanPull(boolean b) {
        mPtrl.mCanPull = b;
    }

    public void initRefreshView() {
        mPtrl = (PullToRefreshLayout) mViewGroup.findViewById(R.id.libbasic_refresh_layout);
        mGridView = (HeaderGridView) mViewGroup.findViewById(R.id.libbasic_refresh_gridview);
        mPtrl.setOnRefreshListener(this);
        mPtrl.mCanPull = true;
        // The same ListNullView instance serves as the load, empty and error view unless a
        // subclass set its own, so setTip changes all of them.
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
        // This container takes no footer view until addFooterView puts one inside it.
        mFooterParentView = new FooterParentView(mContext);//footer父容器
        mGridView.addHeaderView(mFooterParentView);

    }

    public PullToRefreshLayout getPtrl() {
        return mPtrl;
    }

    public void setRefreshScrollListener(PullToRefreshLayout.OnRefreshScrollListener listener) {
        mPtrl.setOnRefreshScrollListener(listener);
    }

    public void setRefreshBackground(int colorId) {
        mPtrl.setRefreshBackground(colorId);
    }

    public void setLoadImage(int imgId) {
        mListNullView.setImage(imgId);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //提供的数据更新方法（根据需要添加）：使用手动端,需要重写
    ///////////////////////////////////////////////////////////////////////////////////
    public static final int MSG_GET_DATA = 10;
    public static final int TASK_REFRESH_BEGIN = 20;
    public static final int MSG_REFRESH_BEGIN = 20;
    public static final int MSG_TEST_LOAD = 18;
    public static final int MSG_TEST_REFRESH = 19;

    @Override
    public void handleMessageSecond(Message msg) {
        switch (msg.what) {
            case MSG_GET_DATA:
                // The adapter is attached lazily on the first data message.
                if (mGridView != null && mGridView.getAdapter() == null) {
                    mGridView.setAdapter(mAdapter);
                }
                // Nothing happens when data is already loaded, so repeated getData calls do not
                // reload.
                if (mList == null || mList.size() == 0) {
                    mPageNo = 0;
                    requestData(0);
                    pull();
                    if (mListNullView != null) {
                        mListNullView.setTip(R.string.libbasic_loading_data);
                    }
                    addFooterView(mLoadView);
                }
                break;
            case MSG_TEST_REFRESH:
                // Test messages end the animations with code 0, the same code used for success
                // elsewhere.
                mPtrl.refreshFinish(0);
                break;
            case MSG_TEST_LOAD:
                mPtrl.loadmoreFinish(0);
                break;
        }
    }


    /**
     * Height for the empty, error or loading area: the refresh layout's visible height minus the
     * header's, raised to at least the footer's height and then to the minimum. With layout 1000
     * and header 300 it is 700; with header 900 and footer 150 it becomes 150, then 400 if the
     * minimum is 400.
     */
    private void calculateHeight(View footerView) {
        Rect outRect = new Rect();
        Rect headRect = new Rect();
        Rect footRect = new Rect();
        mPtrl.getLocalVisibleRect(outRect);//mlistView的位置更新完毕的范围
        footerView.getLocalVisibleRect(footRect);
        if (mHeaderView != null) {
            mHeaderView.getLocalVisibleRect(headRect);
        }
        mListHeight = outRect.height() - headRect.height();

        if (mListHeight < footRect.height()) {
            mListHeight = footRect.height();
        }
        if (mListHeight < minListEmptyHeight) {
            mListHeight = minListEmptyHeight;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPtrl != null) {
            // Ends any pull animation still running when the page pauses.
            mPtrl.refreshFinish(0);//刷新头部会自动隐藏
        }
    }

    /////About Data and RequestData////////////////////////////////////////////////////////
    public ArrayList mList = new ArrayList();

    public void getData() {
        // Delayed by DELAY_TIME (300 ms) on mBaseHandler, which reaches handleMessageSecond.
        mBaseHandler.sendEmptyMessageDelayed(MSG_GET_DATA, DELAY_TIME);
    }


    /**
     * Type 2 reloads everything loaded so far in one page, for example 45 rows gives page 0 with
     * size 45; type 3 steps back to page mCurrentPage − 1; type 0 resets to page 0 with the
     * default size; type 1 changes no page field.
     */
    public void requestData(int type) {
        mRefreshType = type;
        if (type == 2) {
            mPageNo = 0;
            if (mList != null) {
                mPageSize = mList.size();
            }
        } else if (type == 3) {
            mPageNo = mCurrentPage - 1;
        } else if (type == 0) {
            mPageNo = 0;
            mPageSize = RAGE_LENGTH;
        }
    }

    public void pull() {
        //例如为了实现刷新效果自己处理
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {//刷新数据
        if (UtilsNet.isNetworkConnected(mContext)) {
            mPageNo = 0;
            requestData(0);
            pull();//自定义刷新效果
            if (testRefresh) {
                mBaseHandler.sendEmptyMessageDelayed(MSG_TEST_REFRESH, 300);
            }
        } else {
            // Code 1 ends the refresh as failed.
            mPtrl.refreshFinish(1);
            showToast(R.string.libbasic_network_error);
        }
    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {//加载更多数据
        if (UtilsNet.isNetworkConnected(mContext)) {
            requestData(1);
            if (testRefresh) {
                mBaseHandler.sendEmptyMessageDelayed(MSG_TEST_LOAD, 300);
            }
        } else if (!UtilsNet.isNetworkConnected(mContext)) {
            showToast(R.string.libbasic_network_error);
            mPtrl.loadmoreFinish(1);
        } else {
            mPtrl.loadmoreFinish(0);
        }
    }

    public void onRefreshFinish(BaseData baseData) {//listData返回时之后的回调:业务处理
        needLoading = false;
        // A load-more result ends the footer animation, and any other result ends the header
        // animation.
        if (baseData.refreshType == TaskStatus.RefreshType.LOAD_MORE) {//上拉加载数据的刷新

            if (baseData.isOk()) {
                mPtrl.loadmoreFinish(0);//刷新头部会自动隐藏-显示加载成功
            } else {
                mPtrl.loadmoreFinish(1);//头部提示网络错误,显示刷新失败
            }
        } else {
            if (baseData.isOk()) {
                mPtrl.refreshFinish(0);
            } else {
                mPtrl.refreshFinish(1);
            }
        }
    }

    public void setData(ArrayList list, BaseData baseData) {
        // For example, a refresh (type 0) issued while a load-more (type 1) is pending makes the
        // later load-more result ignored.
        if (baseData.refreshType != mRefreshType) {//确保是之前请求的数据返回的回调
            return;
        }

        // A failed result skips the merge but still updates the footer and toasts below.
        if (baseData.isOk()) {
            switch (baseData.refreshType) {
                // Type 2 replaces the whole list with the reloaded rows and marks page 1 as
                // current.
                case 2://刷新---替换数据
                    mPageNo = 1;
                    mCurrentPage = mPageNo;
                    mList.clear();
                    mHasMore = true;
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                    }
                    break;
                // Type 1 appends rows and advances both page counters even when the page is empty.
                case 1://加载更多
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                    }
                    mPageNo++;
                    mCurrentPage++;
                    mHasMore = true;
                    break;
                case 0:
                    mList.clear();
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                    }
                    mPageNo = 1;
                    mCurrentPage = mPageNo;
                    mHasMore = true;
                    break;
                case 3:
                    if (mList != null && mList.size() > 0
                            && mUpdtePage >= 1 && list != null && list.size() > 0) {
                        // Inserts the updated page at its start index, e.g. mUpdtePage 3 with page
                        // size 20 goes in at index 40; the page's old rows are removed first, and an
                        // index past mList.size() is skipped.
                        int start = (mUpdtePage - 1) * mPageSize;
                        if (start <= mList.size()) {
                            mList.subList(start, Math.min(start + mPageSize, mList.size())).clear();
                            mList.addAll(start, list);
                        }
                    }
                    // The page counter returns to the current page, and mUpdtePage must be set
                    // again before the next type 3 update.
                    mPageNo = mCurrentPage;
                    mUpdtePage = 0;
                    break;
            }
        }

        // A non-empty list shows mFooterView, and a null mFooterView leaves the container at
        // height 0; an empty list shows the error view after a failure and the empty view
        // otherwise.
        if (mList != null && mList.size() > 0) {
            addFooterView(mFooterView);
        } else {
            //展示切换EmptyView(没有状态的) or ErrorView
            addFooterView(getEmptyErrorView(!baseData.isOk()));
            if (mListNullView != null) {
                //EmptyView显示提示文字
                if (!baseData.isOk()) {
                    mListNullView.setTip(R.string.libbasic_network_error);
                } else {
                    mListNullView.setTip(R.string.libbasic_no_data);
                }
            }
        }

        // The adapter shares this list instance rather than a copy.
        mAdapter.mList = mList;
        // These toasts need existing rows and an empty new page: a failure gives the network error
        // toast, and a success gives the no-more-data toast. An empty first load shows the empty
        // view instead.
        if (!baseData.isOk() && mList != null && mList.size() > 0 && (list == null || list.size() <= 0)) {
            showToast(R.string.libbasic_network_error);
        }
        if (baseData.isOk() && mList != null && mList.size() > 0 && (list == null || list.size() <= 0)) {
            showToast(R.string.libbasic_no_more_data);
        }
        if (mGridView.getAdapter() == null) {
            mGridView.setAdapter(mAdapter);
        }

        mAdapter.notifyDataSetChanged();
    }


    /////////////////////////////////////////////////////////////////////
    /*
     **添加长视图到-listview上
     * 考虑到EmptyView
     */
    private void addFooterView(View footerView) {
        // A null view empties the container and sets its height to 0. Any other view is moved out
        // of its old parent, measured, and sized: mFooterView wraps its content, while the empty,
        // error or loading view fills mListHeight.
        mFooterParentView.removeAllViews();  // 清除所有的view
        if (footerView != null) {
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }//footerView  只能有一个父容器,否则会报错
            mFooterParentView.addView(footerView);
            calculateHeight(footerView); //计算高度

            if (footerView == mFooterView) {
                mFooterParentView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                mFooterParentView.setHeight(mListHeight);
            }
            // The container is taken out of the grid's headers and any parent before it is added
            // again, so it is never added while still attached.
            mGridView.removeHeaderView(mFooterParentView);
            if (mFooterParentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFooterParentView.getParent()).removeView(mFooterParentView);
            }
            mGridView.addHeaderView(mFooterParentView);
        } else {
            mFooterParentView.setHeight(0);
        }
    }

    /////////////通用的空页面/错误-点击后的重连机制///////////////////////////////////////////////////////////////////////
    @Override
    public void onEmptyViewClick() {
        // Both retry clicks behave the same way: with a network they set needLoading and request
        // page 0; without one they only show the toast.
        if (UtilsNet.isNetworkConnected(getContext())) {
            needLoading = true;
            requestData(0);
        } else {
            showToast(R.string.libbasic_network_error);
        }
    }

    @Override
    public void OnErrorViewClick() {
        if (UtilsNet.isNetworkConnected(getContext())) {
            needLoading = true;
            requestData(0);
        } else {
            showToast(R.string.libbasic_network_error);
        }
    }
}
