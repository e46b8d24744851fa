/*
 * Base activity for a paged, multi-type list with pull-to-refresh and load-more; subclasses supply
 * the RecyclerView, refresh layout, layout manager and adapter. initView wires these together.
 * Refresh gestures and the error-view click call requestData with a refresh type, which is stored
 * in mRefreshType. The subclass fetches data and calls setResponseData, which reads that type to
 * finish the matching animation and then replaces the list, appends to it, or shows an empty or
 * error placeholder.
 */
package cn.dalrolix.libbasic.activity.mvvm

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

/**
 * @Description: (多类型分页列表，使用Mvvm)
 */
abstract class BasicMvvmMutiListActivity<T : MultiItemEntity, V : ViewDataBinding, VM : BasicViewModel> :
    BasicMvvMActivity<V, VM>(), OnLoadMoreListener, OnRefreshListener {
    lateinit var mRecycleView: RecyclerView
    lateinit var mAdapter: BaseMultiItemQuickAdapter<T, BaseViewHolder>

    //当前刷新类型 0下拉刷新 1上拉加载
    var mRefreshType = 0

    lateinit var footView: FooterParentView
    lateinit var mSmartRefreshLayout: SmartRefreshLayout

    //初始化列表、刷新控件和占位view
    override fun initView() {
        super.initView()
        // The abstract getters are read only here, so subclasses must return ready views by the
        // time initView runs.
        mRecycleView = recycleViewId
        mSmartRefreshLayout = smartRefreshLayoutId
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        mRecycleView.layoutManager = layoutManager
        mAdapter = adapter
        mRecycleView.adapter = mAdapter
        // One ListNullView is reused for the load, empty and error slots unless a subclass has
        // already set them, so setTip at 109 decides which message it shows.
        if (null == mListNullView) {
            mListNullView = ListNullView(this)
        }

        //通用加载页，错误页，空页去复用
        if (null == mLoadView) {
            mLoadView = mListNullView
        }
        if (null == mEmptyView) {
            mEmptyView = mListNullView
        }
        if (null == mErrorView) {
            mErrorView = mListNullView
        }
        footView = FooterParentView(this)
        mAdapter.addFooterView(footView)
    }

    //可以定制加载图
    open fun setLoadImage(image: Int) {
        mListNullView.setImage(image)
    }

    /**
     * 列表数据返回
     */
    open fun setResponseData(datas: ArrayList<T>?) {
        // The animation is finished as a success before the data is inspected, even when the
        // result turns out empty.
        onRefreshFinish(mRefreshType, true)

        //用于标识列表之前有没有数据，用于结束加载更多
        val hasData = mAdapter.data.isNotEmpty()

        //设置完数据列表后的提示:data是网络请求返回的值
        if (hasData && (null == datas || datas.isEmpty())) {
            // An empty result on a refresh (any type except 1) with responseSuccess() true clears
            // the old rows and shows the empty view. An empty load-more, or a failed response,
            // only shows the no-more-data toast.
            if (mRefreshType != 1 && responseSuccess()) {
                mAdapter.setList(null)
                setResponseOtherView(false)
            } else {
                showToast(R.string.libbasic_no_more_data)
            }
            return
        }

        //显示一个异常提示View
        if ((null == datas || datas.isEmpty()) && mAdapter.data.isEmpty()) {
            // Nothing is loaded and nothing came back, so the error view is shown if the response
            // failed and the empty view otherwise.
            setResponseOtherView(!responseSuccess())
            return
        }

        // Real data has arrived, so any placeholder at footer index 1 is removed.
        mAdapter.footerLayout?.let { if (it.childCount > 1) it.removeViewAt(1) }
        when (mRefreshType) {
            // Types 0 and 2 replace the list. Type 1 appends. At this point datas is never null or
            // empty, because both empty cases returned above.
            0, 2 -> mAdapter.setList(datas)
            1 -> mAdapter.addData(datas!!)
        }
        mAdapter.notifyDataSetChanged()
    }

    fun setResponseOtherView(isErrorView: Boolean) {
        val emptyErrorView = getEmptyErrorView(isErrorView)
        //设置其他类型提示
        val datas = mAdapter.data
        if (null == datas || datas.isEmpty()) {
            mAdapter.setFooterView(emptyErrorView, 1)
            mListNullView?.setTip(if (isErrorView) R.string.libbasic_network_error else R.string.libbasic_no_data)
        }
        // With rows already shown, a failure is reported only as a toast, so the existing list
        // stays visible.
        if (isErrorView && mAdapter.data.isNotEmpty()) {
            showToast(R.string.libbasic_network_error)
        }
    }

    /**
     * Overrides should call super (or set mRefreshType) before requesting, because setResponseData
     * reads the stored type.
     */
    open fun requestData(refreshType: Int = 0) {
        mRefreshType = refreshType
    }


    /**
     * 上拉加载
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (UtilsNet.isNetworkConnected(this)) {
            requestData(1)
        } else if (!UtilsNet.isNetworkConnected(this)) {
            showToast(R.string.libbasic_network_error)
            mSmartRefreshLayout.finishLoadMore(false)
        } else {
            mSmartRefreshLayout.finishLoadMore(true)
        }
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (UtilsNet.isNetworkConnected(this)) {
            requestData()
        } else {
            mSmartRefreshLayout.finishRefresh(false)
            showToast(R.string.libbasic_network_error)
        }
    }

    /**
     * 结束刷新
     */
    open fun onRefreshFinish(refreshType: Int, isSuccess: Boolean) {
        // Any type other than LOAD_MORE finishes the pull-refresh animation.
        if (refreshType == TaskStatus.RefreshType.LOAD_MORE) {
            if (isSuccess) mSmartRefreshLayout.finishLoadMore(true)
            else mSmartRefreshLayout.finishLoadMore(false)
        } else {
            if (isSuccess) mSmartRefreshLayout.finishRefresh(true)
            else mSmartRefreshLayout.finishRefresh(false)
        }
    }

    /**
     * 错误view点击
     */
    fun onErrorViewClick() {
        if (UtilsNet.isNetworkConnected(this)) {
            requestData()
        } else {
            showToast(R.string.libbasic_network_error)
        }
    }

    /**
     * These abstract members are read once in initView and cached in the fields above.
     */
    abstract val layoutManager: RecyclerView.LayoutManager

    abstract val recycleViewId: RecyclerView
    abstract val smartRefreshLayoutId: SmartRefreshLayout
    abstract val adapter: BaseMultiItemQuickAdapter<T, BaseViewHolder>
}
