/*
 * Base activity that inflates a data-binding layout, wrapping it in a title-bar layout when
 * isHasTitle is true, then gets the view model from ViewModelProvider with ViewModelFactory and
 * registers it as a lifecycle observer. After that it runs initView, initData and
 * initViewObservable in that order. The observers send the view model's loading, toast and
 * response-code LiveData to the activity's dialog and toast helpers, and keep the latest code in
 * responseCode for responseSuccess to read. onDestroy unbinds the binding and removes the view
 * model observer.
 */
package cn.dalrolix.libbasic.activity.mvvm

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.dalrolix.libbasic.R
import cn.dalrolix.libbasic.activity.BActivity
import cn.dalrolix.libbasic.viewmodel.BasicViewModel
import cn.dalrolix.libbasic.viewmodel.ViewModelFactory
import cn.dalrolix.libtask.data.ResStatus
import cn.dalrolix.libui.titlebar.TitleBar
import kotlin.properties.Delegates

abstract class BasicMvvMActivity<V : ViewDataBinding, VM : BasicViewModel> : BActivity(), IBasicActivity {
    lateinit var binding: V
    lateinit var vModel: VM
    private var titleBar: TitleBar? = null
    /**
     * The notNull delegate throws IllegalStateException if this is read before the view model's
     * responseCode LiveData has emitted, so responseSuccess is only usable after a response has
     * arrived.
     */
    var responseCode by Delegates.notNull<Int>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewDataBinding()
    }

    private fun initViewDataBinding() {
        // With a title, basic_mvvm_layout becomes the content view and the subclass layout is
        // inflated and attached inside its mvvm_root_layout container; without one, the subclass
        // layout is the whole content view.
        if (isHasTitle()) {
            setContentView(R.layout.basic_mvvm_layout)
            titleBar = findViewById(R.id.title_bar)
            titleBar?.setOnTitleItemActionListener { v, itemType -> onTitleItemAction(v, itemType) }
            val mRootLayout: ViewGroup? = findViewById(R.id.mvvm_root_layout)
            binding = DataBindingUtil.inflate(layoutInflater, getLayoutViewRes(), mRootLayout, true)
        } else {
            binding = DataBindingUtil.setContentView(this, getLayoutViewRes())
        }
        binding.lifecycleOwner = this
        // vModel has to be assigned here, before initView, initData and initViewObservable run,
        // because all three may read it and the lateinit property throws if it is still unset.
        vModel = initViewModel()
        lifecycle.addObserver(vModel)
        initView()
        initData()
        initViewObservable()
    }

    open fun isHasTitle(): Boolean {
        return false
    }

    abstract fun getLayoutViewRes(): Int

    open fun initViewModel(): VM {
        return ViewModelProvider(this, ViewModelFactory(this)).get(getVMClass())
    }

    abstract fun getVMClass(): Class<VM>

    /**
     * Only "ID_LEFT_ICON" does anything, and it closes the screen; other item types are ignored
     * unless a subclass overrides this.
     */
    open fun onTitleItemAction(v: View?, itemType: String?) {
        when (itemType) {
            "ID_LEFT_ICON" -> finish()
        }
    }

    override fun initData() {

    }

    override fun initView() {

    }

    override fun initViewObservable() {
        // Null emissions are ignored; true shows the loading dialog and false dismisses it.
        vModel.isShowloadingDialog.observe(this, Observer {
            if (it == null) return@Observer
            if (it) {
                showLoadingDialog()
            } else {
                dismissLoadingDialog()
            }
        })

        vModel.showToastCombine.observe(this, Observer {
            if (it == null) return@Observer
            showToastCombine(it)
        })

        vModel.showToast.observe(this, Observer {
            if (it == null) return@Observer
            showToast(it)
        })
        // Each emission overwrites responseCode, so responseSuccess reflects only the most recent
        // response.
        vModel.responseCode.observe(this, Observer {
            responseCode=it
        })
    }

    open fun getTitleBars(): TitleBar? {
        return titleBar
    }

    // Response codes 2 and 8 count as success
    fun responseSuccess(): Boolean {
        return responseCode == ResStatus.Success || responseCode == ResStatus.CacheSuccess
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.unbind()
        lifecycle.removeObserver(vModel)
    }

}
