/*
 * Runs a pull-to-refresh list page: it keeps the loaded rows in mList, pages through them, and
 * shows either the normal footer or a loading, empty or error view in one footer container.
 * getData posts MSG_GET_DATA, and that message starts the first load with requestData(0) and
 * pull(). Results come back through two calls. onRefreshFinish closes the pull-down or load-more
 * indicator. setData merges the page into mList according to the refresh type, picks the footer
 * and notifies the adapter. The empty-state footer is sized to fill the space below the header,
 * and the height is measured again later if the header is not laid out yet.
 */
package cn.dalrolix.libbasic.activity;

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

/**
 * 可下拉刷新、加载更多的列表页面
 */
public abstract class BasicRefreshListViewActivity extends BasicTitleActivity
		implements PullToRefreshLayout.OnRefreshListener, EmptyView.OnEmptyViewClickListener,
		ErrorView.OnErrorViewClickListener {

	static final String TAG = "BasicRefreshListViewActivity";

	public static final int REQUEST_LIST = 1111;

	public static final int MSG_GET_DATA = 10; // 列表数据获取
	public static final int MSG_TEST_LOAD = 17; // 测试上拉加载
	public static final int MSG_TEST_REFRESH = 18; // 测试下拉刷新
	public static final int MSG_AGAIN_CALCULATE = 19; // 再次计算高度
	public static final int MSG_REFRESH_BEGIN = 20; // 自刷新开始

	/**
	 * Alias with the same value as MSG_REFRESH_BEGIN, 20.
	 */
	public static final int TASK_REFRESH_BEGIN = MSG_REFRESH_BEGIN;

	// 列表控件
	protected BasicRefreshAdapter mAdapter;
	protected PullToRefreshLayout mPtrl;
	protected ListView mListView;
	protected View mHeaderView, mFooterView;
	protected FooterParentView mFooterParentView;

	/**
	 * Set by calculateHeight; stays -1 until a footer has been placed for the first time.
	 */
	private int mListHeight = -1;
	/**
	 * Read from a dimension in initRefreshView; it is the lower bound for the empty-state footer
	 * height.
	 */
	private int minListEmptyHeight = 0;

	public boolean testRefresh = false; // 是否测试刷新加载更多控件的效果
	protected int RAGE_LENGTH = 20;//一页的数量
	// 列表分页管理
	protected int mCurrentPage = 0; // 当前已读取到的页码
	/**
	 * After an initial load, both mPageNo and mCurrentPage are 1, and each successful load-more
	 * raises both by one.
	 */
	protected int mPageNo = 0; // 当前取的页码
	protected int mUpdtePage = 0;
	protected int mTotalPage; // 总的页码
	/**
	 * Set to RAGE_LENGTH by refresh type 0 and to the current row count by type 2.
	 */
	protected int mPageSize = 20;
	protected boolean mHasMore = true; // 是否还有下一页，上拉时判断

	public boolean needLoading = false; // 点击重试后置为 true，刷新结束后复位
	protected int mRefreshType = 0; // 当前刷新类型，0 为初始加载

	protected ArrayList mList = new ArrayList();

	protected boolean haveTip = true; // 是否有背景信息

	/**
	 * Set by calculateHeight when the header has no visible height yet; setData then posts
	 * MSG_AGAIN_CALCULATE.
	 */
	boolean needAgain = false;//是否需要重新计算高度

	/**
	 * 设置是否可上拉
	 * 
	 */
	public void setCanDown(boolean flag) {
		mPtrl.mCanDown = flag;
	}

	/**
	 * 设置是否可下拉
	 * 
	 */
	public void setCanPull(boolean flag) {
		mPtrl.mCanPull = flag;
	}

	/**
	 * 初始化上拉、下拉的控件
	 * 
	 */
	public void initRefreshView() {
		// Must run after the content view is set and before any method that touches mPtrl,
		// mListView or mFooterParentView. The load, empty and error views all share one
		// ListNullView unless they were assigned earlier, so each setTip call changes the text
		// that all three show.
		mPtrl = (PullToRefreshLayout) findViewById(R.id.libbasic_refresh_layout);
		mListView = (ListView) findViewById(R.id.libbasic_refresh_listview);
		mPtrl.setOnRefreshListener(this);
		mPtrl.mCanPull = true;

		if (mListNullView == null) {
			mListNullView = new ListNullView(this);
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

		minListEmptyHeight = (int) (getResources()
				.getDimension(R.dimen.libbasic_list_empty_min_height));

		mFooterParentView = new FooterParentView(this);
		// The footer is added to the ListView only once; addFooterView later swaps the children
		// inside this container.
		mListView.addFooterView(mFooterParentView);
	}

	/**
	 * 设置滑动listener
	 * 
	 */
	public void setRefreshScrollListener(PullToRefreshLayout.OnRefreshScrollListener scrollListener) {
		mPtrl.setOnRefreshScrollListener(scrollListener);
	}

	public void setRefreshBackground(int color) {
		mPtrl.setRefreshBackground(color);
	}

	/**
	 * 记载提示图片
	 * 
	 */
	public void setLoadImage(int resId) {
		mListNullView.setImage(resId);
	}

	@Override
	public void onPause() {

		if (mPtrl != null) {
			// Code 0 closes any open pull-down indicator as a success before the page pauses.
			mPtrl.refreshFinish(0);
		}
		super.onPause();
	}

	/**
	 * Records the type and adjusts the paging fields; type 1 leaves them unchanged. For example,
	 * with mCurrentPage 3, type 3 sets mPageNo to 2.
	 */
	public void requestData(int refreshType) {
		mRefreshType = refreshType;

		if (mRefreshType == 2) { // 按当前数量重新加载
			mPageNo = 0;
			if (mList != null) {
				// For example, with 45 rows loaded, the reload requests page 0 with a size of 45,
				// so the same number of rows comes back.
				mPageSize = mList.size();
			}

		} else if (mRefreshType == 3) { // 重新加载某一页
			mPageNo = mCurrentPage - 1;

		} else if (mRefreshType == 0) { // 初始加载
			mPageNo = 0;
			mPageSize = RAGE_LENGTH;
		}
	}

	@Override
	public void handleMessageSecond(Message msg) {
		switch (msg.what) {

		case MSG_AGAIN_CALCULATE: {
			// A boxed Boolean placed in the message by setData; true means the last result failed.
			Boolean isError = (Boolean) msg.obj;
			againCalculateHeight(isError);
			break;
		}

		case MSG_GET_DATA:
			if (mListView != null && mListView.getAdapter() == null) {

				mListView.setAdapter(mAdapter);
			}

			// Loads only when there are no rows yet, so a repeated MSG_GET_DATA does not reset a
			// list that is already filled.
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
			mPtrl.refreshFinish(0);
			break;

		case MSG_TEST_LOAD:
			mPtrl.loadmoreFinish(0);
			break;

		default:
			break;
		}

		// Every message also goes on to the superclass after the cases above.
		super.handleMessageSecond(msg);
	}

	public void getData() {
		mBaseHandler.sendEmptyMessageDelayed(MSG_GET_DATA, 200);

	}

	/**
	 * Computes mListHeight as the visible height of mPtrl minus the visible header height, raised
	 * to at least the footer's natural height and then to at least minListEmptyHeight. For
	 * example, 1200 − 400 = 800 with a 300 footer and a 500 minimum gives 800. With 600 − 400 =
	 * 200, the value rises to 300 and then to 500.
	 */
	private void calculateHeight(View footerView) {

		needAgain = false;

		Rect visibleRect = new Rect();
		Rect headerRect = new Rect();
		mPtrl.getLocalVisibleRect(visibleRect);
		if (mListView.getHeaderViewsCount() > 0 && mHeaderView != null) {
			mHeaderView.getLocalVisibleRect(headerRect);

			// A zero height means the header is not laid out yet, so the result would be too
			// large; the height is measured again later.
			if (headerRect.height() == 0) {
				needAgain = true;
			}
		}

		// An UNSPECIFIED measure gives the view's natural height.
		footerView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int footerHeight = footerView.getMeasuredHeight();

		this.mListHeight = visibleRect.height() - headerRect.height();

		if (this.mListHeight < footerHeight)
			this.mListHeight = footerHeight;

		if (this.mListHeight < minListEmptyHeight)
			this.mListHeight = minListEmptyHeight;

	}

	/**
	 * 下拉刷新
	 * 
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		if (UtilsNet.isNetworkConnected(this)) {
			mPageNo = 0;
			requestData(0);
			pull();
			if (testRefresh) {
				// In test mode, the indicator closes after 200 ms without any data arriving.
				mBaseHandler.sendEmptyMessageDelayed(MSG_TEST_REFRESH, 200);
			}

		} else {
			// Code 1 marks the refresh as failed.
			mPtrl.refreshFinish(1);
			showToast(R.string.libbasic_network_error);
		}

	}

	/**
	 * 上拉加载
	 * 
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

		// mHasMore is not checked here, so any load-more gesture made while online issues
		// requestData(1).
		if ((UtilsNet.isNetworkConnected(this))) {
			requestData(1);
			if (testRefresh) {
				mBaseHandler.sendEmptyMessageDelayed(MSG_TEST_LOAD, 200);
			}

		} else if (!(UtilsNet.isNetworkConnected(this))) {
			showToast(R.string.libbasic_network_error);
			mPtrl.loadmoreFinish(1);
		} else {
			mPtrl.loadmoreFinish(0);
		}

	}

	/**
	 * 设置网络结果
	 * 
	 */
	public void onRefreshFinish(BaseData baseData) {
		needLoading = false;
		// LOAD_MORE results close the load-more indicator, and every other type closes the
		// pull-down indicator; 0 means success and 1 means failure.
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

	/**
	 * 设置网络结果数据到列表
	 * 
	 */
	public void setData(ArrayList list, BaseData baseData) {
		// Drops results whose type differs from the last requested type, for example a load-more
		// result that arrives after a pull-down refresh has started.
		if (baseData.refreshType != mRefreshType) {
			return;
		}

		if (baseData.isOk()) {

			switch (baseData.refreshType) {
			case 2:
				// A type 2 reload keeps the paging position and replaces all rows.
				mPageNo = mCurrentPage;

				mList.clear();
				if (list != null && list.size() > 0) {
					mList.addAll(list);
				}
				break;

			case 0:

				mList.clear();
				if (list != null && list.size() > 0) {
					mList.addAll(list);
				}
				mPageNo = 1;
				mCurrentPage = 1;
				mHasMore = true;

				break;

			case 1:
				if (list != null && list.size() > 0) {
					mList.addAll(list);
				}

				// The page counters advance even when the page came back empty.
				mCurrentPage++;
				mPageNo += 1;
				mHasMore = true;

				break;

			case 3:

				if (mList != null && mList.size() > 0 && mUpdtePage >= 1) {

					if (list != null && list.size() > 0) {

						// Replaces the page at its offset with the reloaded items; with mUpdtePage 3
						// and mPageSize 20 the items go in at index 40. An index past mList.size() is skipped.
						int start = (mUpdtePage - 1) * mPageSize;
						if (start <= mList.size()) {
							mList.subList(start, Math.min(start + mPageSize, mList.size())).clear();
							mList.addAll(start, list);
						}
					}
				}
				mPageNo = mCurrentPage;
				mUpdtePage = 0;
				break;

			default:
				break;
			}

		}

		// The error view is used on failure and the empty view on success; by default both are the
		// shared ListNullView.
		View mView = getEmptyErrorView(!baseData.isOk());

		if (mList != null && mList.size() > 0) {

			addFooterView(mFooterView);
		} else {

			addFooterView(mView);
			if (mListNullView != null) {
				if (!baseData.isOk()) {
					mListNullView.setTip(R.string.libbasic_network_error);
				} else {
					mListNullView.setTip(R.string.libbasic_no_data);
				}

			}

		}

		// The adapter is given the same list object, so later changes to mList reach it on the
		// next notifyDataSetChanged.
		mAdapter.mList = mList;

		// These toasts appear only when rows are still shown and no new rows came back: a network
		// error on failure, and "no more data" on success.
		if (!baseData.isOk() && mList != null && mList.size() > 0
				&& (list == null || list.size() <= 0)) {
			showToast(R.string.libbasic_network_error);
		}

		if (baseData.isOk() && mList != null && mList.size() > 0
				&& (list == null || list.size() <= 0)) {
			showToast(R.string.libbasic_no_more_data);
		}

		if (mListView.getAdapter() == null) {

			mListView.setAdapter(mAdapter);
		}

		mAdapter.notifyDataSetChanged();

		// Because needAgain was set during this call's footer placement, the footer is placed
		// again after 200 ms, when the header should have its height.
		if (needAgain) {

			Message message = mBaseHandler.obtainMessage(MSG_AGAIN_CALCULATE,
					!baseData.isOk());
			mBaseHandler.sendMessageDelayed(message, 200);

		}
	}

	/**
	 * Repeats setData's footer choice from the stored error flag, without toasts or list changes.
	 */
	void againCalculateHeight(boolean isError) {

		if (mList != null && mList.size() > 0) {

			addFooterView(mFooterView);
		} else {
			addFooterView(getEmptyErrorView(isError));

			if (mListNullView != null) {
				if (isError) {
					mListNullView.setTip(R.string.libbasic_network_error);
				} else {
					mListNullView.setTip(R.string.libbasic_no_data);
				}
			}

		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置列表没有数据时显示的footerView
	 * 
	 */
	private void addFooterView(View view) {
		mFooterParentView.removeAllViews();
		if (view != null) {
			// A View can have only one parent, and addView would throw IllegalStateException if
			// the view were still attached elsewhere.
			if (view.getParent() instanceof ViewGroup) {
				ViewGroup vp = (ViewGroup) view.getParent();
				vp.removeView(view);
			}

			mFooterParentView.addView(view);

			calculateHeight(view);

			// The normal footer wraps its content, the empty, loading and error views fill
			// mListHeight, and a null view collapses the container to 0.
			if (view == mFooterView) {
				mFooterParentView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				mFooterParentView.setHeight(mListHeight);
			}

		} else {

			mFooterParentView.setHeight(0);

		}
	}

	/**
	 * 刷新时调用，子类按需重写
	 * 
	 */
	public void pull() {

	}

	/**
	 * 重试
	 * 
	 */
	@Override
	public void onEmptyViewClick() {
		// Both retry handlers set needLoading and request type 0; they do not call pull() or
		// change the footer.
		if (UtilsNet.isNetworkConnected(this)) {
			needLoading = true;
			requestData(0);

		} else {

			showToast(R.string.libbasic_network_error);
		}
	}

	/**
	 * 重试
	 * 
	 */
	@Override
	public void OnErrorViewClick() {
		if (UtilsNet.isNetworkConnected(this)) {
			needLoading = true;
			requestData(0);

		} else {

			showToast(R.string.libbasic_network_error);
		}

	}
}
