/*
 * Wraps a list adapter with any number of header and footer views, kept in two sparse arrays keyed
 * by view type. Adapter positions run headers first, then the getItemViewCount() rows, then
 * footers. View type, holder creation, binding and grid span all follow this split. Header keys
 * count up from 1001 and footer keys from 2001, so sorted key order matches insertion order and
 * each key doubles as the view type. Each added view's tag stores its key, which lets the remove
 * methods find it.
 */
package cn.dalrolix.libbasic.adapter

import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 带多个头(添加多个头使用removeAllHeaderView)或者脚布局的adapter
 */
abstract class BasicRecycleHeadFootAdapter<T> : BasicRecyclerViewAdapter<T>() {
    private var footIncrementID = 0
    private var autoIncrementID = 0
    private val TYPE_HEADER = 1000
    private val TYPE_FOOTER = 2000
    private val mHeaderViews = SparseArrayCompat<View?>()
    private val mFooterViews = SparseArrayCompat<View?>()
    private var recyclerView: RecyclerView? = null

    /**
     * 里面多个
     */
    abstract fun getItemViewCount(): Int
    // 是否是单行的view(用于在GV中处理一行一个的holder)
    abstract fun isSingleLineItem(position: Int): Boolean

    /**
     * Null or empty input returns without touching the current data, so this cannot clear the
     * list.
     */
    fun reloadList(list: ArrayList<T>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun appendList(list: ArrayList<T>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        this.list.addAll(this.list.size, list)
        notifyDataSetChanged()
    }

    /**
     * 由元素类型区分不同的类型
     *
     * @param position
     * @return
     */
    override fun getItemViewType(position: Int): Int {
        // Example with 2 headers, 5 rows and 1 footer: position 0 gives 1001, position 3 gives
        // getItemType(1), and position 7 gives footer key 2001 (index 7-2-5=0).
        if (isHeaderView(position)) {
            return mHeaderViews.keyAt(position)
        }
        if (isFooterView(position)) {
            return mFooterViews.keyAt(position - headerViewCount - getItemViewCount())
        }
        return getItemType(position - headerViewCount)
    }

    /**
     * 由不同元素类型创建holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header and footer keys are checked as view types first, so subclass item types must not
        // equal any of them. Anything else goes to onCreateItem.
        return if (mHeaderViews[viewType] != null) {
            HeaderAndFooterViewHolder(mHeaderViews[viewType])
        } else if (mFooterViews[viewType] != null) {
            HeaderAndFooterViewHolder(mFooterViews[viewType])
        } else {
            onCreateItem(parent, viewType)
        }
    }

    abstract fun onCreateItem(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    abstract fun getItemType(position: Int): Int

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Header and footer holders are never bound. Rows reach the superclass with the header
        // count subtracted, e.g. position 3 with 2 headers binds row 1.
        if (isHeaderView(position) || isFooterView(position)) {
            return
        }
        super.onBindViewHolder(holder, position - headerViewCount, payloads)
    }

    override fun getItemCount(): Int {
        return getItemViewCount() + headerViewCount + footerViewCount
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        val layoutManager = recyclerView.layoutManager
        // The lookup is installed only if a GridLayoutManager is already set at attach time.
        // Headers and footers span the full width. A row spans one column unless isSingleLineItem,
        // which receives the view type here, returns true.
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val viewType = getItemViewType(position)
                    val spanCount = if (!isHeaderView(position) && !isFooterView(position) && !isSingleLineItem(viewType)) 1 else layoutManager.spanCount
                    return spanCount
                }
            }
        }
    }

    open fun isHeaderView(position: Int): Boolean {
        return position < headerViewCount
    }

    open fun isFooterView(position: Int): Boolean {
        return position >= getItemViewCount() + headerViewCount
    }

    open val headerViewCount: Int
        get() = mHeaderViews.size()
    open val footerViewCount: Int
        get() = mFooterViews.size()

    /**
     * 头部总高度
     */
    private var headViewHeight = 0

    fun setHeadViewHeight(headViewHeight: Int) {
        this.headViewHeight = headViewHeight
    }

    fun getHeadViewHeight(): Int {
        return headViewHeight
    }

    /**
     * 添加头
     */
    open fun addHeaderView(view: View) {
        // The measured height is known only after layout, so it is added to the running header
        // height in a posted task.
        view.post {
            headViewHeight += view.measuredHeight
        }
        // The new key is the largest header key, so it sorts last at position headerViewCount - 1.
        // For example, the first header gets tag and key 1001 at position 0, and the list then
        // scrolls to the top.
        view.tag = ++autoIncrementID + TYPE_HEADER
        mHeaderViews.put(autoIncrementID + TYPE_HEADER, view)
        val pos: Int = headerViewCount - 1
        notifyItemInserted(pos)
        if (pos == 0) {
            if (recyclerView != null) {
                if (recyclerView != null) recyclerView?.scrollToPosition(0)
            }
        }
    }

    open fun removeHeader(view: View) {
        // The tag written by addHeaderView is parsed back into the key. The key's index before
        // removal is the header's adapter position.
        val key = view.tag.toString().toInt()
        if (mHeaderViews.containsKey(key)) {
            val pos: Int = mHeaderViews.indexOfKey(key)
            mHeaderViews.remove(key)
            notifyItemRemoved(pos)
        }
    }

    /**
     * 移除所有头
     */
    open fun removeAllHeader() {
        val size = headerViewCount
        if (size > 0) {
            mHeaderViews.clear()
            notifyItemRangeRemoved(0, size)
        }
    }

    /**
     * 根据position获取头元素
     * @param position
     * @return
     */
    open fun getHeaderView(position: Int): View? {
        return mHeaderViews[mHeaderViews.keyAt(position)]
    }

    /**
     * 添加脚
     */
    open fun addFooterView(view: View) {
        view.tag = ++footIncrementID + TYPE_FOOTER
        mFooterViews.put(footIncrementID + TYPE_FOOTER, view)
        notifyItemInserted(itemCount - 1)
    }

    open fun removeFootView(view: View) {
        if (footerViewCount <= 0){
            return
        }
        val key = view.tag.toString().toInt()
        if (mFooterViews.containsKey(key)) {
            val pos: Int = mFooterViews.indexOfKey(key)
            mFooterViews.remove(key)
            // The footer index is offset past headers and rows, e.g. footer index 1 with 2 headers
            // and 5 rows is position 8.
            notifyItemRemoved(headerViewCount + getItemViewCount() + pos)
        }

    }


    /**
     * 根据position获取脚元素
     * @param position
     * @return
     */
    open fun getFootView(position: Int): View? {
        return mFooterViews[mFooterViews.keyAt(position)]
    }

    private class HeaderAndFooterViewHolder constructor(view: View?) : RecyclerView.ViewHolder(view!!)
}
