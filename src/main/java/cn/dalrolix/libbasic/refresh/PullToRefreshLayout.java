/*
 * Lets the user drag the first child, the content view, vertically, with tip texts added above and
 * below it. Drags are intercepted once they pass the touch slop and canPull allows them.
 * onTouchEvent then moves content and tips together through moveTo, which also notifies the scroll
 * listener. Releasing past the trigger height enters the REFRESHING or LOADING state and calls the
 * listener. The matching finish call shows the result, and after 500 ms the layout returns to IDLE
 * at offset 0.
 */
package cn.dalrolix.libbasic.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container around its first child, the pullable content (ListView,
 * HeaderGridView, Pullable*View). Pulled down at the top it calls onRefresh, pulled up at the
 * bottom onLoadMore; the caller ends them with refreshFinish / loadmoreFinish (0 success, 1 fail).
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    //拉动距离变化：下拉为正，上拉为负
    public interface OnRefreshScrollListener {
        void onRefreshScroll(float distance);
    }

    //是否可以下拉刷新
    public boolean mCanPull = true;
    //是否可以上拉加载
    public boolean mCanDown = true;
    //横向滑动不拦截，留给子view
    public boolean NEED_SCROLL_HORIZONTAL = false;

    /**
     * Only IDLE accepts new drags. REFRESHING and LOADING last until refreshFinish or
     * loadmoreFinish.
     */
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private int mState = IDLE;
    /**
     * This is the signed content offset in pixels: positive when pulled down, negative when pulled
     * up.
     */
    private float mDistance;
    /**
     * The drag direction is fixed when a drag starts from offset 0.
     */
    private boolean mPullDown;
    private float mDownX, mDownY, mLastY;
    /**
     * The trigger height is 60dp. For example, at density 3 it is 180 px, which is also the height
     * of each tip.
     */
    private final int mTriggerHeight;
    private View mContentView;
    private TextView mHeadView, mFootView;
    private OnRefreshListener mListener;
    private OnRefreshScrollListener mScrollListener;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must have at least one child. The tips are added after it, so they
        // are later children and are drawn on top.
        mContentView = getChildAt(0);
        mHeadView = addTip(ALIGN_PARENT_TOP);
        mFootView = addTip(ALIGN_PARENT_BOTTOM);
        // At offset 0 the header is translated a full trigger height above the top and the footer
        // the same amount below the bottom, which hides both.
        moveTo(0);
    }

    private TextView addTip(int rule) {
        TextView tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerHeight);
        lp.addRule(rule);
        addView(tip, lp);
        return tip;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setOnRefreshScrollListener(OnRefreshScrollListener listener) {
        mScrollListener = listener;
    }

    public void setRefreshBackground(int colorRes) {
        setBackgroundResource(colorRes);
    }

    public void refreshFinish(int refreshResult) {
        finish(REFRESHING, mHeadView, refreshResult == 0 ? "刷新成功" : "刷新失败");
    }

    public void loadmoreFinish(int refreshResult) {
        finish(LOADING, mFootView, refreshResult == 0 ? "加载成功" : "加载失败");
    }

    //显示结果后收起
    private void finish(int state, TextView tip, String text) {
        // The call is ignored unless the layout is in the matching state, so refreshFinish during
        // a load does nothing.
        if (mState != state) return;
        tip.setText(text);
        postDelayed(() -> {
            mState = IDLE;
            moveTo(0);
        }, 500);
    }

    private boolean canPull(float dy) {
        // Pulling down (dy > 0) needs the content at its top, and pulling up needs it at its
        // bottom. Both require the IDLE state and the matching enable flag.
        return mState == IDLE && (dy > 0 ? mCanPull && !mContentView.canScrollVertically(-1)
                : mCanDown && !mContentView.canScrollVertically(1));
    }

    private void moveTo(float distance) {
        mDistance = distance;
        mContentView.setTranslationY(distance);
        mHeadView.setTranslationY(distance - mTriggerHeight);
        mFootView.setTranslationY(distance + mTriggerHeight);
        // Prompt texts only change while IDLE, so the "in progress" text and the result text stay
        // in place during REFRESHING and LOADING.
        if (mState == IDLE) {
            mHeadView.setText(distance >= mTriggerHeight ? "释放立即刷新" : "下拉刷新");
            mFootView.setText(-distance >= mTriggerHeight ? "释放立即加载" : "上拉加载更多");
        }
        if (mScrollListener != null) mScrollListener.onRefreshScroll(distance);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is never intercepted, so children get the gesture. Only its start point is
        // recorded, for the slop test.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) return false;
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        // The drag is taken only when the vertical move passes the touch slop and canPull agrees.
        // With NEED_SCROLL_HORIZONTAL set, a mostly horizontal move is also left to the child.
        if (Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()
                || NEED_SCROLL_HORIZONTAL && Math.abs(dx) > Math.abs(dy) || !canPull(dy)) return false;
        // mLastY starts here, so the first MOVE in onTouchEvent measures from the point of
        // interception, not from DOWN.
        mLastY = ev.getY();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // Moves are ignored while a refresh or load is running. At rest, a move is
                // accepted only in a direction canPull allows.
                if (mState != IDLE || mDistance == 0 && !canPull(dy)) break;
                if (mDistance == 0) mPullDown = dy > 0;
                float distance = mDistance + dy / 2;//拉动阻力
                // The halved step is the drag resistance: a 40 px finger move shifts the content
                // by 20 px. The clamp stops a drag from crossing offset 0 into the other
                // direction.
                moveTo(mPullDown ? Math.max(distance, 0) : Math.min(distance, 0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState != IDLE) break;
                // Releasing at or past the trigger holds the content at exactly the trigger height
                // until the finish call. Anything shorter springs back to 0.
                if (mDistance >= mTriggerHeight) {
                    mState = REFRESHING;
                    moveTo(mTriggerHeight);
                    mHeadView.setText("正在刷新...");
                    if (mListener != null) mListener.onRefresh(this);
                } else if (mDistance <= -mTriggerHeight) {
                    mState = LOADING;
                    moveTo(-mTriggerHeight);
                    mFootView.setText("正在加载...");
                    if (mListener != null) mListener.onLoadMore(this);
                } else {
                    moveTo(0);
                }
                break;
        }
        // Always consuming the event keeps the rest of the gesture coming to this layout.
        return true;
    }
}
