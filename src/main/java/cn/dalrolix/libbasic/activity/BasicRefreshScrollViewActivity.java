/*
 * Provides the same pull-to-refresh shell around a ScrollView, without paging, a list or footers.
 * It records only the refresh type. getData posts MSG_GET_DATA, which issues requestData(0), and
 * onRefreshFinish closes the matching indicator. The message codes differ from the list page: 18
 * is test load and 19 is test refresh.
 */
package cn.dalrolix.libbasic.activity;

import android.os.Message;
import android.widget.ScrollView;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libbasic.refresh.PullToRefreshLayout;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.net.UtilsNet;

/**
 * 可下拉刷新、加载更多的滚动页面
 */
public abstract class BasicRefreshScrollViewActivity extends
		BasicTitleActivity implements PullToRefreshLayout.OnRefreshListener {

	static final String TAG = "BasicRefreshScrollViewActivity";

	public static final int REQUEST_LIST = 1111;

	public static final int MSG_GET_DATA = 10; // 数据获取
	public static final int MSG_TEST_LOAD = 18; // 测试上拉加载
	public static final int MSG_TEST_REFRESH = 19; // 测试下拉刷新
	public static final int MSG_REFRESH_BEGIN = 20; // 自刷新开始

	public static final int TASK_REFRESH_BEGIN = MSG_REFRESH_BEGIN;

	// 刷新控件
	protected PullToRefreshLayout mPtrl;
	protected ScrollView mScrollView;

	protected int mRefreshType = 0; // 当前刷新类型，0 为初始加载

	public boolean testRefresh = false;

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
		mPtrl = (PullToRefreshLayout) findViewById(R.id.libbasic_refresh_layout);
		mScrollView = (ScrollView) findViewById(R.id.libbasic_refresh_scrollview);
		mPtrl.setOnRefreshListener(this);
		mPtrl.mCanPull = true;
		// Load-more starts disabled here; setCanDown(true) turns it on.
		mPtrl.mCanDown = false;
	}

	/**
	 * 设置滑动listener
	 * 
	 */
	public void setRefreshScrollListener(PullToRefreshLayout.OnRefreshScrollListener scrollListener) {
		mPtrl.setOnRefreshScrollListener(scrollListener);
	}

	/**
	 * 设置加载背景色
	 * 
	 */
	public void setRefreshBackground(int color) {
		
		mPtrl.setRefreshBackground(color);
	}

	@Override
	public void onPause() {

		if (mPtrl != null) {
			mPtrl.refreshFinish(0);
		}
		super.onPause();
	}

	public void getData() {
		mBaseHandler.sendEmptyMessageDelayed(MSG_GET_DATA, 200);

	}

	/**
	 * Only stores the type; no page state exists here.
	 */
	public void requestData(int refreshType) {

		mRefreshType = refreshType;
	}

	@Override
	public void handleMessageSecond(Message msg) {
		switch (msg.what) {

		case MSG_GET_DATA:

			// Requests an initial load each time the message arrives, with no emptiness check and
			// no pull() call.
			requestData(0);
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

	/**
	 * 下拉刷新
	 * 
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		if (UtilsNet.isNetworkConnected(this)) {
			
			// Unlike the list page, no page counter is reset before the request.
			requestData(0);
			
			pull();
			if (testRefresh) {
				mBaseHandler.sendEmptyMessageDelayed(MSG_TEST_REFRESH, 200);
			}

		} else {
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

		// The final else branch can never run. When offline, this path closes the load-more state
		// with loadmoreFinish.
		if ((UtilsNet.isNetworkConnected(this))) {
			requestData(1);

			if (testRefresh) {
				mBaseHandler.sendEmptyMessageDelayed(MSG_TEST_LOAD, 200);
			}

		} else if (!(UtilsNet.isNetworkConnected(this))) {
			showToast(R.string.libbasic_network_error);
			mPtrl.loadmoreFinish(1);
		} else {
			mPtrl.refreshFinish(0);
		}

	}

	/**
	 * 设置网络结果
	 * 
	 */
	public void onRefreshFinish(BaseData baseData) {

		// Same mapping as the list page: LOAD_MORE closes the load-more indicator and any other
		// type closes the pull-down indicator, with 0 for success and 1 for failure.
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
	 * 刷新时调用，子类按需重写
	 * 
	 */
	public void pull() {

	}

}
