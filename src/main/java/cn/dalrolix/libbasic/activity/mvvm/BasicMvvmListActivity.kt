/*
 * List screen built on BasicMvvMActivity. The subclass supplies the RecyclerView, the
 * SmartRefreshLayout, the layout manager and a header/footer adapter, and pull-to-refresh and
 * load-more are routed to requestData, which records the request kind in mRefreshType. An override
 * of requestData must keep that assignment, fetch the data, and pass the result to
 * setResponseData. setResponseData closes the refresh indicator and then either reloads or appends
 * the adapter list, or shows an empty or error view. Those views go into a single FooterParentView
 * footer through a delayed runnable.
 */
package cn.dalrolix.libbasic.activity.mvvm

import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.dalrolix.libbasic.R
import cn.dalrolix.libbasic.adapter.BasicRecycleHeadFootAdapter
import cn.dalrolix.libbasic.view.FooterParentView
import cn.dalrolix.libbasic.view.ListNullView
import cn.dalrolix.libbasic.viewmodel.BasicViewModel
import cn.dalrolix.libutils.net.UtilsNet
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import androidx.databinding.ViewDataBinding

abstract class BasicMvvmListActivity<T : Any, V : ViewDataBinding, VM : BasicViewModel> : BasicMvvMActivity<V, VM>(), OnLoadMoreListener, OnRefreshListener {
    lateinit var mRecycleView: RecyclerView
    lateinit var mAdapter: BasicRecycleHeadFootAdapter<T>
    lateinit var mSmartRefreshLayout: SmartRefreshLayout
    // 0: refresh, 1: load more, 2: reload
    var mRefreshType = 0
    lateinit var footChildView: View
    lateinit var footView: FooterParentView
    var handler = Handler()
    /**
     * Sizes the footer to fill the refresh layout below the header. For example, a 1200 px layout
     * with a 300 px header gives a 900 px footer. If the header takes the full height or more, the
     * footer wraps its content instead.
     */
    private val runnable = Runnable {
        footView.removeAllViews()
        val rect = Rect()
        mSmartRefreshLayout.getDrawingRect(rect)
        var height = rect.height() - mAdapter.getHeadViewHeight()
        if (height <= 0) height = ViewGroup.LayoutParams.WRAP_CONTENT
        val layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, height
        )
        footChildView.layoutParams = layoutParams
        footView.addView(footChildView)
    }

    override fun initView() {
        super.initView()
        mRecycleView = getRecycleViewId()
        mSmartRefreshLayout = getSmartRefreshLayoutId()
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        mRecycleView.layoutManager = getLayoutManager()
        mAdapter = getAdapter()
        mRecycleView.adapter = mAdapter
        // Any of the loading, empty or error views that is still null falls back to one shared
        // ListNullView.
        if (mListNullView == null) mListNullView = ListNullView(this)
        if (mLoadView == null) mLoadView = mListNullView
        if (mEmptyView == null) mEmptyView = mListNullView
        if (mErrorView == null) mErrorView = mListNullView
        footView = FooterParentView(this)
        mAdapter.addFooterView(footView)
    }


    abstract fun getRecycleViewId(): RecyclerView
    abstract fun getAdapter(): BasicRecycleHeadFootAdapter<T>
    abstract fun getLayoutManager(): RecyclerView.LayoutManager?
    abstract fun getSmartRefreshLayoutId(): SmartRefreshLayout

    open fun setLoadImage(imgResId: Int) {
        mListNullView!!.setImage(imgResId)
    }

    /**
     * The result of mRefreshType decides the outcome. If the adapter already holds items and t is
     * null or empty, a successful refresh or reload clears the list and shows the empty view,
     * while a load-more or a failed request only shows the "no more data" toast. If both are
     * empty, the error view shows on failure and the empty view on success. Otherwise any pending
     * footer is cancelled, and the list is appended for type 1 or replaced for types 0 and 2.
     */
    open fun setResponseData(t: ArrayList<T>?) {
        onRefreshFinish(mRefreshType, true)
        val mList=mAdapter.list
        val hasMoreData = !mList!!.isEmpty()
        if (hasMoreData) {
            if (t == null || t.isEmpty()) {
                if (mRefreshType != 1 && responseSuccess()) {
                    mAdapter.list.clear()
                    mAdapter.notifyDataSetChanged()
                    setResponseOtherView(false)
                    return
                }
                showToast(R.string.libbasic_no_more_data)
                return
            }
        }
        if (t == null || t.isEmpty()) {
            val mList = mAdapter.list
            if (mList == null || mList.isEmpty()) {
                setResponseOtherView(!responseSuccess())
                return
            }
        }
        handler.removeCallbacks(runnable)
        footView.removeAllViews()
        when (mRefreshType) {
            0 -> mAdapter.reloadList(t)
            1 -> mAdapter.appendList(t)
            2 -> mAdapter.reloadList(t)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The footer view and tip text are set only while the list is empty. When items are already
     * shown, an error produces just a toast and leaves the list on screen.
     */
    fun setResponseOtherView(isError: Boolean) {
        val v = getEmptyErrorView(isError)
        if (mAdapter.list == null || mAdapter.list!!.isEmpty()) {
            addFootView(v)
            if (mListNullView != null) {
                if (isError) {
                    mListNullView!!.setTip(R.string.libbasic_network_error)
                } else {
                    mListNullView!!.setTip(R.string.libbasic_no_data)
                }
            }
        }
        if (isError) {
            val hasMoreData = !mAdapter.list!!.isEmpty()
            if (hasMoreData) {
                showToast(R.string.libbasic_network_error)
            }
        }
    }


    /**
     * footChildView is read when the runnable fires, and the runnable clears the footer before
     * adding, so the view from the latest call is the one shown.
     */
    fun addFootView(view: View) {
        footChildView = view
        handler.postDelayed(runnable, 300)

    }

    /**
     * Load-more asks for page type 1. Without a network connection it shows the error toast and
     * ends the load-more animation as failed.
     */
    override fun onLoadMore(refreshlayout: RefreshLayout) {
        if (UtilsNet.isNetworkConnected(this)) {
            requestData(1)
        } else {
            if (!UtilsNet.isNetworkConnected(this)) {
                showToast(R.string.libbasic_network_error)
                mSmartRefreshLayout!!.finishLoadMore(false)
            } else {
                mSmartRefreshLayout!!.finishLoadMore(true)
            }
        }
    }

    /**
     * Default 0 means refresh. Overrides must keep this assignment, because setResponseData and
     * onRefreshFinish branch on mRefreshType.
     */
    open fun requestData(pageType: Int=0) {
        mRefreshType=pageType
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        if (UtilsNet.isNetworkConnected(this)) {
            requestData()
        } else {
            mSmartRefreshLayout.finishRefresh(false) //刷新控制
            showToast(R.string.libbasic_network_error)
        }
    }

    /**
     * Type 1 ends the load-more indicator; every other type ends the pull-to-refresh indicator,
     * and success is passed through unchanged.
     */
    open fun onRefreshFinish(pageType: Int, success: Boolean) {
        if (pageType == 1) {
            if (success) {
                mSmartRefreshLayout!!.finishLoadMore(true)
            } else {
                mSmartRefreshLayout!!.finishLoadMore(false)
            }
        } else {
            if (success) {
                mSmartRefreshLayout!!.finishRefresh(true)
            } else {
                mSmartRefreshLayout!!.finishRefresh(false)
            }
        }
    }

    fun onErrorViewClick() {
        if (UtilsNet.isNetworkConnected(this)) {
            requestData()
        } else {
            showToast(R.string.libbasic_network_error)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending footer runnable so it cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacks(runnable)
    }
}
