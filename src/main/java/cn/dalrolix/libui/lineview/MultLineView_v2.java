/*
 * Draws several percent series as line charts on one canvas, with six value labels on the left,
 * grid lines, the first and last date below, a gradient fill under the first series, and a touch
 * marker. setLines parses the strings and derives the shared maximum, minimum, midpoint and
 * labels. Each onDraw recomputes every series' pixel points through computeXY and computeY and
 * draws from them. Touches map a finger x to a point index through linePointSparseArray, which
 * onDraw rebuilds, and the listener gets the matching values during drawing. Loading and no-data
 * states replace the whole chart with a caption.
 */
package cn.dalrolix.libui.lineview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import cn.dalrolix.libui.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * State lives in mutable fields that setters write and that onDraw and the touch handlers read.
 * setLineColor, setLineSize, setShadowColor and setNumTypeFace do not call invalidate, so their
 * changes appear only on a redraw triggered elsewhere.
 */
@SuppressWarnings("ALL")
public class MultLineView_v2 extends View {

    /**
     * Set only in onMeasure. Every coordinate in onDraw, computeXY and computeY derives from
     * these, so drawing before the first measure uses a zero size.
     */
    private int mViewWidth, mViewHeight;
    private float mMarkerViewTextSize;
    private int portfolioReturnContent;
    private int benchmarkYieldContent;

    //默认边距的大小
    private int mBottomMargeSize, mLeftLineMargeSize, mRightLineMargeSize, mTopMargeSize;
    //跟左边百分比数字相隔的大小
    private int mLeftPercentNumMargeLeftSize;

    //日期跟底部边距的区域
    private int mDateMargeTopHigh;

    private int mDateTextColor, mDateTextSize;

    private Paint mPaint;
    private TextPaint mTextPaint;
    private int mStockLineColor;

    //左侧显示的百分比的数值,最大值和最小值以及中间值
    Float[] mleftPointValue_Float = new Float[6];

    /**
     * Maximum and minimum over every value passed to setLines, plus their midpoint, which is the
     * value placed halfway between the top and bottom label rows.
     */
    Float mMaxValue_Y, mMinValue_Y, mMiddleValue_Y;
    //最大、最小值点距离顶部或底部的距离
    float mUpDownLineY;

    //左侧显示的百分比的字号大小，以及颜色
    private int mLeftPercentNumTextSize, mLeftPercentNumTextColor;

    private int mBgLineColor;
    //画布的背景颜色
    private int mBgColor = -0xa0604;

    //日期的显示列表
    ArrayList<String> mDateList;

    //所有线的数据
    ArrayList<ArrayList<String>> mLinesList = new ArrayList<>();

    //每条线的多个点单独算出来
    private ArrayList<LineInfoBean> mStockLineList = new ArrayList<>();
    //每条线的所有数据转为float
    ArrayList<Float> mStockPercentList_Float = new ArrayList<>();
    /**
     * For each key this holds the highest on-screen point among all series. It is rebuilt on every
     * draw, so getClickedItem only sees points from the last completed draw.
     */
    private SparseArray<LinePoint> linePointSparseArray = new SparseArray<>();

    //阴影
    private Paint shadowPaint;
    /**
     * Outline of the fill under the first series, reset and rebuilt on every draw.
     */
    private Path shadowPath;
    private int startColor;
    private int endColor;
    private Typeface typeface;
    /**
     * Set by getClickedItem and read by onDraw when it notifies the listener.
     */
    private int touchLocation;//也是索引

    /**
     * Set on ACTION_DOWN and cleared on lift, on dragging outside the view, and when the gesture
     * turns vertical. onDraw draws the marker and calls the listener only while this is true.
     */
    private boolean isShowMarkerView = false;
    private boolean isLoading = false;
    private String loadingText = "";
    /**
     * Runs from 0 to 4 each cycle. The update listener turns the integer part into zero to three
     * trailing dots on the loading caption.
     */
    private ValueAnimator toDestAnim = ValueAnimator.ofFloat(0f, 4.0f);
    /**
     * While false, the no-data caption replaces the chart. Only setLoading sets it back to true.
     */
    private boolean hasData = true;

    private Context mContext;
    private MarkerView markerView;
    private OnItemSelectedListener itemSelectedListener;
    /**
     * Kept after the finger lifts, but drawn only while isShowMarkerView is true.
     */
    private LinePoint selectedLinePoint;


    public MultLineView_v2(Context context) {
        this(context, null);
    }

    /**
     * Sizes and colors stay zero until the setters run, so an unconfigured chart draws with zero
     * margins and zero text sizes.
     */
    public MultLineView_v2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        markerView = new MarkerView(context);

        shadowPaint = new Paint();
        shadowPath = new Path();

        startColor = Color.parseColor("#264E6CE6");
        endColor = Color.parseColor("#00000000");

        //设置动画
        toDestAnim.setRepeatCount(ValueAnimator.INFINITE);
        toDestAnim.setRepeatMode(ValueAnimator.RESTART);
        // Four seconds over the 0..4 range makes each dot step last one second. With INFINITE and
        // RESTART, the caption cycles from no dots to three dots until cancelled.
        toDestAnim.setDuration(4000);
        toDestAnim.setInterpolator(new LinearInterpolator());
        toDestAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value 4.0 matches no branch and keeps the previous caption. Every update
                // still calls invalidate, which repaints the caption through onDraw's isLoading
                // branch.
                if (0 <= (float) animation.getAnimatedValue() && (float) animation.getAnimatedValue() < 1) {
                    loadingText = "正在加载";
                } else if (1 <= (float) animation.getAnimatedValue() && (float) animation.getAnimatedValue() < 2) {
                    loadingText = "正在加载.";
                } else if (2 <= (float) animation.getAnimatedValue() && (float) animation.getAnimatedValue() < 3) {
                    loadingText = "正在加载..";
                } else if (3 <= (float) animation.getAnimatedValue() && (float) animation.getAnimatedValue() < 4) {
                    loadingText = "正在加载...";
                }
                invalidate();
            }
        });
    }

    private String numTypeFace;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loading animation if the view was still loading, because
        // onDetachedFromWindow cancelled it.
        if (isLoading && toDestAnim != null && !toDestAnim.isRunning()) {
            toDestAnim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (toDestAnim != null) {
            toDestAnim.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setNumTypeFace(String numTypeFace) {
        this.numTypeFace = numTypeFace;
    }

    /**
     * Starting also clears the no-data state. Stopping redraws only when the animator was running,
     * so calling this with false twice redraws once.
     */
    public void setLoading(boolean loading) {
        if (toDestAnim == null) {
            return;
        }
        isLoading = loading;
        hasData = true;
        if (isLoading) {
            toDestAnim.start();
        } else {
            if (toDestAnim.isRunning()) {
                toDestAnim.cancel();
                invalidate();
            }
        }
    }

    /**
     * Cancels the animation and redraws so onDraw shows the no-data caption. Any later setLoading
     * call leaves this state.
     */
    public void setHasNoData() {
        hasData = false;
        isLoading = false;
        if (toDestAnim != null) {
            if (toDestAnim.isRunning()) {
                toDestAnim.cancel();
            }
        }
        invalidate();
    }

    /**
     * Passes the raw sp value stored by setDateNum as the marker text size, which stays zero
     * unless setDateNum ran first.
     */
    public void setMarkerViewBackgroundAndLineColor(int backgroundColor, int lineColor) {
        if (markerView != null) {
            markerView.setupLayoutResource(mContext, R.layout.libui_custom_marker_view, backgroundColor, mMarkerViewTextSize, lineColor);
        }
    }

    public void setMarkerLineColor(int color) {
        if (markerView != null) {
            markerView.setMarkerLineColor(mContext, color);
        }
    }

    /**
     * Takes color resource ids, not color values, and resolves them immediately. The gradient
     * picks them up on the next draw, which this method does not request.
     */
    public void setShadowColor(int startColor, int endColor) {
        this.startColor = ContextCompat.getColor(mContext, startColor);
        this.endColor = ContextCompat.getColor(mContext, endColor);
    }

    public void setMarkeViewText(int portfolioReturnContent, int benchmarkYieldContent) {
        this.portfolioReturnContent = portfolioReturnContent;
        this.benchmarkYieldContent = benchmarkYieldContent;
    }

    /**
     * Running totals of horizontal and vertical movement since ACTION_DOWN, used to decide whether
     * this view or its parent owns the gesture.
     */
    private int deltaX = 0;
    private int deltaY = 0;
    private float mLastX;
    private float mLastY;

    /**
     * Runs ahead of onTouchEvent for every event, so the parent hand-off below still happens while
     * loading or without data, when onTouchEvent ignores the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //重置移动距离
                getParent().requestDisallowInterceptTouchEvent(true);
                // On down, the parent was just told not to intercept, so a horizontal drag reaches
                // this view. The totals restart for the new gesture.
                deltaX = 0;
                deltaY = 0;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                //累计移动距离，横向移动为主时自己处理事件，否则交给父View
                deltaX += Math.abs((int) (x - mLastX));
                // Each per-event delta is truncated to int before taking its absolute value, so a
                // move of 0.8 px adds nothing.
                deltaY += Math.abs((int) (y - mLastY));
                // Compares running totals, so a gesture that began horizontally can still go to
                // the parent once its vertical total overtakes. Example: moves of (5,1) then (0,6)
                // give totals 5 and 7, so the parent may intercept and the marker hides.
                if (isLoading || !hasData || Math.abs(deltaY) > Math.abs(deltaX)) {
                    // 允许父View拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                    isShowMarkerView = false;
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemUnSelected();
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Stored after every event, including down, so the next move measures from the latest
        // position.
        mLastX = x;
        mLastY = y;
        return super.dispatchTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even when the event is ignored keeps this view as the receiver for the
        // rest of the gesture.
        if (mLinesList.isEmpty() || isLoading || !hasData) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isShowMarkerView = true;
                // Only x is used, so the finger's height has no effect on which point is picked.
                selectedLinePoint = getClickedItem(x);
                if (selectedLinePoint != null) {
                    markerView.setXY(selectedLinePoint.x, selectedLinePoint.y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                selectedLinePoint = getClickedItem(x);
                if (selectedLinePoint != null) {
                    markerView.setXY(selectedLinePoint.x, selectedLinePoint.y);
                    invalidate();
                }
                Log.e(MultLineView_v2.class.getSimpleName(), "move  x:" + x + ";y:" + y + ";viewWidth:" + viewWidth + "；viewHeight：" + viewHeight);
                // Leaving the view bounds hides the marker. The lookup above has already run, with
                // x clamped inside getClickedItem.
                if (y < 0 || x < 0 || x > viewWidth || y > viewHeight) {
                    isShowMarkerView = false;
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemUnSelected();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            // Lifting hides the marker and notifies the listener. ACTION_CANCEL above leaves the
            // marker state as it is.
            case MotionEvent.ACTION_UP:
                isShowMarkerView = false;
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemUnSelected();
                }
                invalidate();
                break;
        }
        return true;
    }


    /**
     * Assumes evenly spaced keys from 0 upward, as onDraw stores them. One step is the span
     * between the first and last stored x divided by the key count minus one.
     */
    private LinePoint getClickedItem(float x) {
        if (linePointSparseArray.size() == 0) {
            return null;
        }
        float leftX = linePointSparseArray.get(0).x;
        float distance = linePointSparseArray.get(linePointSparseArray.size() - 1).x - leftX;
        float itemLength = distance / (linePointSparseArray.size() - 1);
        // Example: points at x 100, 200, 300 and 400 give a step of 100. A touch at 260 gives
        // (260-100)/100 = 1.6, truncated to index 1, so the pick floors rather than rounding to
        // the nearest point.
        touchLocation = (int) ((x - leftX) / itemLength);
        if (touchLocation < 0) {
            touchLocation = 0;
        }
        // Touches left of the first point or right of the last clamp to the end indexes.
        if (touchLocation > linePointSparseArray.size() - 1) {
            touchLocation = linePointSparseArray.size() - 1;
        }
        return linePointSparseArray.get(touchLocation, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This color and the 1 px width serve the grid lines. Each series later sets its own width
        // and color.
        mPaint.setColor(mBgLineColor);
        mPaint.setStrokeWidth(1);

        // The loading and no-data captions use a fixed 12dp size and the date color. Their x uses
        // integer division and subtracts twice the date text size to start left of centre.
        mTextPaint.setTextSize(dip2px(mContext, 12));
        mTextPaint.setColor(mDateTextColor);

        if (isLoading) {
            canvas.drawText(loadingText, mViewWidth / 2 - mDateTextSize * 2, mViewHeight / 2, mTextPaint);
            return;
        }

        if (!hasData) {
            loadingText = "暂无数据";
            canvas.drawText("暂无数据", mViewWidth / 2 - mDateTextSize * 2, mViewHeight / 2, mTextPaint);
            return;
        }

        // Points are rebuilt from the data and the current size on every draw, so a size change
        // takes effect without calling setLines again.
        mStockLineList.clear();
        //计算每条线的点的坐标，在onDraw（）中直接根据这些点画线
        for (ArrayList<String> lineColor : mLinesList) {
            computeXY(lineColor);
        }

        // This list holds only the last series parsed by setLines. When it is empty, the draw
        // stops here.
        if (mStockPercentList_Float.size() == 0) {
            return;
        }

        mTextPaint.setTextSize(mLeftPercentNumTextSize);
        mTextPaint.setColor(mLeftPercentNumTextColor);
        // The typeface is loaded from assets on every draw while a name is set. A failed load is
        // logged and the paint keeps its previous typeface.
        if (!TextUtils.isEmpty(numTypeFace)) {
            try {
                typeface = Typeface.createFromAsset(mContext.getAssets(), numTypeFace);
                if (null != typeface) {
                    mTextPaint.setTypeface(typeface);
                }
            } catch (Exception e) {
                Log.e("LineSeniorView2", e.toString());
            }
        }
        // Vertical gap between the six label rows: the height minus the margins and the top and
        // bottom padding, split into five gaps. Example: height 600, bottom margin 40, top 0 and
        // padding 10 give (600-40-20)/5 = 108 px.
        float mTempYAxisSize = (mViewHeight - mTopMargeSize - mBottomMargeSize - mUpDownLineY * 2) / (mleftPointValue_Float.length - 1);

        //mStockPercentList_Float一组数据里的最大值和最小值是否和所有数据的最大值和最小值相等。（因为曲线是占满控件的，也就是最大值点的Y值在控件最顶部，最小值点的Y值在最底部）
        if (((int) (mMaxValue_Y * 100) != (int) (mMiddleValue_Y * 100) && (int) (mMinValue_Y * 100) != (int) (mMiddleValue_Y * 100))) {
            //画左侧的数字和底部的线
            for (int i = 0; i < mleftPointValue_Float.length; i++) {
                // Reached when both extremes differ from the midpoint at hundredths, so all six
                // labels and grid lines are drawn. Index 0, the maximum, is on the top row.
                String currentYValueString = valueFormatFloat(String.valueOf(mleftPointValue_Float[i])) + "%";
                float leftDefaultToDateWidth = mTextPaint.measureText(currentYValueString);
                // Text is placed by its baseline. The grid line drawn next is raised by half the
                // label size, the same offset computeY subtracts, so lines and points sit level
                // with the label text.
                canvas.drawText(currentYValueString, mLeftLineMargeSize - mLeftPercentNumMargeLeftSize - leftDefaultToDateWidth, mTopMargeSize + mUpDownLineY + i * mTempYAxisSize, mTextPaint);
                //底部的线的话要跟左侧的字替换位置
                canvas.drawLine(mLeftLineMargeSize, mTopMargeSize + mUpDownLineY + i * mTempYAxisSize - mLeftPercentNumTextSize / 2, mViewWidth - mRightLineMargeSize, mTopMargeSize + mUpDownLineY + i * mTempYAxisSize - mLeftPercentNumTextSize / 2, mPaint);
            }
        } else {
            //因为你的最高点都是在顶部，最低点都是在底部，那就单独画一个值就好了，不用选择什么位置了，很明显肯定是在正中间
            String currentYValueString = valueFormatFloat(String.valueOf(mleftPointValue_Float[1])) + "%";
            // Reached when max or min truncates to the same hundredth as the midpoint, as when
            // every value is equal. Only one label is drawn, near the second row, with no grid
            // lines.
            float leftDefaultToDateWidth = mTextPaint.measureText(currentYValueString);
            canvas.drawText(currentYValueString, mLeftLineMargeSize - mLeftPercentNumMargeLeftSize - leftDefaultToDateWidth, mTopMargeSize + mUpDownLineY + mTempYAxisSize + mDateTextSize / 2, mTextPaint);
        }

        //画日期
        if (mDateList != null) {
            mTextPaint.setTextSize(mDateTextSize);
            mTextPaint.setColor(mDateTextColor);
            mPaint.setColor(mBgLineColor);

            //最后一个字符占用的宽度
            float lastDateWidth = mTextPaint.measureText(mDateList.get(mDateList.size() - 1));
            // The first date starts at the left margin and the last ends at the right margin. Both
            // baselines sit one date text size plus the label gap below the bottom row, and only
            // these two dates are drawn.
            canvas.drawText(mDateList.get(0), mLeftLineMargeSize, mTopMargeSize + mUpDownLineY + (mleftPointValue_Float.length - 1) * mTempYAxisSize + mDateTextSize + mLeftPercentNumMargeLeftSize, mTextPaint);
            canvas.drawText(mDateList.get(mDateList.size() - 1), mViewWidth - lastDateWidth - mRightLineMargeSize, mTopMargeSize + mUpDownLineY + (mleftPointValue_Float.length - 1) * mTempYAxisSize + mDateTextSize + mLeftPercentNumMargeLeftSize, mTextPaint);
        }
        //画线
        float dateLineHeigh = mTempYAxisSize * (mleftPointValue_Float.length - 1) + mTopMargeSize + mUpDownLineY;
        // The bottom row's y less half the label gap, using integer division. This is the floor of
        // the fill and is passed to the marker.
        dateLineHeigh -= mLeftPercentNumMargeLeftSize / 2;

        // Cleared before the series loop so each draw stores only current points.
        linePointSparseArray.clear();
        shadowPath.reset();
        // colors.get(i) is indexed per line; a line without its own color uses the stock line color.
        // setLineColor appends, so calling it twice adds more colors instead of replacing them.
        if (colors != null) {
            //逐条画线
            for (int i = 0; i < mStockLineList.size(); i++) {
                LineInfoBean info = mStockLineList.get(i);
                // Each series' stroke width comes from setLineSize by index, defaulting to 4 px
                // when unset or when the list is shorter than the series count.
                if (lineSize == null || lineSize.size() <= 0) {
                    mPaint.setStrokeWidth(4);
                } else {
                    if (i < lineSize.size()) {
                        mPaint.setStrokeWidth(lineSize.get(i));
                    } else {
                        mPaint.setStrokeWidth(4);
                    }
                }
                mPaint.setColor(i < colors.size() ? colors.get(i) : mStockLineColor);

                //每条线的多个点单独的XY值
                float[] linePointXAxis = info.x;
                // The branch below tests the last parsed series' length, not this series' length.
                // A single value there makes every series draw one segment from the left margin at
                // mid-height to its first point.
                float[] linePointYAxis = info.y;

                //为了避免出现数据只有一条，计算线条的X轴间隔的时候分母是0的情况。这里将只有一条数据的情况剔除出来单独处理
                if (mStockPercentList_Float.size() != 1) {
                    //列表的点的长度
                    for (int j = 0; j < linePointYAxis.length; j++) {
                        //阴影只由第一条线围成，从底部线开始，沿着线的各点，最后回到底部线闭合
                        if (j == 0) {
                            // Only the first series builds the fill outline. It starts on the
                            // floor under the first point, rises to that point, follows each
                            // point, then drops to the floor under the last point before closing.
                            if (i == 0) {
                                shadowPath.moveTo(linePointXAxis[j], dateLineHeigh);
                                shadowPath.lineTo(linePointXAxis[j], linePointYAxis[j]);
                            }
                        } else {
                            if (i == 0) {
                                shadowPath.lineTo(linePointXAxis[j], linePointYAxis[j]);
                                if (j == (linePointYAxis.length - 1)) {
                                    shadowPath.lineTo(linePointXAxis[j], dateLineHeigh);
                                    shadowPath.close();
                                }
                            }
                            // Point j is registered under key j - 1 while drawing segment j-1 to
                            // j, so the first point of a series never becomes selectable.
                            initLinePointSparseArray(j - 1, linePointXAxis[j], linePointYAxis[j]);
                            canvas.drawLine(linePointXAxis[j - 1], linePointYAxis[j - 1], linePointXAxis[j], linePointYAxis[j], mPaint);
                        }
                    }
                } else {
                    //说明只有一条数据的情况，特殊处理，就画一条从左边起始的点到这个点
                    canvas.drawLine(mLeftLineMargeSize, mViewHeight / 2, linePointXAxis[0], linePointYAxis[0], mPaint);
                }

                // The fill is painted right after the first series, so it lies over that line and
                // under every later series.
                if (i == 0) {
                    // Vertical gradient from the view's top in startColor to the floor in
                    // endColor. CLAMP extends the end colors beyond that span.
                    LinearGradient linearGradient = new LinearGradient(mLeftLineMargeSize, 0, mLeftLineMargeSize, dateLineHeigh, startColor, endColor, Shader.TileMode.CLAMP);
                    shadowPaint.setShader(linearGradient);
                    // SRC_ATOP blends the fill with what is already drawn and keeps the
                    // destination's alpha.
                    shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                    canvas.drawPath(shadowPath, shadowPaint);
                }
            }
        }
        // The listener is called from inside onDraw, so it fires on every redraw while the marker
        // is shown, not once per touch.
        if (isShowMarkerView) {
            if (selectedLinePoint != null && mDateList != null && mLinesList != null) {
                if (itemSelectedListener != null && mLinesList.size() > 1 && touchLocation + 1 < mDateList.size()
                        && touchLocation + 1 < mLinesList.get(0).size() && touchLocation + 1 < mLinesList.get(1).size()) {
                    // Points are keyed from the second sample (key j - 1), so the date and both lines
                    // are read one step ahead of the key; the listener is only called with two lines set.
                    itemSelectedListener.onItemSelected(mDateList.get(touchLocation + 1), mLinesList.get(0).get(touchLocation + 1), mLinesList.get(1).get(touchLocation + 1));
                }
                // The marker draws at the position set in the touch handler, using the floor y
                // computed above.
                markerView.draw(canvas, dateLineHeigh);
            }
        }

    }

    /**
     * Keeps, per key, the point with the smallest y, which is highest on screen. On a tie, the
     * earlier series stays. Example: y 120 from series 0 then y 80 from series 1 leaves y 80.
     */
    private void initLinePointSparseArray(int key, float x, float y) {
        LinePoint newLinePoint = new LinePoint(x, y);
        LinePoint currentLinePoint = linePointSparseArray.get(key, null);
        if (currentLinePoint == null || currentLinePoint.y > y) {
            linePointSparseArray.put(key, newLinePoint);
        }
    }

    /**
     * Maps a value to a pixel y. The maximum goes to the top row and the minimum to the bottom
     * row, both raised by half the label text size to match the grid lines.
     */
    private float computeY(float ytem) {
        // Extremes are matched by truncating to hundredths, so a value in the same hundredth as
        // max or min snaps to the top or bottom row.
        if (((int) (ytem * 100) == (int) (mMaxValue_Y * 100) || (int) (ytem * 100) == (int) (mMinValue_Y * 100))) {

            if (ytem > mMiddleValue_Y) {
                return mTopMargeSize + mUpDownLineY - mLeftPercentNumTextSize / 2;
            } else {
                return mViewHeight - mBottomMargeSize - mUpDownLineY - mLeftPercentNumTextSize / 2;
            }
        } else {
            float mTempYAxisSize = (mViewHeight - mBottomMargeSize - mTopMargeSize - mUpDownLineY * 2) / 2;
            // A linear scale around the midpoint: (v - mid) over half the range, mapped onto half
            // the plot height. Example: half height 270, max 10, min -5, mid 2.5 and v 6.25 give 1
            // - 3.75/7.5 = 0.5, so 135 plus top padding minus half the text size.
            return mTempYAxisSize * (1 - (ytem - mMiddleValue_Y) / Math.abs(((mMaxValue_Y - mMinValue_Y) / 2))) + mTopMargeSize + mUpDownLineY - mLeftPercentNumTextSize / 2;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Cached here for onDraw, so drawing follows the measured size.
        mViewWidth = measureWidth(widthMeasureSpec);
        mViewHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    /**
     * 测量view的宽度
     */
    private int measureWidth(int widthMeasureSpec) {
        return getMeasurement(widthMeasureSpec, 800);
    }

    /**
     * 测量view的高度
     */
    private int measureHeight(int heightMeasureSpec) {
        return getMeasurement(heightMeasureSpec, 600);
    }

    /**
     * wrap_content takes the smaller of the preferred size and the limit; exact and match_parent
     * sizes are used as given; an unconstrained parent gets the preferred size. Example:
     * wrap_content width under a 500 px limit gives min(800, 500) = 500.
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int mSpecSize = MeasureSpec.getSize(measureSpec);// 我们在布局中写的具体数值 比如 50dp
        int result = 0;
        int mSpecMode = MeasureSpec.getMode(measureSpec);  // 测量的类型
        switch (mSpecMode) {
            case MeasureSpec.AT_MOST: //当布局参数设置为wrap_content时
                result = Math.min(preferred, mSpecSize);
                break;
            case MeasureSpec.EXACTLY: //当布局参数设置为精确值或者match_parent时
                result = mSpecSize;
                break;
            case MeasureSpec.UNSPECIFIED://父类不需要限制
            default:
                result = preferred;
                break;
        }
        return result;
    }

    //dp转化为pix
    private static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 7dp at density 1.5
        // gives 10.5 + 0.5 = 11.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * float的值保留两位小数
     */
    public static String valueFormatFloat(String valueString) {
        // Text that fails to parse falls back to 0 and formats as "0.00".
        double value = 0d;
        try {
            value = Double.valueOf(valueString);
        } catch (Exception e) {

        }
        // The pattern always prints two decimals and at least one integer digit. The
        // default-locale instance decides the decimal separator. Example: "3.14159" gives "3.14"
        // and "7" gives "7.00".
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        df.applyPattern("###0.00");
        BigDecimal b1;
        b1 = new BigDecimal(Double.toString(value));
        value = b1.multiply(new BigDecimal(Double.toString(100))).doubleValue() / 100;
        return df.format(value);
    }

    /**
     * 背景上矩形的一些属性
     */
    public void setStockRect(float bottomMargeSizeDp, float leftLineMargeSizeDp, float rightLineMargeSizeDp, float upDownLineYDp, int bgLineColor, int stockLineColor) {
        // Margins and padding arrive in dp and are stored as whole pixels. The top and bottom
        // padding keeps the extreme points off the plot edges.
        this.mBottomMargeSize = dip2px(mContext, bottomMargeSizeDp);//底部间距
        this.mLeftLineMargeSize = dip2px(mContext, leftLineMargeSizeDp);//左侧间距
        this.mRightLineMargeSize = dip2px(mContext, rightLineMargeSizeDp);//右侧间距
        this.mUpDownLineY = dip2px(mContext, upDownLineYDp);//最大、最小值点距离顶部或底部的距离

        this.mBgLineColor = bgLineColor;
        this.mStockLineColor = stockLineColor;
        invalidate();
    }

    /**
     * 底部日期的参数
     */
    public void setDateNum(float dateTextSizeSp, int dateTextColor, float dateMargeTopHighDp) {
        // The marker keeps the raw sp value, while the date size is converted with the dp density,
        // so font scaling does not apply to dates.
        this.mMarkerViewTextSize = dateTextSizeSp;
        this.mDateTextSize = dip2px(mContext, dateTextSizeSp);
        this.mTopMargeSize = 0;//顶部距离，这里最高点与控件顶部完全接触，所以mTopMargeSize为0
        this.mDateTextColor = dateTextColor;
        this.mDateMargeTopHigh = dip2px(mContext, dateMargeTopHighDp);

        invalidate();
    }

    /**
     * 左侧百分比数字的参数
     */
    public void setLeftPercentNum(float leftPercentNumTextSizeDp, int leftPercentNumTextColor, float leftPercentNumMargeLeftSizeDp) {
        // Both sizes use the dp density. The label text size also sets the half-size offset shared
        // by grid lines and points.
        this.mLeftPercentNumTextSize = dip2px(mContext, leftPercentNumTextSizeDp);
        this.mLeftPercentNumTextColor = leftPercentNumTextColor;
        this.mLeftPercentNumMargeLeftSize = dip2px(mContext, leftPercentNumMargeLeftSizeDp);

        invalidate();
    }

    //设置底部文字日期
    public void setDateList(ArrayList dateList) {
        // The list is kept by reference, and only its first and last entries are drawn.
        this.mDateList = dateList;
        invalidate();
    }

    /**
     * 设置x轴挑选的数目和数组
     */
    public void setXaxis(ArrayList xAxisModels, int x_num) {
        //如果等于1或者x轴要显示的坐标轴数字大于原来，则什么不做
        if (x_num == 1 || x_num > xAxisModels.size()) {
            // Requesting one label, or more labels than exist, leaves the current date list
            // unchanged.
            return;
        }
        ArrayList xAxisModelss = new ArrayList();
        if (xAxisModels.size() > x_num) {
            for (int i = 0; i < x_num; i++) {
                if (i == 0) {
                    // Picks x_num evenly spaced entries including both ends. Example: 10 entries
                    // and x_num 4 give indexes 0, 3, 6 and 9. An x_num equal to the size copies
                    // the whole list; zero or negative yields an empty list.
                    Object item = xAxisModels.get(xAxisModels.size() / (x_num - 1) * i + 0);
                    xAxisModelss.add(item);
                } else {
                    Object item = xAxisModels.get((xAxisModels.size() - 1) * i / (x_num - 1));
                    xAxisModelss.add(item);
                }
            }
        } else {
            xAxisModelss.addAll(xAxisModels);
        }
        setDateList(xAxisModelss);
    }

    //设置多折线设置多折线,设置之后就直接进行数据的展示了
    public void setLines(ArrayList<ArrayList<String>> linesList) {
        // A null or empty list clears the series and redraws. The derived max, min and labels keep
        // their previous values.
        if (linesList == null || linesList.size() == 0) {
            this.mLinesList.clear();
            invalidate();
            return;
        }
        // The caller's list is kept by reference, so later edits to it show on the next draw
        // without rescaling.
        this.mLinesList = linesList;
        ArrayList tempAll = new ArrayList();
        for (ArrayList<String> stringArrayList : this.mLinesList) {
            // A new list is created for each series, so after the loop it holds only the last
            // series, whose count sets the x step in computeXY. Non-numeric text makes
            // Float.valueOf throw.
            this.mStockPercentList_Float = new ArrayList();
            //遍历每一条线，求这每一条数据的最大最小值
            for (int i = 0; i < stringArrayList.size(); i++) {
                mStockPercentList_Float.add(Float.valueOf(stringArrayList.get(i)));
                tempAll.add(mStockPercentList_Float.get(i));
            }
        }
        //从小到大排序
        Collections.sort(tempAll);

        //最大值就是最后一个
        mleftPointValue_Float[0] = (float) tempAll.get(tempAll.size() - 1);
        //最小值就是第一个
        mleftPointValue_Float[this.mleftPointValue_Float.length - 1] = (float) tempAll.get(0);
        // Fills labels 4 down to 1 from the bottom, each one fifth of the range above the one
        // below. Example: max 10 and min -5 give a step of 3 and labels 10, 7, 4, 1, -2, -5.
        for (int i = this.mleftPointValue_Float.length - 2; i > 0; i--) {
            //相邻两个数字之间的差值都是(mleftPointValue_Float[0]-mleftPointValue_Float[mleftPointValue_Float.length-1]))/5
            mleftPointValue_Float[i] = (mleftPointValue_Float[i + 1]) + (mleftPointValue_Float[0] - mleftPointValue_Float[this.mleftPointValue_Float.length - 1]) / (mleftPointValue_Float.length - 1);
        }

        mMaxValue_Y = (float) tempAll.get(tempAll.size() - 1);
        mMinValue_Y = (float) tempAll.get(0);

        mMiddleValue_Y = ((float) tempAll.get(0) + (float) tempAll.get(tempAll.size() - 1)) / 2;

        invalidate();
    }

    /**
     * Builds one series' pixel points and appends them to mStockLineList. An empty series yields
     * empty arrays.
     */
    private void computeXY(ArrayList<String> list) {
        float[] xPoint = new float[list.size()];
        float[] yPoint = new float[list.size()];
        if (list.size() > 1) {
            // The step uses the last parsed series' count, while the loop pins this series' own
            // last point to the right margin. Example: width 800, margins 60 and 20 and five
            // values give a step of 180 and x 60, 240, 420, 600, 780.
            float tempXPixel = (float) (mViewWidth - mLeftLineMargeSize - mRightLineMargeSize) / (mStockPercentList_Float.size() -
                    1);
            //x轴坐标的个数计算
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    xPoint[i] = mLeftLineMargeSize;
                } else if (i == list.size() - 1) {
                    xPoint[i] = mViewWidth - mRightLineMargeSize;
                } else {
                    xPoint[i] = xPoint[i - 1] + tempXPixel;
                }
            }
            //y轴坐标的个数计算
            for (int i = 0; i < list.size(); i++) {
                float tempY_Value = Float.valueOf(list.get(i));
                if (tempY_Value > mMiddleValue_Y) {
                    yPoint[i] = computeY((tempY_Value));
                } else if (tempY_Value == mMiddleValue_Y) {
                    // A value exactly equal to the midpoint goes to half the view height instead
                    // of through computeY. A NaN value matches no branch and stays at y 0.
                    yPoint[i] = mViewHeight / 2;
                } else if (tempY_Value < mMiddleValue_Y) {
                    yPoint[i] = computeY((tempY_Value));
                }
            }
        } else if (list.size() == 1) {
            // A lone value sits at the right margin.
            xPoint[0] = mViewWidth - mRightLineMargeSize;
            float tempY_Value = Float.valueOf(list.get(0));
            if (tempY_Value > mMiddleValue_Y) {
                yPoint[0] = computeY((tempY_Value));
            } else if (tempY_Value == mMiddleValue_Y) {
                yPoint[0] = mViewHeight / 2;
            } else if (tempY_Value < mMiddleValue_Y) {
                yPoint[0] = computeY((tempY_Value));
            }
        }

        // onDraw clears the list first, so every series passes this check and is appended in
        // order.
        if (mStockLineList.size() <= mLinesList.size()) {
            mStockLineList.add(new LineInfoBean(xPoint, yPoint));
        }
    }

    /**
     * Colors are appended after any earlier ones and used by series index in onDraw.
     */
    public void setLineColor(int[] color) {
        if (color == null || color.length < 0) {
            return;
        }
        for (int i = 0; i < color.length; i++) {
            colors.add(color[i]);
        }
    }

    List<Integer> colors = new ArrayList<>();
    List<Integer> lineSize = new ArrayList<>();

    /**
     * The caller's list is kept by reference. Widths are in pixels, by series index.
     */
    public void setLineSize(List<Integer> size) {
        this.lineSize = size;
    }

    /**
     * Pixel x and y arrays for one series, in data order, rebuilt on each draw.
     */
    class LineInfoBean {
        public float[] x;
        public float[] y;

        public LineInfoBean(float[] xPoint, float[] yPoint) {
            this.x = xPoint;
            this.y = yPoint;
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * onItemSelected receives the date and the raw strings of the first and second series.
     * onItemUnSelected fires on lift, on leaving the view, and when the parent takes the gesture.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(String date, String portfolioReturn, String benchmarkYield);

        void onItemUnSelected();
    }

    /**
     * Screen position of one selectable point, stored in linePointSparseArray and passed to the
     * marker.
     */
    private static class LinePoint {
        private float x;
        private float y;

        LinePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Only the loading animator is cancelled. isLoading stays set, so onDraw keeps drawing the
     * last caption.
     */
    @Override
    public void clearAnimation() {
        if (toDestAnim != null) {
            toDestAnim.cancel();
        }
    }
}
