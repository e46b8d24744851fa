/*
 * Arranges children left to right in rows that wrap at the measured width, and can fold the result
 * to a fixed number of rows. On every pass, onMeasure rebuilds the row lists, the row bottom edges
 * and each child's left offset, and it hides all children. When folding, it appends the last child
 * overall, plus an optional tagged "more" view, to the last kept row. onLayout then shows and
 * positions only the views in whichever list was built, and every child's click is forwarded to
 * one FlawLayoutClickListener. Call setFoldLine before setFoldStatus, because only setFoldStatus
 * requests a new layout.
 */
package cn.dalrolix.libui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * A child whose tag equals this value becomes the "more" indicator: it is kept out of the rows
     * and shown only when folding leaves room for it.
     */
    public static final String TAG_MORE = "FLOW_MORE_VIEW";
    private FlawLayoutClickListener flawLayoutClickListener;
    private View moreView;

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    /**
     * When true, onLayout pushes the last item of the last shown row flush against the right edge.
     */
    private boolean needPutLastChildRight = false;


    /**
     * Number of rows kept when folded. Folding applies only while this is above zero and below the
     * row count, so the default -1 disables it.
     */
    private int foldLine = -1;
    /**
     * 折叠状态
     */
    private boolean foldStatus = false;

    /**
     * Rows of placed children. foldChildren holds the same row list objects, so edits made through
     * it during folding also change these rows.
     */
    private List<List<MyView>> children = new ArrayList<List<MyView>>();
    private List<List<MyView>> foldChildren = new ArrayList<List<MyView>>();
    /**
     * 每行的高度
     */
    private List<Integer> lineHeights = new ArrayList<Integer>();


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

        // wrap_content时宽高为包裹内容的宽高
        int wrapWidth = 0;
        int wrapHeight = 0;

        int lineWidth = 0;
        int lineHeight = 0;
        int childCount = getChildCount();
        //此处清除图片布局 很重要 不然每加载数据一次 moreView与children的数量都会多一次
        children.clear();
        foldChildren.clear();
        moreView = null;
        List<MyView> lineViews = new ArrayList<MyView>();
        lineHeights.clear();

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // Every child starts GONE, and onLayout makes visible only the views it places; this
            // is how folded rows and an unplaced more view stay hidden.
            view.setVisibility(GONE);
            // Installing this as each child's click listener replaces any listener the child
            // already had.
            view.setOnClickListener(this);
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            //保证view已经布局完毕
            measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int child_width = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int child_height = view.getMeasuredHeight() + params.topMargin + params.bottomMargin;

            // The cast requires every child tag to be null or a String.
            if (TAG_MORE.equals((String) view.getTag())) {
                moreView = view;
                continue;
            }
            // Rows break at the spec's width size, margins included. With width 300 and children
            // 120, 120 and 100 wide, the first two get offsets 0 and 120, and the third opens a
            // new row at 0. With an UNSPECIFIED size of 0, each child gets its own row.
            if (lineWidth + child_width <= widthSize) {
                lineWidth = lineWidth + child_width;
                lineViews.add(new MyView(view, i, lineWidth - child_width));
                lineHeight = Math.max(lineHeight, child_height);
            } else {
                // 换行记得与之前宽高比较
                wrapWidth = Math.max(wrapWidth, lineWidth);
                wrapHeight += lineHeight;

                // No empty row is added when the very first child is already wider than the row;
                // that child still starts a row of its own.
                if (!lineViews.isEmpty()) {
                    children.add(lineViews);
                    // Stores the running total, i.e. the bottom edge of this row, not the row's
                    // own height: rows 40 and 30 high give entries of 40 and then 70.
                    lineHeights.add(new Integer(wrapHeight));
                }
                lineViews = new ArrayList<MyView>();
                lineViews.add(new MyView(view, i, 0));
                lineWidth = child_width;
                lineHeight = child_height;
            }

        }
        // The final row is closed after the loop, which would not add it otherwise.
        if (!lineViews.isEmpty()) {
            wrapWidth = Math.max(wrapWidth, lineWidth);
            wrapHeight += lineHeight;
            children.add(lineViews);
            lineHeights.add(new Integer(wrapHeight));
        }

        //折叠
        if (foldStatus && foldLine > 0 && foldLine < children.size()) {
            foldLine = Math.min(foldLine, children.size());
            // The first foldLine rows are kept; list is the last kept row and myView is its last
            // item.
            for (int i = 0; i < foldLine; i++) {
                foldChildren.add(children.get(i));
            }
            List<MyView> list = foldChildren.get(foldLine - 1);
            MyView myView = list.get(list.size() - 1);
            View view = myView.view;
            LayoutParams params = (LayoutParams) view.getLayoutParams();

            //计算上一行最后一个item的剩余空间
            int left = getMeasuredWidth() - params.leftMargin - view.getMeasuredWidth() - myView.leftLength;
            // Below, currentChild_left becomes the room the final child needs (its width plus left
            // margin). It is compared with left, the space after myView measured against the width
            // from super.onMeasure.
            int currentChild_left = 0;
            // The final child of all rows stays visible by being moved onto the last kept row. Its
            // leftLength is set below to its offset within the last kept row.
            List<MyView> lastFoldViews = children.get(children.size() - 1);
            MyView lastFoldChildView = lastFoldViews.get(lastFoldViews.size() - 1);
            View currentChild = lastFoldChildView.view;
            LayoutParams currentChild_params = (LayoutParams) currentChild.getLayoutParams();
            int currentChild_width = currentChild.getMeasuredWidth();
            currentChild_left = currentChild_width + currentChild_params.leftMargin;

            // For example, with width 300 and myView at 200 and 60 wide, left is 40, so a final
            // child 50 wide replaces myView at 200. A more view 30 wide then fits
            // (300-200-50-30=20), goes at 200, and pushes the final child to 230.
            if (left < currentChild_left) {
                //剩余空间与剩余需要塞进去的空间比较  如果不多
                list.remove(myView);
                lastFoldChildView.leftLength = myView.leftLength;
                if (moreView != null) {
                    MarginLayoutParams moreParams = (MarginLayoutParams) moreView.getLayoutParams();
                    int moreLeftNeed = moreParams.leftMargin + moreView.getMeasuredWidth();
                    if (getMeasuredWidth() - myView.leftLength - currentChild_left - moreLeftNeed >= 0) {
                        list.add(new MyView(moreView, 0, myView.leftLength));
                        lastFoldChildView.leftLength += moreLeftNeed;
                    }
                }
                list.add(lastFoldChildView);

            } else {
                // Otherwise the final child goes right after myView. If left has room for both,
                // the more view sits there and the final child is shifted past it.
                lastFoldChildView.leftLength = myView.leftLength + params.leftMargin + view.getMeasuredWidth();
                if (moreView != null) {
                    MarginLayoutParams moreParams = (MarginLayoutParams) moreView.getLayoutParams();
                    if ((left - currentChild_left - (moreParams.leftMargin + moreView.getMeasuredWidth())) >= 0) {
                        list.add(new MyView(moreView, 0, myView.leftLength + params.leftMargin + view.getMeasuredWidth()));
                        lastFoldChildView.leftLength += moreParams.leftMargin + moreView.getMeasuredWidth();
                    }
                }
                list.add(lastFoldChildView);
            }
            // Unless the mode is EXACTLY, the folded height is the bottom edge of the last kept
            // row: 70 for two kept rows when lineHeights is 40, 70, 100.
            setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : wrapWidth
                    , heightMode == MeasureSpec.EXACTLY ? heightSize : lineHeights.get(foldLine - 1));
            return;
        }


        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : wrapWidth
                , heightMode == MeasureSpec.EXACTLY ? heightSize : wrapHeight);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        List<List<MyView>> layoutChildren = children;
        // Uses the same condition as onMeasure, so layout follows the lists that onMeasure built.
        if (foldStatus && foldLine > 0 && foldLine < children.size())
            layoutChildren = foldChildren;
        for (int i = 0; i < layoutChildren.size(); i++) {
            List<MyView> myViews = layoutChildren.get(i);
            for (int j = 0, len = myViews.size(); j < len; j++) {
                MyView myView = myViews.get(j);
                View view = myView.view;
                view.setVisibility(VISIBLE);
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                // Children sit on their row's bottom edge: top is that edge minus the child's
                // height and bottom margin, so shorter items align to the bottom.
                int child_height = view.getMeasuredHeight();
                int child_width = view.getMeasuredWidth();
                if (needPutLastChildRight && i == layoutChildren.size() - 1 && j == len - 1) {
                    // When the fold line equals the row count, this item stays GONE. Returning
                    // skips nothing, since this is the last item visited.
                    if (foldLine == children.size()) {
                        view.setVisibility(View.GONE);
                        return;
                    }
                    // The resulting left is the measured width minus the child's width, flush with
                    // the right edge, because the margin and offset terms cancel out.
                    int View_left = getMeasuredWidth() - (params.leftMargin + child_width + myView.leftLength);
                    view.layout(View_left + params.leftMargin + myView.leftLength
                            , lineHeights.get(i) - child_height - params.bottomMargin
                            , View_left + child_width + params.leftMargin + myView.leftLength
                            , lineHeights.get(i) - params.bottomMargin);
                } else {
                    // 布局每个View
                    view.layout(myView.leftLength + params.leftMargin
                            , lineHeights.get(i) - child_height - params.bottomMargin
                            , myView.leftLength + params.leftMargin + child_width
                            , lineHeights.get(i) - params.bottomMargin);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (flawLayoutClickListener != null)
            flawLayoutClickListener.onFlawLayoutClick(v);
    }

    public FlawLayoutClickListener getFlawLayoutClickListener() {
        return flawLayoutClickListener;
    }

    public void setFlawLayoutClickListener(FlawLayoutClickListener flawLayoutClickListener) {
        this.flawLayoutClickListener = flawLayoutClickListener;
    }

    public interface FlawLayoutClickListener {
        void onFlawLayoutClick(View view);
    }

    public void setNeedPutLastChildRight(boolean needPutLastChildRight) {
        this.needPutLastChildRight = needPutLastChildRight;
    }

    /**
     * Does not request a layout; the value takes effect on the next measure pass, such as the one
     * setFoldStatus triggers.
     */
    public void setFoldLine(int foldLine) {
        this.foldLine = foldLine;

    }

    public void setFoldStatus(boolean foldStatus) {
        this.foldStatus = foldStatus;
        requestLayout();
        postInvalidate();
    }

    public boolean isFoldStatus() {
        return foldStatus;
    }

    public class MyView {
        private View view;
        /**
         * Index of the child in getChildAt order; the more view is recorded with 0.
         */
        private int position;
        /**
         * 子view在所在行内的左偏移
         */
        private int leftLength;

        public MyView(View view, int position, int leftLength) {
            this.view = view;
            this.position = position;
            this.leftLength = leftLength;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getLeftLength() {
            return leftLength;
        }

        public void setLeftLength(int leftLength) {
            this.leftLength = leftLength;
        }

    }
}
