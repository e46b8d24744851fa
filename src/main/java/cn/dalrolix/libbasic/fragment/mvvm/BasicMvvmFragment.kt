/*
 * Base fragment that inflates a subclass data-binding layout, optionally nested inside a shared
 * title-bar layout. It creates a view model through ViewModelFactory and registers it as an
 * observer of the fragment lifecycle. onCreateView builds the binding and the view model.
 * onViewCreated then calls initView, initData and initViewObservable in that order; the last wires
 * the view model's loading, toast and response-code LiveData to the dialog and toast helpers.
 * onDestroy unbinds the binding and unregisters the view model.
 */
package cn.dalrolix.libbasic.fragment.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.dalrolix.libbasic.R
import cn.dalrolix.libbasic.fragment.BFragment
import cn.dalrolix.libbasic.viewmodel.BasicViewModel
import cn.dalrolix.libbasic.viewmodel.ViewModelFactory
import cn.dalrolix.libtask.data.ResStatus
import cn.dalrolix.libui.titlebar.TitleBar
import kotlin.properties.Delegates

/**
 * @Description 带有mvvm框架基类的fragment(可控制是否需要添加头部)
 *
 */
abstract class BasicMvvmFragment<V:ViewDataBinding, VM:BasicViewModel> : BFragment() {
    open lateinit var vModel: VM
    open lateinit var binding: V
    private var titleBar: TitleBar? = null
    //远程数据响应结果
    var responseCode: Int by Delegates.notNull()

    /**
     * 获取布局
     */
    @LayoutRes
    abstract fun getLayoutViewRes(): Int
    /**
     * 是否需要标题
     */
    open fun isHasTitle(): Boolean {
        return false
    }

    /**
     * 获取vm
     */
    abstract fun getVMClass(): Class<VM>





    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initViewDataBinding(inflater, container)
    }

    /**
     * 生成View
     * 根据是否有头布局去生成不同的View
     */
    private fun initViewDataBinding(inflater: LayoutInflater, container: ViewGroup?): View? {
        // isHasTitle() is read again when choosing the returned view, so it must give the same
        // answer both times.
        var mView: View? = null
        if (isHasTitle()) {
            //如果需要标题，添加标题布局
            val titleView = inflater.inflate(R.layout.basic_mvvm_layout, null)
            mView = titleView
            titleBar = titleView.findViewById(R.id.title_bar)
            titleBar?.setOnTitleItemActionListener { view, id ->
                onTitleItemAction(view, id)
            }
            val llRootLayout = titleView.findViewById<ViewGroup>(R.id.mvvm_root_layout)
            // With a title, the subclass layout is attached inside the wrapper's root container
            // and the wrapper is returned. Without one, the layout is inflated unattached against
            // the given container.
            binding = DataBindingUtil.inflate(inflater, getLayoutViewRes(), llRootLayout, true)
        } else {
            binding = DataBindingUtil.inflate(inflater, getLayoutViewRes(), container, false)
        }

        // The owner is the fragment itself, not viewLifecycleOwner.
        binding.lifecycleOwner = this

        //vm创建
        vModel = initViewModel()
        lifecycle.addObserver(vModel)
        return if (!isHasTitle()) binding.root else mView
    }

    /**
     *
     * @return 创建vm
     */
    open fun initViewModel(): VM {
        val factory: ViewModelProvider.Factory = ViewModelFactory(requireContext())
        // The provider is scoped to this fragment, so the same instance is returned while the
        // fragment lives. requireContext() means the fragment must be attached.
        return  ViewModelProvider(this,factory ).get(getVMClass())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initViewObservable()
    }

    /**
     * 获取头控件
     */
    open fun getTitleBars():TitleBar?{
        return titleBar
    }

    open fun onTitleItemAction(v: View?, id: String?) {
        // Only the left icon is handled here, and it closes the hosting activity. Subclasses
        // override this method to handle other ids.
        when (id) {
            "ID_LEFT_ICON"-> {
                activity?.finish()
            }
        }
    }

    /**
     * 数据监听
     */
    open fun initViewObservable() {
        vModel.isShowloadingDialog.observe(viewLifecycleOwner, Observer { b ->
            if (b != null) {
                if (b) {
                    showLoadingDialog()
                } else {
                    dismissLoadingDialog()
                }
            }
        })
        vModel.showToastCombine.observe(viewLifecycleOwner, Observer { s ->
            if (s != null) {
                showToastCombine(s)
            }
        })
        vModel.showToast.observe(viewLifecycleOwner, Observer { s ->
            if (s != null) {
                showToast(s)
            }
        })
        vModel.responseCode.observe(viewLifecycleOwner, Observer { integer ->
            responseCode = integer!!
        })
    }
    // 响应码为 2 或 8 时视为成功
    fun responseSuccess(): Boolean {
        // Reading responseCode before the first emission throws IllegalStateException, because the
        // notNull delegate has no value yet.
        return responseCode == ResStatus.Success || responseCode == ResStatus.CacheSuccess
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.unbind()
        lifecycle.removeObserver(vModel)
    }
    override fun attachLayoutId(): Int {
        return getLayoutViewRes()
    }

    override fun initView(view: View) {

    }

    override fun initData() {

    }
}
