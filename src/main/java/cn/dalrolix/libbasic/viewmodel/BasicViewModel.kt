/*
 * Base for view models that run background tasks through ThreadScheduler and turn their results
 * into LiveData for the UI. addTask attaches a callback, raises the loading flag for dialog-type
 * tasks and records the tasks the scheduler accepts. Results come back through onResult, and
 * setResult then clears the loading flag and gives token interceptors the first chance to consume
 * the result. It also posts error toasts and the status code before handing the data to
 * onResultCallBack. Results are delivered only between onStart and onStop unless the task sets
 * stopPost, and onDestory detaches the callbacks of the recorded tasks.
 */
package cn.dalrolix.libbasic.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.dalrolix.libbasic.R
import cn.dalrolix.libbasic.utils.LifecycleImp
import cn.dalrolix.libtask.data.BaseData
import cn.dalrolix.libtask.data.ResStatus
import cn.dalrolix.libtask.data.UrlData
import cn.dalrolix.libtask.task.TaskStatus
import cn.dalrolix.libtask.thread.ThreadCallBack
import cn.dalrolix.libtask.thread.ThreadScheduler

abstract class BasicViewModel(val context: Context) : ViewModel(), LifecycleImp, ThreadCallBack {
    /**
     * Set by onStart and cleared by onStop; setResult reads it to decide whether a result is
     * delivered.
     */
    private var isStart = false
    val isShowloadingDialog: MutableLiveData<Boolean>
    var showToast = MutableLiveData<String>()
    var showToastCombine = MutableLiveData<String>()
    private var requestList = ArrayList<BaseData>()
    var responseCode = MutableLiveData<Int>()
    val PAGE_LENGTH = 20
    var mCurrentPage = 0
    var mUpdatePage = 0
    var mPageNo = 0
    var mPageSize = PAGE_LENGTH
    var mTotalPage = 0

    init {
        isShowloadingDialog = MutableLiveData()
        // LiveData.setValue requires the main thread, so these view models must be constructed
        // there.
        isShowloadingDialog.setValue(false)
    }

    /**
     * The given callback replaces any callback already set on the data.
     */
    open fun addTask(data: BaseData?, callBack: ThreadCallBack) {
        data?.run {
            this.callBack = callBack
            addTask(this)
        }
    }

    open fun addTask(data: BaseData?) {
        data?.run {
            // An existing callback is kept, and the view model is used only when none is set.
            callBack = this.callBack ?: this@BasicViewModel
            // loadingType 2: show the loading dialog while the task runs
            if (this.loadingType == TaskStatus.LoadingType.LOAD_DIALOG) {
                // postValue is used because it may be called from any thread.
                isShowloadingDialog.postValue(true)
            }
            if (ThreadScheduler.getInstance().addTask(data)) {
                requestList.add(data)
            }
        }
    }

    override fun onResult(data: BaseData?) {
        data?.run {
            setResult(data)
        }
    }

    private fun setResult(data: BaseData) {
        // The flag is cleared before the isStart check, so a stopped view model still hides its
        // loading state.
        if (data.closeLoading || !data.isOk()) {
            isShowloadingDialog.setValue(false)
        }
        // Unless the task sets stopPost, a result that arrives while not started is dropped: no
        // toast, no status code and no onResultCallBack.
        if (isStart || data.stopPost) {
            if (data is UrlData) {
                // The task's own interceptor is tried first, then the scheduler-wide one. If
                // either returns true, all further handling of the result stops.
                data.tokenInterceptor?.run {
                    if (intercept(data, context)) {
                        return
                    }
                }
                ThreadScheduler.getInstance().tokenInterceptor?.run {
                    if (intercept(data, context)) {
                        return
                    }
                }

            }
            if (data.showMsgError) {
                data.rootBean?.run {
                    if (!this.success()) {
                        // A toast is shown only when rootBean exists, success() is false and msg
                        // is non-null.
                        msg?.also {
                            showToast.setValue(it)
                        }
                    }
                }
            }
            // retStatus 4: network error
            if (data.showNetError && data.retStatus == ResStatus.Error_Exception) {
                showToastCombine.postValue(context.getString(R.string.libbasic_network_error))
            }

            // retStatus 5: timeout
            if (data.showTimeOutError && data.retStatus == ResStatus.SocketTimeoutException) {
                showToastCombine.postValue(context.getString(R.string.libbasic_timeout_error))
            }

            // The task's status (ResStatus), which responseSuccess reads: 2 or 8 is success.
            responseCode.setValue(data.retStatus)
            // Subclasses receive only the results that passed the isStart gate and both
            // interceptors.
            onResultCallBack(data)
        }
    }

    /**
     * 请求回调
     */
    abstract fun onResultCallBack(data: BaseData)

    /**
     * 设置刷新类型
     */
    fun setRefreshType(i: Int) {
        // Example: with mPageNo 3, type 1 sets mCurrentPage 3 and mPageNo 4, and type 0 sets
        // mCurrentPage 3 and mPageNo 0. Any other value changes nothing.
        when (i) {
            0 -> {
                mCurrentPage = mPageNo
                mPageNo = 0
            }
            1 -> {
                mCurrentPage = mPageNo
                mPageNo += 1
            }
        }
    }

    override fun onCreate() {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onStart() {
        isStart = true
    }

    override fun onStop() {
        isStart = false
    }

    override fun onDestory() {
        // Only tasks recorded by addTask are reached here, and each one drops its reference to
        // this view model.
        for (request in requestList) {
            request.callBack = null
        }
    }
}
