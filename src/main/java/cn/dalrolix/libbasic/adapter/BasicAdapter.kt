/*
 * Turns the header/footer adapter into a single-type list adapter. Every row reports view type 0
 * and isSingleLineItem is always false. Holder creation and binding go to the two abstract hooks.
 * Each bind also installs a click handler that reports the row to the listener set through
 * setOnItemClickListener, if there is one.
 */
package cn.dalrolix.libbasic.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 通用基础适配器定义
 */
abstract class BasicAdapter<T, M : RecyclerView.ViewHolder>() : BasicRecycleHeadFootAdapter<T>() {
    /**
     * item 点击回调监听
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    override fun onCreateItem(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return onCreateItemHolder(group, viewType)
    }

    /**
     *
     * 生成 根据布局生成item控件
     */
    abstract fun onCreateItemHolder(group: ViewGroup?, viewType: Int): M
    /**
     * 绑定item数据
     */
    abstract fun onBindItemHolder(holder:M?, position:Int)

    override fun getItemViewCount(): Int {
        return list.size
    }
    override fun isSingleLineItem(position: Int): Boolean {
        return false
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    /**
     * Any exception from the cast or from the subclass bind is caught and ignored, and the row
     * keeps its current content. The click handler reports the position given to this bind call.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            onBindItemHolder(holder as M, position)
            //item 点击回调添加
            holder.itemView.setOnClickListener { view ->
                if (position != -1 && mOnItemClickListener != null) {
                    mOnItemClickListener?.onItemClicked(view, position)
                }
            }


        } catch (ex: Exception) {
        }
    }

    /**
     * item 点击回调接口
     */
    interface OnItemClickListener {
        fun onItemClicked(view: View?, position: Int)

    }

    /**
     * 为每一项添加点击回调
     */
    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener!!
    }
}
