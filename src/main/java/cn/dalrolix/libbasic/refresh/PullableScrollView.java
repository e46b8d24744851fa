package cn.dalrolix.libbasic.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView content of PullToRefreshLayout, which pulls it when it cannot scroll further.
 */
public class PullableScrollView extends ScrollView {

    /**
     * Adds nothing; the layout only checks its canScrollVertically.
     */
    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
