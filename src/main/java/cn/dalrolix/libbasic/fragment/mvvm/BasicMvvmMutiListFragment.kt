/*
 * Base fragment for a paged list of multi-type rows. initView connects a RecyclerView, a
 * SmartRefreshLayout and a quick adapter, so initView must run before any other method uses these
 * lateinit fields. Pull-to-refresh and load-more first check the network and then call requestData
 * with a type. mRefreshType holds that type, and setData uses it to decide whether a returned page
 * replaces or appends rows and which animation to close. Empty and error states are shown as
 * adapter footers, and one shared ListNullView fills any load, empty or error view that is still
 * null.
 */
package cn.dalrolix.libbasic.fragment.mvvm

import android.view.View

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import cn.dalrolix.libbasic.R
import cn.dalrolix.libbasic.view.FooterParentView
import cn.dalrolix.libbasic.view.ListNullView
import cn.dalrolix.libbasic.viewmodel.BasicViewModel
import cn.dalrolix.libtask.task.TaskStatus
import cn.dalrolix.libutils.net.UtilsNet

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

abstract class BasicMvvmMutiListFragment<T : MultiItemEntity, V : ViewDataBinding, VM : BasicViewModel> : BasicMvvmFragment<V, VM>(),
    OnLoadMoreListener, OnRefreshListener {
    lateinit var mRecycleView: RecyclerView
    lateinit var mSmartRefreshLayout: SmartRefreshLayout
    lateinit var mAdapter: BaseMultiItemQuickAdapter<T, BaseViewHolder>
    /**
     * 0 replaces the rows, while 1 and 2 append them. requestData sets this value, and setData and
     * setResponseOtherView read it when a page comes back.
     */
    var mRefreshType = 0
    lateinit var footView: FooterParentView


    override fun initView(view: View) {
        mRecycleView = getRecycleViewId()
        mSmartRefreshLayout = getPtrlId()
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        mRecycleView.layoutManager = getLayoutManager()
        mAdapter = getAdapter()
        mRecycleView.adapter = mAdapter
        // Each null slot gets the same ListNullView, so the tip that setResponseOtherView sets
        // shows on whichever of these views is displayed.
        if (mListNullView == null) {
            mListNullView = ListNullView(context)
        }
        if (mLoadView == null) {
            mLoadView = mListNullView
        }
        if (mEmptyView == null) {
            mEmptyView = mListNullView
        }
        if (mErrorView == null) {
            mErrorView = mListNullView
        }
        footView = FooterParentView(context)
        mAdapter.addFooterView(footView)
    }

    /**
     * 设置列表为空 image show
     */
    open fun setLoadImage(resId: Int) {
        mListNullView!!.setImage(resId)
    }


    open fun setData(list: ArrayList<T>?) {
        // The refresh or load-more animation closes as successful before the page is checked, even
        // if the page turns out to be empty.
        onRefreshFinish(mRefreshType, true)
        val hasData = mAdapter.data.isNotEmpty()
        // Once the adapter already holds rows, a null or empty page empties the list on a successful
        // refresh; otherwise paging has ended: only a toast is shown and the list is left unchanged.
        if (hasData && list.isNullOrEmpty()) {
            if (mRefreshType == 0 && responseSuccess()) {
                mAdapter.setList(null)
                setResponseOtherView(false)
                return
            }
            //有数据而且返回的数据为空，说明没有更多数据
            showToast(R.string.libbasic_no_more_data)
            return
        }
        // The adapter is empty at this point, so responseSuccess() alone decides between showing
        // the empty view and the error view.
        if (list.isNullOrEmpty()) {
            //没有数据
            if (mAdapter.data.isEmpty()) {
                setResponseOtherView(!responseSuccess())
                return
            }
        }
        // Both state footers are removed before rows go in, so an empty or error view from an
        // earlier page does not stay below the list.
        mAdapter.removeFooterView(getEmptyErrorView(true))
        mAdapter.removeFooterView(getEmptyErrorView(false))
        // For example, a refresh that returns 10 rows shows 10, and a later load-more of 5 makes
        // 15. Any other type leaves the rows unchanged but still notifies the adapter.
        when (mRefreshType) {
            0 -> mAdapter.setList(list)
            1 -> mAdapter.addData(list!!)
            2 -> mAdapter.addData(list!!)
        }
        mAdapter.notifyDataSetChanged()

    }

    /**
     * 显示空视图、error
     *
     * @param isError
     */
    fun setResponseOtherView(isError: Boolean) {
        // The animation closes as failed, which is the opposite of setData.
        onRefreshFinish(mRefreshType, false)
        val view: View = getEmptyErrorView(isError)
        val data = mAdapter.data
        // 只有在没有数据的情况下，才显示 errorview，emptyview
        if (data.isEmpty()) {
            // The state view goes in footer slot 1, after footView, which initView added first.
            mAdapter.setFooterView(view, 1)
            if (mListNullView != null) {
                if (isError) {
                    mListNullView!!.setTip(R.string.libbasic_network_error)
                } else {
                    mListNullView!!.setTip(R.string.libbasic_no_data)
                }
            }
        }
        // When rows are already shown, an error only shows a toast and the list stays visible.
        if (isError) {
            if (mAdapter.data
                    .isNotEmpty()
            ) {
                showToast(R.string.libbasic_network_error)
            }
        }
    }

    /**
     * @param type 0 刷新，清空所有原有数据
     * 1 追加，加载更多
     * 2 追加
     */
    open fun requestData(type: Int = 0) {
        // This only stores the type. Overrides start the actual request and pass the result to
        // setData or setResponseOtherView.
        mRefreshType = type
    }

    abstract fun getRecycleViewId(): RecyclerView

    abstract fun getPtrlId(): SmartRefreshLayout

    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    abstract fun getAdapter(): BaseMultiItemQuickAdapter<T, BaseViewHolder>
    /**
     * If there is no network, load-more closes as failed and a network-error toast is shown.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (UtilsNet.isNetworkConnected(context))
            requestData(
                1
            )
        else {
            if (!UtilsNet.isNetworkConnected(context)) {
                showToast(R.string.libbasic_network_error)
                mSmartRefreshLayout.finishLoadMore(false)
            } else {
                mSmartRefreshLayout.finishLoadMore(true)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (UtilsNet.isNetworkConnected(context))
            requestData()
        else {
            mSmartRefreshLayout.finishRefresh(false)
            showToast(R.string.libbasic_network_error)
        }
    }

    open fun onRefreshFinish(refreshType: Int, success: Boolean) {
        // Any type other than LOAD_MORE closes the refresh header instead of the load-more footer.
        if (refreshType == TaskStatus.RefreshType.LOAD_MORE) {
            if (success) {
                mSmartRefreshLayout.finishLoadMore(true)
            } else {
                mSmartRefreshLayout.finishLoadMore(false)
            }
        } else {
            if (success) {
                mSmartRefreshLayout.finishRefresh(true)
            } else {
                mSmartRefreshLayout.finishRefresh(false)
            }
        }
    }
}
