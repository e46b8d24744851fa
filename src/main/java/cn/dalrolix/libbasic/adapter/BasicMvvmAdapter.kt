/*
 * Builds rows from a data-binding layout. Holder creation inflates getLayoutRes() into a binding
 * and keeps only its root view. Binding later recovers that binding from the row view and hands it
 * to onBindItem, together with the list element at the same position.
 */
package cn.dalrolix.libbasic.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import cn.dalrolix.libbasic.adapter.viewholder.BasicViewHolder

/**
 * @Description mvvm adapter 基类
 */
abstract class BasicMvvmAdapter<T, M:ViewDataBinding>:BasicAdapter<T,BasicViewHolder>() {
    override fun onCreateItemHolder(group: ViewGroup?, viewType: Int): BasicViewHolder {
        val binding: M = DataBindingUtil.inflate(
            LayoutInflater.from(group!!.context),
            getLayoutRes(),
            group,
            false
        )
        return BasicViewHolder(binding.root)
    }

    /**
     * 获取布局id
     */
    abstract fun getLayoutRes():Int


    override fun onBindItemHolder(holder: BasicViewHolder?, position: Int) {
        // T 类型的数据源
        val item = list[position]
        //M 类型的 Binding
        val binding = DataBindingUtil.getBinding<M>(holder!!.itemView)
        onBindItem(binding, item, position)
    }

    /**
     * 绑定数据
     */
    abstract fun onBindItem(binding: M?, item: T, position: Int)



}
