package cn.dalrolix.libbasic.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView content of PullToRefreshLayout, which pulls it when it cannot scroll further.
 */
public class PullableRecycleView extends RecyclerView {

    /**
     * Adds nothing; PullToRefreshLayout asks it canScrollVertically like any content.
     */
    public PullableRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
