/*
 * Base list fragment that wires a RecyclerView and a SmartRefreshLayout so that pull-to-refresh
 * and load-more both go through requestData, which subclasses extend to fetch data and then answer
 * with setData or setResponseOtherView. mRefreshType is the shared state: requestData stores it,
 * and the result methods read it to choose between reloading and appending, and between finishing
 * refresh or load-more. When the adapter has no rows, a placeholder view is put into a permanent
 * footer container after a 300 ms delay, sized to fill the visible area below the headers.
 * initView must run before the other methods, since it sets every lateinit field.
 */
package cn.dalrolix.libbasic.fragment.mvvm

import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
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

abstract class BasicMvvmListFragment<T, V : ViewDataBinding, VM : BasicViewModel> : BasicMvvmFragment<V, VM>()
    , OnLoadMoreListener, OnRefreshListener {

    lateinit var mAdapter: BasicRecycleHeadFootAdapter<T>
    lateinit var mSmartRefreshLayout: SmartRefreshLayout
    lateinit var mRecycleView: RecyclerView
    lateinit var footView: FooterParentView
    lateinit var footChildView: View

    /**
     * setData also treats the value 2 as a reload, like 0.
     */
    var mRefreshType = 0   //0-刷新 1-加载更多

    abstract fun getRecycleViewId(): RecyclerView
    abstract fun getPtrlId(): SmartRefreshLayout
    abstract fun getLayoutManager(): RecyclerView.LayoutManager
    abstract fun getAdapter(): BasicRecycleHeadFootAdapter<T>

    /**
     * The adapter is attached before the footer is added to it, and every placeholder view that a
     * subclass left null falls back to one shared ListNullView.
     */
    override fun initView(view: View) {
        mRecycleView = getRecycleViewId()
        mSmartRefreshLayout = getPtrlId()

        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)

        mRecycleView.layoutManager = getLayoutManager()

        mAdapter = getAdapter()
        mRecycleView.adapter = mAdapter

        if (mListNullView == null) mListNullView = ListNullView(context)
        if (mLoadView == null) mLoadView = mListNullView
        if (mEmptyView == null) mEmptyView = mListNullView
        if (mErrorView == null) mErrorView = mListNullView

        footView = FooterParentView(context)   //使其可以在小于一屏幕时占满屏幕
        mAdapter!!.addFooterView(footView)
    }

    /**当载入图片与空图片重复时可调用此方法*/
    open fun setLoadImage(resId: Int) {
        mListNullView!!.setImage(resId)
    }

    /**
     * Subclasses override this to start the request; calling super records the type that setData
     * and setResponseOtherView later read.
     */
    open fun requestData(refreshType: Int = 0) {
        mRefreshType = refreshType
    }

    /**
     * The spinner is always closed as successful first, even when the page turns out to be empty.
     */
    open fun setData(list: ArrayList<T>?) {
        onRefreshFinish(mRefreshType, true)

        // This page is empty but items are already shown: a successful refresh empties the list,
        // otherwise the list is kept and the user only gets a toast.
        if (mAdapter!!.list.isNotEmpty()&& (list == null || list.isEmpty())) {
            if (mRefreshType != 1 && responseSuccess()) {
                mAdapter!!.list.clear()
                mAdapter!!.notifyDataSetChanged()
                setResponseOtherView(false)
                return
            }
            showToast(R.string.libbasic_no_more_data)
            return
        }
        // Both the new page and the adapter are empty, so the placeholder is shown, as a network
        // error only when responseSuccess() is false.
        if ((list == null || list.isEmpty()) && (mAdapter!!.list == null || mAdapter!!.list.isEmpty())) {
            setResponseOtherView(!responseSuccess())
            return
        }

        // Cancels a pending placeholder and clears the footer so it does not appear under real
        // rows.
        handler.removeCallbacks(runnable)
        footView.removeAllViews()
        when (mRefreshType) {
            0 -> mAdapter!!.reloadList(list)
            1 -> mAdapter!!.appendList(list)
            2 -> mAdapter!!.reloadList(list)
        }
        mAdapter!!.notifyDataSetChanged()
    }

    /**
     * Closes the spinner as failed; the placeholder and its tip appear only while the adapter is
     * empty, otherwise existing rows stay and a network error only shows a toast.
     */
    fun setResponseOtherView(networkError: Boolean) {
        onRefreshFinish(mRefreshType, false)

        val view: View = getEmptyErrorView(networkError)
        if (mAdapter!!.list == null || mAdapter!!.list.isEmpty()) {
            addFootView(view)

            mListNullView?.let {
                if (networkError) it.setTip(R.string.libbasic_network_error)
                else it.setTip(R.string.libbasic_no_data)
            }
        }

        if (networkError && mAdapter!!.list.isNotEmpty()) {
            showToast(R.string.libbasic_network_error)
        }
    }

    //为防止显示为空的情况，数据异常时显示ListNullView，并且使其占满屏幕
    fun addFootView(view: View) {
        footChildView = view
        // The placeholder is added 300 ms later on handler, and setData cancels it if rows arrive
        // first; a second call inside that window posts again, and both runs use the latest
        // footChildView.
        handler.postDelayed(runnable, 300)
    }

    private val runnable = object : Runnable{
        override fun run() {
            footView.removeAllViews()
            //ListNullView - 占满RecycleView剩余可视范围，使其显示在中间
            val rect = Rect()
            mSmartRefreshLayout!!.getDrawingRect(rect)
            // Example: a 1600 px refresh layout with 400 px of headers gives a 1200 px
            // placeholder; if the headers fill or exceed the area, the height falls back to
            // WRAP_CONTENT.
            var height: Int = rect.height() - mAdapter!!.getHeadViewHeight()
            if (height <= 0) height = ViewGroup.LayoutParams.WRAP_CONTENT
            val params: ViewGroup.LayoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            footChildView.layoutParams = params

            footView.addView(footChildView)
        }
    }

    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so runnable runs on
     * that thread.
     */
    var handler: Handler = Handler()

    /**
     * Without a connection, load-more is finished as failed and no request is sent.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if(  UtilsNet.isNetworkConnected(context) ) {
            requestData(1)
        } else if (!UtilsNet.isNetworkConnected(context)) {
            showToast(R.string.libbasic_network_error)
            mSmartRefreshLayout!!.finishLoadMore(false)
        } else {
            mSmartRefreshLayout!!.finishLoadMore(true)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (UtilsNet.isNetworkConnected(context)) {
            requestData()
        } else {
            mSmartRefreshLayout!!.finishRefresh(false)
            showToast(R.string.libbasic_network_error)
        }
    }

    /**
     * Type 1 ends load-more; any other value, including 2, ends refresh, passing success straight
     * through.
     */
    open fun onRefreshFinish(type: Int, success: Boolean) {
        if (type == 1) {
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

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending runnable keeps it from changing the footer views after the fragment
        // is destroyed.
        handler.removeCallbacks(runnable)
    }
}
