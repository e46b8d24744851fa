/*
 * Base RecyclerView adapter whose item count comes from the public `list`, which starts empty and
 * non-null. A context and its `LayoutInflater` come from the constructor or from `setContext`, so
 * subclasses can inflate item layouts. Subclasses must still create and bind view holders.
 */
package cn.dalrolix.libbasic.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<T> list = new ArrayList<>();

    protected Context mContext;

    // 填充器
    protected LayoutInflater mInflater;

    /**
     * With this constructor `mContext` and `mInflater` stay null until `setContext` is called.
     */
    public BasicRecyclerViewAdapter() {
        super();
    }

    public BasicRecyclerViewAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setContext(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // If `list` is reassigned to null, this throws.
        return list.size();
    }
}
