/*
 * Draws a pie or ring chart. Each value in the data list gets a slice whose angle is its share of
 * the total, colored from a palette that is cycled or padded with random colors. The outer radius
 * is clamped on each draw to half the smaller measured side. A center disc in centerColor turns
 * the pie into a ring when the ring width is below that radius. Setting data or colors resets
 * percent and arms a flag, so the next onDraw starts a 1.5 s animator that grows every slice from
 * 0 to full.
 */
package cn.dalrolix.libui.pieview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.dalrolix.libui.R;

import java.util.ArrayList;
import java.util.Random;

public class PieView extends View {

    /**
     * 集合类  用来存放每段弧的颜色
     **/
    private ArrayList<Integer> arcColors = new ArrayList<>();

    /**
     * 绘制弧的画笔
     **/
    private Paint mMainPaint;

    /**
     * 每段弧线自身的宽度
     **/
    private int circleWidth = 60;

    /**
     * 每段弧线中间空余区域的颜色
     **/
    private int centerColor = Color.WHITE;

    /**
     * View的宽和高
     **/
    private int mViewWidth;
    private int mViewHeight;

    /**
     * 饼图的数据集合
     */
    private ArrayList<Float> dataSet = new ArrayList<>();

    /**
     * 饼图半径
     */
    private int circleOuter;

    /**
     * Start value, the running sum of earlier values, for each slice; rebuilt on every draw.
     */
    private ArrayList<Float> drawCircleDataSet = new ArrayList<>();

    /**
     * Animation progress from 0 to 1, which scales every start angle and sweep.
     */
    private float percent = 0;
    /**
     * Arms the animator for the next onDraw; cleared when the animator starts.
     */
    private boolean shouldPlayAnimation = true;
    /**
     * Whether changes animate at all; comes from the playAnimation attribute, default true.
     */
    private boolean needPlayAnimation;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.PieView);
        // Ring width in pixels, default 60. An outer radius of 0 means none was given, and onDraw
        // then uses half the smaller side.
        circleWidth = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.PieView_yxh_circleWidth, 60);
        circleOuter = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.PieView_yxh_circleOuter, 0);
        centerColor = obtainStyledAttributes.getColor(R.styleable.PieView_yxh_centerColor, Color.WHITE);
        needPlayAnimation = obtainStyledAttributes.getBoolean(R.styleable.PieView_yxh_playAnimation, true);
        obtainStyledAttributes.recycle();
        /*对弧线颜色进行初始化*/
        arcColors.add(Color.parseColor("#4AA0D5"));
        arcColors.add(Color.parseColor("#00A3AF"));
        arcColors.add(Color.parseColor("#264E70"));
        arcColors.add(Color.parseColor("#83CCD2"));
        arcColors.add(Color.parseColor("#FFC773"));
        arcColors.add(Color.parseColor("#DE88A5"));
        arcColors.add(Color.parseColor("#FF4777"));
        arcColors.add(Color.parseColor("#F9B4AB"));
        mMainPaint = new Paint();
        mMainPaint.setAntiAlias(true);
        mMainPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data nothing is drawn and no animator starts.
        if (dataSet.size() <= 0) return;

        drawCircleDataSet.clear();
        float total = 0;

        /*在onDraw里处理好饼图的半径*/
        int radius = Math.min(mViewHeight, mViewWidth) / 2;
        if (circleOuter == 0) {
            /**未设置控件尺寸*/
            circleOuter = radius;
        } else {
            // The clamped value is written back, so later draws keep it even if the view grows.
            circleOuter = Math.min(radius, circleOuter);
        }
        // Outer 150 and width 60 give inner 90, a 60 px ring. A width equal to or larger than the
        // outer radius gives 0 and a full pie.
        int inner = circleOuter >= circleWidth ? circleOuter - circleWidth : 0;
        /*圆的最外层矩形的坐标点*/
        RectF rectF = new RectF(mViewWidth / 2 - circleOuter, mViewHeight / 2 - circleOuter, mViewWidth / 2 + circleOuter, mViewHeight / 2 + circleOuter);
        // Prefix sums: data [1, 3] stores starts 0 and 1 with total 4.
        for (int i = 0; i < dataSet.size(); i++) {
            drawCircleDataSet.add(total);
            total += dataSet.get(i);
        }
        /*设置颜色，绘制扇形*/
        for (int i = 0; i < dataSet.size(); i++) {
            // Colors repeat when there are more slices than palette entries. Angles start at -90
            // (twelve o'clock) and run clockwise. With [1, 3] at percent 1 the slices are -90
            // sweep 90 and 0 sweep 270. At 0.5 they are -90 sweep 45 and -45 sweep 135, so the
            // whole chart fills to half a turn.
            mMainPaint.setColor(arcColors.get(i % arcColors.size()));
            //绘制扇形
            canvas.drawArc(rectF, 360 * drawCircleDataSet.get(i) * percent / total - 90, 360 * dataSet.get(i) * percent / total, true, mMainPaint);
        }

        /*设置填充色，绘画填充圆*/
        if (inner > 0) {
            // Drawn after the slices, so the disc covers their centers and leaves only the ring.
            mMainPaint.setColor(centerColor);
            canvas.drawCircle(mViewWidth / 2, mViewHeight / 2, inner, mMainPaint);
        }

        // The flag is cleared before starting, so the redraws this animator triggers do not start
        // another one.
        if (needPlayAnimation && shouldPlayAnimation) {
            shouldPlayAnimation = false;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 100);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Maps the animated value 0..100 to percent 0..1; postInvalidate schedules the
                    // next onDraw with it.
                    percent = value / 100;
                    postInvalidate();
                }
            });
            valueAnimator.setDuration(1500);
            valueAnimator.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The stored size is what onDraw centers the chart on and derives the radius from.
        mViewWidth = measureWidth(widthMeasureSpec);
        mViewHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(mViewWidth, mViewHeight);
    }


    private int measureWidth(int measureSpec) {
        return getMeasurement(measureSpec, 600);
    }

    private int measureHeight(int measureSpec) {
        return getMeasurement(measureSpec, 600);
    }


    /**
     * Both sides default to 600 px: AT_MOST caps the spec size at 600, EXACTLY takes it as given,
     * and UNSPECIFIED uses 600.
     */
    private int getMeasurement(int measureSpec, int defaultSize) {
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:
                //在AT_MOST的情况下，wrap_content就相当于match_parent，只要设置了一些margin什么的就可以填充剩余空间
                specSize = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                specSize = specSize;
                break;
            default:
                specSize = defaultSize;
                break;

        }
        return specSize;
    }

    /**
     * 从外面传入一个数值集合，每段扇形的弧长由该集合中的每个数值确定
     * <p>
     * 如果你只想让饼图的一部分占满一圈，那么剩下的部分你可以设置为0，这样在切换动画的时候也能播放，而不会突兀的直接出现饼图
     *
     * @param list 外界传递的数据集合
     */
    public void setDataSet(ArrayList<Float> list) {
        if (list == null) return;

        // When animated, drawing starts from an empty chart; otherwise the full chart appears at
        // once.
        percent = needPlayAnimation ? 0 : 1;
        shouldPlayAnimation = true;
        // The list is kept by reference, so later changes to it show on the next redraw.
        dataSet = list;
        if (arcColors.size() < dataSet.size()) {
            // Pads the palette so each slice gets its own color; nextInt(255) yields 0 to 254 per
            // channel.
            for (int i = arcColors.size(); i < dataSet.size(); i++) {
                Random random = new Random();
                int r = random.nextInt(255);
                int g = random.nextInt(255);
                int b = random.nextInt(255);
                int color = Color.rgb(r, g, b);
                arcColors.add(color);
            }
        }
        postInvalidate();
    }

    public void replayAnimation() {
        // With animation off, percent and the chart stay as they are.
        if (!needPlayAnimation) {
            return;
        }

        percent = 0;
        shouldPlayAnimation = true;
        postInvalidate();
    }

    /**
     * 设置每段扇形的颜色
     */
    public void setArcColors(ArrayList<Integer> list) {
        percent = needPlayAnimation ? 0 : 1;
        shouldPlayAnimation = true;
        // The list is kept by reference, and setDataSet may append random colors to it.
        arcColors = list;
        postInvalidate();
    }

    /**
     * 设置每段扇形的颜色
     */
    public void setArcColors(int... colors) {
        percent = needPlayAnimation ? 0 : 1;
        // Clears the current palette list in place, which is the caller's list if one was passed
        // to the other overload.
        arcColors.clear();
        shouldPlayAnimation = true;
        for (int i = 0; i < colors.length; i++) {
            arcColors.add(colors[i]);
        }
        postInvalidate();
    }

    public boolean isNeedPlayAnimation() {
        return needPlayAnimation;
    }

    public void setNeedPlayAnimation(boolean needPlayAnimation) {
        // shouldPlayAnimation stays set while animation is off, so turning this on makes the next
        // onDraw start the animator.
        this.needPlayAnimation = needPlayAnimation;
    }
}
