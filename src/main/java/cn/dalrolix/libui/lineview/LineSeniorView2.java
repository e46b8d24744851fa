/*
 * Draws a line chart of signed numeric strings inside a bordered, tinted plot box. Around the line
 * it adds date labels underneath, percentage labels on the left and a gradient fill beneath the
 * line. On top it draws either per-point value labels or max/min highlights plus a last-point
 * marker. Setters convert dp sizes to pixels and store colours, and setStockPercentList parses the
 * values, finds the largest magnitude and the max and min indexes, and builds the three left
 * labels. onDraw recomputes positions from the size saved by onMeasure and maps values through
 * jisuanY, so zero sits at mid-height and the largest magnitude reaches a guide line. A two-frame
 * rise animation first draws every point on the bottom edge, then redraws once at the final
 * positions.
 */
package cn.dalrolix.libui.lineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 区域填充
 */

public class LineSeniorView2 extends View {
    /**
     * Kept to resolve colours, assets and display density in the setters and drawing helpers.
     */
    private Context mContext;
    /**
     * Shared paint whose style, colour and width are changed by each drawing step, so every step
     * sets what it needs before drawing.
     */
    private Paint mPaint;
    /**
     * Shared text paint whose size, colour and typeface are reset before each group of text.
     */
    private TextPaint mTextPaint;
    //边距
    private int mTopBottomMargeSize, mLeftLineMargeSize, mRightLineMargeSize, mDateMargeTopHigh, mLeftPercentNumMargeLeftSize, mLastPointPercentNumMargeSize;
    private int mDateTextSize, mDateTextColor, mLeftPercentNumTextSize, mLeftPercentNumTextColor, mLastPointPercentNumTextSize, mLastPointPercentNumTextColor;
    /**
     * Colours are plain ARGB ints and sizes are pixels filled by setters through dip2px; sizes
     * stay zero until those setters run.
     */
    private int mRoundRectTextSize, mRoundRectTextColor, mRoundRectBgMinColor, mRoundRectBgMaxColor, mLastPointColor;
    //矩形宽和高
    private float mRoundRectWidth, mRoundRectHigh;
    //折线和矩形边的上下距离
    private float mRoundRectToStockSpaceHigh;
    //日期数据
    ArrayList<String> mDateList = null;
    //折线点数据
    ArrayList<String> mStockPercentList = new ArrayList<>();
    //百分比数据
    String[] mStockPercentString;
    //折线点数据
    float[] mStockPercentFloat;
    //折现坐标值
    float[] mY_float, mX_float, mAnimCurrentY;
    //最大值，最大值索引，最大值最小值索引
    float mABSMax;
    /**
     * Indexes into the value arrays. On ties the later index wins because setStockPercentList
     * compares with >= and <=.
     */
    int mABSMaxIndex, mYValueMaxIndex, mYValueMinIndex;
    //view宽高，折线颜色，背景线颜色
    private int mViewWidth, mViewHeight, mStockLineColor, mBgLineColor;
    //上下标的线的高度
    float mUpDownLineY;
    //动画值
    private int times = 0;
    //最后一个动画值
    private int totalTimes = 1;
    //日k线指标
    private boolean mDailyLineSeniorFlag = false;
    //百分比标记
    private String mIsPercentage = "%";
    //字体
    private Typeface typeface;
    /**
     * Asset path of a font loaded through Typeface.createFromAsset on each draw that has dates;
     * empty or null keeps the current typeface.
     */
    private String numTypeFace;

    /**
     * Canvas background; a value of 0 skips the fill.
     */
    private int bgColor = Color.parseColor("#ffffff");
    /**
     * Gradient end colours for the area under the line, set as defaults in the constructor or
     * through setShadowColor.
     */
    private int startColor, endColor;
    /**
     * Fill colour of the plot box, given as an ARGB int.
     */
    private int recBg = 0xfff5f9fc;
    /**
     * When false, neither the max/min highlights nor the last-point label and dot are drawn.
     */
    private boolean isShowMaxMin = true;

    public void setShowMaxMin(boolean showMaxMin) {
        isShowMaxMin = showMaxMin;
    }

    /**
     * Both arguments are colour resource ids resolved with ContextCompat, unlike setRecBg and
     * setBgColor, which take colour ints. No redraw is requested here.
     */
    public void setShadowColor(int startColor, int endColor) {
        this.startColor = ContextCompat.getColor(mContext,startColor);
        this.endColor = ContextCompat.getColor(mContext,endColor);
    }

    public void setRecBg(int recBg) {
        this.recBg = recBg;
    }


    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Takes effect on the next draw only, since no invalidate is called.
     */
    public void setNumTypeFace(String numTypeFace) {
        this.numTypeFace = numTypeFace;
    }

    public LineSeniorView2(Context context) {
        this(context, null);
    }


    /**
     * Both paints are antialiased, and the default gradient runs from a translucent colour to
     * transparent.
     */
    public LineSeniorView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        //漸變色
        this.startColor = Color.parseColor("#264E6CE6");
        this.endColor = Color.TRANSPARENT;

    }

    /**
     * Layers go back to front: background, plot box and grid, dates, left labels, line, gradient
     * fill, then either per-point labels or max/min highlights. Positions are recomputed on every
     * call from the stored view size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //绘制画布
        if (bgColor != 0)
            canvas.drawColor(bgColor);
        //获取折线点的横坐标X
        if (mStockPercentList.size() > 1) {
            // Integer spacing; the last point is pinned to the right edge, so the division's
            // remainder lands in the last segment. For example, width 801 with 40px margins and
            // four points gives 721/3 = 240, so x is 40, 280, 520 and 761.
            int stockSpaceX = (mViewWidth - mLeftLineMargeSize - mRightLineMargeSize) / (mStockPercentFloat.length - 1);
            for (int i = 0; i < mStockPercentFloat.length; i++) {
                if (i == 0) {
                    mX_float[i] = mLeftLineMargeSize;
                } else if (i == mStockPercentFloat.length - 1) {
                    mX_float[i] = mViewWidth - mRightLineMargeSize;
                } else {
                    mX_float[i] = mX_float[i - 1] + stockSpaceX;
                }
            }
            //获取折线点的纵坐标
            for (int i = 0; i < mStockPercentFloat.length; i++) {
                // Zero is placed at mid-height directly. jisuanY is only reached for non-zero
                // values, for which mABSMax is at least their magnitude and so is non-zero.
                if (mStockPercentFloat[i] > 0) {
                    mY_float[i] = jisuanY(mStockPercentFloat[i]);
                } else if (mStockPercentFloat[i] == 0) {
                    mY_float[i] = mViewHeight / 2;
                } else if (mStockPercentFloat[i] < 0) {
                    mY_float[i] = jisuanY(mStockPercentFloat[i]);
                }
            }
        } else if (mStockPercentList.size() == 1) {
            //获取折线点的横坐标X
            mX_float[0] = mViewWidth - mRightLineMargeSize;
            //获取折线点的纵坐标
            if (mStockPercentFloat[0] > 0) {
                // A single point sits at the right edge and is mapped the same way as in the
                // multi-point case.
                mY_float[0] = jisuanY(mStockPercentFloat[0]);
            } else if (mStockPercentFloat[0] == 0) {
                mY_float[0] = mViewHeight / 2;
            } else if (mStockPercentFloat[0] < 0) {
                mY_float[0] = jisuanY(mStockPercentFloat[0]);
            }
        }
        //折线动画
        if (times != totalTimes && mStockPercentList.size() != 0) {
            // times is 0 after new data and totalTimes is 1, so the first frame takes this branch
            // and the next frame takes the final branch.
            for (int i = 0; i < mStockPercentFloat.length; i++) {
                // Interpolates from the bottom edge toward the target as bottom - (bottom - y) /
                // totalTimes * times. With times 0 every point sits on the bottom edge, e.g.
                // height 600 and margin 20 give y = 580.
                mAnimCurrentY[i] = mViewHeight - mTopBottomMargeSize - ((mViewHeight - mTopBottomMargeSize - mY_float[i]) / totalTimes * (times));
            }
        } else if (times == totalTimes && mStockPercentList.size() != 0) {
            for (int i = 0; i < mStockPercentFloat.length; i++) {
                // Final frame: points equal to the maximum or minimum snap to a guide line when
                // they carry the largest magnitude, or else to the y of the recorded max/min
                // index. All other points use their mapped y.
                if (mStockPercentFloat[i] == mStockPercentFloat[mYValueMaxIndex]) {
                    if (mStockPercentFloat[mYValueMaxIndex] > 0) {
                        if (mStockPercentFloat[i] == mABSMax) {
                            mAnimCurrentY[i] = mTopBottomMargeSize + mUpDownLineY;
                        } else {
                            mAnimCurrentY[i] = mY_float[mYValueMaxIndex];
                        }
                    } else if (mStockPercentFloat[mYValueMaxIndex] == 0) {
                        mAnimCurrentY[i] = mViewHeight / 2;
                    } else if (mStockPercentFloat[mYValueMaxIndex] < 0) {
                        // A negative maximum with equal max and min indexes means every value is
                        // the same negative number, so it goes on the bottom guide.
                        if (mYValueMaxIndex == mYValueMinIndex) {
                            mAnimCurrentY[i] = mViewHeight - mTopBottomMargeSize - mUpDownLineY;
                        } else {
                            mAnimCurrentY[i] = mY_float[mYValueMaxIndex];
                        }
                    }
                } else if (mStockPercentFloat[i] == mStockPercentFloat[mYValueMinIndex]) {
                    if (mStockPercentFloat[mYValueMinIndex] > 0) {
                        // Likewise, equal indexes with a positive minimum mean all values are the
                        // same positive number, placed on the top guide.
                        if (mYValueMaxIndex == mYValueMinIndex) {
                            mAnimCurrentY[i] = mTopBottomMargeSize + mUpDownLineY;
                        } else {
                            mAnimCurrentY[i] = mY_float[mYValueMinIndex];
                        }
                    } else if (mStockPercentFloat[mYValueMinIndex] == 0) {
                        mAnimCurrentY[i] = mViewHeight / 2;
                    } else if (mStockPercentFloat[mYValueMinIndex] < 0) {
                        if (Math.abs(mStockPercentFloat[i]) == mABSMax) {
                            mAnimCurrentY[i] = mViewHeight - mTopBottomMargeSize - mUpDownLineY;
                        } else {
                            mAnimCurrentY[i] = mY_float[mYValueMinIndex];
                        }
                    }
                } else {
                    mAnimCurrentY[i] = mY_float[i];
                }
            }
            // Marks the animation finished, so the check at the end of onDraw requests no further
            // frame.
            times = totalTimes;
        } else {
            // Reached when there is no data, so no redraw loop starts.
            times = totalTimes;
        }
        //画5条线
        mPaint.setColor(mBgLineColor);
        // The border is the top and bottom edges plus the left and right sides of the plot box, in
        // the grid colour at width 1.
        mPaint.setStrokeWidth(1);
        //画第一條橫線
        canvas.drawLine(mLeftLineMargeSize, mTopBottomMargeSize, mViewWidth - mRightLineMargeSize, mTopBottomMargeSize, mPaint);
        //画第二條橫線
        canvas.drawLine(mLeftLineMargeSize, mViewHeight - mTopBottomMargeSize, mViewWidth - mRightLineMargeSize, mViewHeight - mTopBottomMargeSize, mPaint);
        //左
        canvas.drawLine(mLeftLineMargeSize, mTopBottomMargeSize, mLeftLineMargeSize, mViewHeight - mTopBottomMargeSize, mPaint);
        //右
        canvas.drawLine(mViewWidth - mRightLineMargeSize, mTopBottomMargeSize, mViewWidth - mRightLineMargeSize, mViewHeight - mTopBottomMargeSize, mPaint);
        //中间部分 填充背景
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(recBg);
        mPaint.setAntiAlias(true);
        // Fills the plot box with recBg; the shared paint stays in FILL style for later steps
        // until a helper changes it.
        canvas.drawRoundRect(new RectF(mLeftLineMargeSize, mTopBottomMargeSize, mViewWidth - mRightLineMargeSize, mViewHeight - mTopBottomMargeSize), 0, 0, mPaint);
        //中间横线
        mPaint.setColor(mBgLineColor);
        // Zero line, matching where jisuanY and the zero branch place a value of 0.
        canvas.drawLine(mLeftLineMargeSize, mViewHeight / 2, mViewWidth - mRightLineMargeSize, mViewHeight / 2, mPaint);

        if (mDateList != null) {
            //设置时间线
            mTextPaint.setTextSize(mDateTextSize);
            mTextPaint.setColor(mDateTextColor);


            // The font is loaded from assets on every draw. A failure is only logged, and the
            // typeface already on the paint stays.
            if (!TextUtils.isEmpty(numTypeFace)) {
                try {
                    typeface = Typeface.createFromAsset(mContext.getAssets(), numTypeFace);
                    if (typeface != null) {
                        mTextPaint.setTypeface(typeface);
                    }
                } catch (Exception e) {
                    Log.e("LineSeniorView2", e.toString());
                }
            }

            mPaint.setColor(mBgLineColor);
            int mDateSpaceX;
            // With a single date the whole plot width is the step, so the one label sits at the
            // left margin.
            if (mDateList.size() != 1) {
                mDateSpaceX = (mViewWidth - mLeftLineMargeSize - mRightLineMargeSize) / (mDateList.size() - 1);
            } else {
                mDateSpaceX = mViewWidth - mLeftLineMargeSize - mRightLineMargeSize;
            }
            int mDateTotalSize = mDateList.size() - 1;

            for (int i = 0; i < mDateList.size(); i++) {

                if (i != 0 | i != mDateList.size() - 1) {
                    // Vertical grid line at each date position, spaced by the plot width divided
                    // by the date count minus one.
                    canvas.drawLine((mViewWidth - mLeftLineMargeSize - mRightLineMargeSize) / mDateTotalSize * i + mLeftLineMargeSize, mTopBottomMargeSize, (mViewWidth - mLeftLineMargeSize - mRightLineMargeSize) / mDateTotalSize * i + mLeftLineMargeSize, mViewHeight - mTopBottomMargeSize, mPaint);
                }
                float mTextWidth = mTextPaint.measureText(mDateList.get(i));
                // Each label is centred on its grid position and placed below the box by
                // mDateMargeTopHigh plus one text size.
                canvas.drawText(mDateList.get(i), mLeftLineMargeSize - (mTextWidth / 2) + mDateSpaceX * i, mViewHeight - mTopBottomMargeSize + mDateMargeTopHigh + mDateTextSize, mTextPaint);
            }
        }
        //没有折现数据，返回
        if (mStockPercentList.size() == 0) {
            // Without data only the box, grid and dates are shown.
            return;
        }
        //画标注
        if (!mIsPercentage.equals("-1")) {
            // A percentage flag of "-1" turns off these left labels, as well as the max/min
            // highlights and the suffix elsewhere.
            mTextPaint.setTextSize(mLeftPercentNumTextSize);
            mTextPaint.setColor(mLeftPercentNumTextColor);
            // Spacing between the three labels is the distance between the top and bottom guides
            // split in two. For height 600, margin 20 and guide offset 10 it is (600 - 40 - 20) /
            // 2 = 270.
            float topBottomLineHigh = (mViewHeight - mTopBottomMargeSize * 2 - mUpDownLineY * 2) / (mStockPercentString.length - 1);

            // When the top or bottom label is a substring of "0.00", as when the largest magnitude
            // formats to "0.00", only the middle label is drawn and the guide lines are skipped.
            if ("0.00".contains(mStockPercentString[0]) || "0.00".contains(mStockPercentString[mStockPercentString.length - 1])) {
                float mTextWidth = mTextPaint.measureText(mStockPercentString[1] + mIsPercentage);
                // Right-aligned against the left margin; adding half the date text size lowers the
                // baseline toward the label's line.
                canvas.drawText(mStockPercentString[1] + mIsPercentage, mLeftLineMargeSize - mLeftPercentNumMargeLeftSize - mTextWidth, mTopBottomMargeSize + mUpDownLineY + topBottomLineHigh + (mDateTextSize / 2), mTextPaint);
            } else {
                //画顶线
                canvas.drawLine(mLeftLineMargeSize, mTopBottomMargeSize + mUpDownLineY, mViewWidth - mRightLineMargeSize, mTopBottomMargeSize + mUpDownLineY, mPaint);
                //画底线
                canvas.drawLine(mLeftLineMargeSize, mViewHeight - mTopBottomMargeSize - mUpDownLineY, mViewWidth - mRightLineMargeSize, mViewHeight - mTopBottomMargeSize - mUpDownLineY, mPaint);
                // Labels run top to bottom: largest magnitude, zero, then its negative, matching
                // the top guide, middle line and bottom guide.
                for (int i = 0; i < mStockPercentString.length; i++) {
                    String mText = mStockPercentString[i] + mIsPercentage;
                    float mTextWidth = mTextPaint.measureText(mText);
                    canvas.drawText(mText, mLeftLineMargeSize - mLeftPercentNumMargeLeftSize - mTextWidth, mTopBottomMargeSize + mUpDownLineY + (topBottomLineHigh * i) + (mDateTextSize / 2), mTextPaint);
                }
            }
        }
        //获取X、Y ,画折线
        mPaint.setStrokeWidth(2);
        mPaint.setColor(mStockLineColor);
        // Connects consecutive points using the animated y values, so the line rises with the
        // animation.
        if (mStockPercentList.size() != 1) {
            for (int i = 0; i < mAnimCurrentY.length; i++) {
                if (i != 0) {
                    canvas.drawLine(mX_float[i - 1], mAnimCurrentY[i - 1], mX_float[i], mAnimCurrentY[i], mPaint);
                }
            }
        } else {
            // A single point gives a zero-length line, so what appears depends on the paint's
            // stroke cap.
            canvas.drawLine(mX_float[0], mAnimCurrentY[0], mX_float[0], mAnimCurrentY[0], mPaint);
        }

        // A separate paint holds the gradient, leaving the shared paint's colour and style alone.
        // The gradient runs vertically from the top of the view to the box's bottom edge, mirrored
        // beyond that.
        Paint paint = new Paint();
        //漸變色
        Shader shader = new LinearGradient(0, 0, 0, mViewHeight - mTopBottomMargeSize, new int[]{startColor, endColor}, null, Shader.TileMode.MIRROR);
        if (mAnimCurrentY.length != 1) {
            paint.setShader(shader);
            // Each segment is filled as a quadrilateral from the bottom edge up to its two points,
            // so the shaded area follows the line.
            for (int i = 0; i < mStockPercentFloat.length - 1; i++) {
                Path path = new Path();
                //最下方开始
                path.moveTo(mX_float[i], mViewHeight - mTopBottomMargeSize);
                //当前点
                path.lineTo(mX_float[i], mAnimCurrentY[i]);
                //第二个点
                path.lineTo(mX_float[i + 1], mAnimCurrentY[i + 1]);
                // Back down to the bottom edge so close() seals the shape along the baseline.
                path.lineTo(mX_float[i + 1], mViewHeight - mTopBottomMargeSize);
                //闭合
                path.close();
                canvas.drawPath(path, paint);
            }
        } else {
            paint.setShader(shader);
            Path path = new Path();
            // With one point, the whole box width is shaded up to that point's height.
            path.moveTo(mLeftLineMargeSize, mViewHeight - mTopBottomMargeSize);
            path.lineTo(mLeftLineMargeSize, mAnimCurrentY[0]);
            path.lineTo(mViewWidth - mRightLineMargeSize, mAnimCurrentY[0]);
            path.lineTo(mViewWidth - mRightLineMargeSize, mViewHeight - mTopBottomMargeSize);
            path.close();
            canvas.drawPath(path, paint);
        }
        if (mDailyLineSeniorFlag)
            drawDailyLineSenior(canvas);
        else
            drawRALineSeniorMaxMinLineRect(canvas);
        // Requests the next frame until times reaches totalTimes.
        if (times != totalTimes) {
            times++;
            invalidate();
        }
    }

    /**
     * 日K线每个点的数值和圆点
     *
     * @param canvas
     */
    private void drawDailyLineSenior(Canvas canvas) {
        // Writes each value centred at mRoundRectToStockSpaceHigh above its point with a 2dp dot
        // on the point; no suffix is added here.
        mTextPaint.setColor(mRoundRectTextColor);
        mTextPaint.setTextSize(mRoundRectTextSize);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Offset from a centre line to the text baseline: half the font height minus the bottom
        // metric. Adding it to a centre y centres the text vertically on that y.
        float baseLinePos = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        for (int i = 0; i < mStockPercentList.size(); i++) {
            String strValue = mStockPercentList.get(i);
            float mTextWidth = mTextPaint.measureText(strValue);
            canvas.drawText(strValue, mX_float[i] - mTextWidth / 2, mAnimCurrentY[i] - mRoundRectToStockSpaceHigh + baseLinePos, mTextPaint);
            mPaint.setColor(mRoundRectTextColor);
            canvas.drawCircle(mX_float[i], mAnimCurrentY[i], dip2px(mContext, 2), mPaint);
        }
    }

    /**
     * Highlights max and min with a vertical line, a pill and its value, then labels and dots the
     * last value. These use the final mapped y, not the animated one.
     */
    private void drawRALineSeniorMaxMinLineRect(Canvas canvas) {
        if (isShowMaxMin) {
            boolean maxMinYValueFlag;
            //百分比为-1时，不需要最大值 最小值 矩形
            if (!mIsPercentage.equals("-1")) {
                RectF rectF = new RectF();
                // With more than one value, equal max and min indexes lead to only the max
                // highlight being drawn.
                if (mStockPercentList.size() != 1) {
                    //如果最大值最小值是相同的，就不需要偏移
                    maxMinYValueFlag = mYValueMaxIndex == mYValueMinIndex;
                    //全局设置
                    mPaint.setStrokeWidth(1);
                    //最大值矩阵都有
                    if (!maxMinYValueFlag) {
                        //画最大值、 最小值 竖线
                        drawMaxMinYLine(canvas, mRoundRectBgMinColor, mYValueMinIndex);
                        drawMaxMinYLine(canvas, mRoundRectBgMaxColor, mYValueMaxIndex);
                        //画最大值、最小值矩形
                        drawRoundRect(canvas, rectF, mRoundRectBgMinColor, mYValueMinIndex);
                        drawRoundRect(canvas, rectF, mRoundRectBgMaxColor, mYValueMaxIndex);
                        //画最大值、最小值文字
                        drawRoundRectText(canvas, mRoundRectTextColor, mRoundRectTextSize, mYValueMinIndex);
                        drawRoundRectText(canvas, mRoundRectTextColor, mRoundRectTextSize, mYValueMaxIndex);
                    } else {//最大值最小值相同
                        //画最大值 竖线
                        drawMaxMinYLine(canvas, mRoundRectBgMaxColor, mYValueMaxIndex);
                        //画  最大矩形
                        drawRoundRect(canvas, rectF, mRoundRectBgMaxColor, mYValueMaxIndex);
                        //画文字
                        drawRoundRectText(canvas, mRoundRectTextColor, mRoundRectTextSize, mYValueMaxIndex);
                    }
                } else {
                    //画最大值 竖线
                    drawMaxMinYLine(canvas, mRoundRectBgMaxColor, mYValueMaxIndex);
                    //画  最大矩形
                    drawRoundRect(canvas, rectF, mRoundRectBgMaxColor, mYValueMaxIndex);
                    //画文字
                    drawRoundRectText(canvas, mRoundRectTextColor, mRoundRectTextSize, mYValueMaxIndex);
                }
            }
            // The last-point label is still drawn when the percentage flag is "-1", just without
            // the suffix.
            mTextPaint.setColor(mLastPointPercentNumTextColor);
            mTextPaint.setTextSize(mLastPointPercentNumTextSize);
            //获取中心坐标
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            float baseLinePos = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            String strValue;
            if (!mIsPercentage.equals("-1")) {
                strValue = mStockPercentList.get(mStockPercentList.size() - 1) + mIsPercentage;
            } else {
                strValue = mStockPercentList.get(mStockPercentList.size() - 1);
            }
            float mTextWidth = mTextPaint.measureText(strValue);
            float xPadding;
            float yPadding;
            // Picks whichever pill lies further right (the max on a tie) as the one that may
            // collide with the last label. It also picks an offset that moves the label away from
            // that pill: below the point for the max pill, which sits above, or above the point
            // for the min pill, which sits below.
            if (mX_float[mYValueMaxIndex] >= mX_float[mYValueMinIndex]) {
                xPadding = mX_float[mYValueMaxIndex];
                yPadding = mLastPointPercentNumMargeSize + mLastPointPercentNumTextSize;
            } else {
                xPadding = mX_float[mYValueMinIndex];
                yPadding = -mLastPointPercentNumMargeSize - baseLinePos;
            }
            // If that pill's right half plus half the label width reaches past the last point's x,
            // the label uses that offset; otherwise it goes above the last point.
            if (xPadding + mRoundRectWidth / 2 + mTextWidth / 2 > mX_float[mStockPercentList.size() - 1]) {
                canvas.drawText(strValue, mX_float[mStockPercentList.size() - 1] - mTextWidth / 2, mY_float[mStockPercentList.size() - 1] + yPadding, mTextPaint);
            } else {
                canvas.drawText(strValue, mX_float[mStockPercentList.size() - 1] - mTextWidth / 2, mY_float[mStockPercentList.size() - 1] - mLastPointPercentNumMargeSize - baseLinePos, mTextPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mLastPointColor);
            // The dot, 3dp in radius, is drawn at the last point's mapped y.
            canvas.drawCircle(mX_float[mStockPercentList.size() - 1], mY_float[mStockPercentList.size() - 1], dip2px(mContext, 3), mPaint);
        }
    }

    /**
     * drawMaxMinYLine 画最大值或最小值 竖线
     *
     * @param canvas
     * @param index
     */
    private void drawMaxMinYLine(Canvas canvas, int color, int index) {
        // Leaves the shared paint in STROKE style at width 2; drawRoundRect sets FILL again.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(2);
        // Spans the full height of the plot box at the point's x.
        canvas.drawLine(mX_float[index], mTopBottomMargeSize, mX_float[index], mViewHeight - mTopBottomMargeSize, mPaint);
    }

    /**
     * @param canvas     canvas
     * @param rectF      矩阵
     * @param color      color
     * @param index      索引 对应最大值 或 最小值
     */
    private void drawRoundRect(Canvas canvas, RectF rectF, int color, int index) {
        mPaint.setStyle(Paint.Style.FILL);
        //矩形填充色
        mPaint.setColor(color);
        //设置画 最小值和 最大值矩阵
        if (index != mYValueMaxIndex) {
            // Any index other than the max index draws the min pill below its point, while the max
            // pill sits above its point. Both are mRoundRectWidth wide and centred on the point's
            // x.
            rectF.left = mX_float[mYValueMinIndex] - mRoundRectWidth / 2;
            rectF.top = mY_float[mYValueMinIndex] + mRoundRectToStockSpaceHigh;
            rectF.right = mX_float[mYValueMinIndex] + mRoundRectWidth / 2;
            rectF.bottom = mY_float[mYValueMinIndex] + mRoundRectToStockSpaceHigh + mRoundRectHigh;
        } else {
            rectF.left = mX_float[mYValueMaxIndex] - mRoundRectWidth / 2;
            rectF.top = mY_float[mYValueMaxIndex] - mRoundRectToStockSpaceHigh - mRoundRectHigh;
            rectF.right = mX_float[mYValueMaxIndex] + mRoundRectWidth / 2;
            rectF.bottom = mY_float[mYValueMaxIndex] - mRoundRectToStockSpaceHigh;
        }
        // A corner radius of half the height gives fully rounded ends.
        canvas.drawRoundRect(rectF, mRoundRectHigh / 2, mRoundRectHigh / 2, mPaint);
    }

    /**
     * @param canvas         canvas
     * @param roundRectColor 不一样颜色
     * @param rectTextSize   不一样文本大小
     * @param index          索引 对应最大值 或 最小值
     */
    private void drawRoundRectText(Canvas canvas, int roundRectColor, int rectTextSize, int index) {
        // Text is centred in the pill drawn by drawRoundRect for the same index. The pill centre
        // is the point's y plus or minus the gap and half the height, and baseLinePos shifts from
        // that centre to the baseline.
        mTextPaint.setColor(roundRectColor);
        mTextPaint.setTextSize(rectTextSize);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float baseLinePos = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        //百分比为-1时不显示百分号
        String strValue;
        if (!mIsPercentage.equals("-1")) {
            strValue = mStockPercentList.get(index) + mIsPercentage;
        } else {
            strValue = mStockPercentList.get(index);
        }
        float mTextWidth = mTextPaint.measureText(strValue);
        //画最小值或最大值
        if (index != mYValueMaxIndex) {
            canvas.drawText(strValue, mX_float[index] - mTextWidth / 2, mY_float[index] + mRoundRectToStockSpaceHigh + (mRoundRectHigh / 2) + baseLinePos, mTextPaint);
        } else {
            canvas.drawText(strValue, mX_float[mYValueMaxIndex] - mTextWidth / 2, mY_float[mYValueMaxIndex] - mRoundRectToStockSpaceHigh - (mRoundRectHigh / 2) + baseLinePos, mTextPaint);
        }
    }

    /**
     * Maps a non-zero value to y: the largest magnitude reaches the top or bottom guide,
     * mUpDownLineY inside the box, and other values are linear about mid-height. With height 600,
     * margin 20, offset 10 and mABSMax 5, the value 2.5 gives 270 * 0.5 + 30 = 165 and -2.5 gives
     * 435.
     */
    private float jisuanY(float percentage) {
        float scalingRatio;
        float mAbsPercentage = Math.abs(percentage);
        // Values equal in magnitude to mABSMax return the guide positions directly, 30 and 570 in
        // the example above.
        if (mAbsPercentage == mABSMax) {
            if (percentage > 0) {
                return mTopBottomMargeSize + mUpDownLineY;
            } else {
                return mViewHeight - mTopBottomMargeSize - mUpDownLineY;
            }
        } else {
            scalingRatio = (mViewHeight - mTopBottomMargeSize * 2 - mUpDownLineY * 2) / 2;
            return scalingRatio * (1 - percentage / mABSMax) + mTopBottomMargeSize + mUpDownLineY;
        }
    }

    /**
     * @param widthMeasureSpec  widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度
        int viewWidth = measureWidth(widthMeasureSpec);
        // The measured size is stored for onDraw, which derives every position from it.
        int viewHeight = measureHeight(heightMeasureSpec);

        //实际view宽度和高度
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;

        //设置测量宽度和高度
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 测量的宽度
     *
     * @param measureSpec measureSpec
     * @return int
     */
    private int measureWidth(int measureSpec) {
        // Preferred size in pixels, used when the parent does not impose an exact size.
        int preferred = 800;
        return getMeasurement(measureSpec, preferred);
    }

    /**
     * 测量的高度
     *
     * @param measureSpec measureSpec
     * @return int
     */
    private int measureHeight(int measureSpec) {
        int preferred = 600;
        return getMeasurement(measureSpec, preferred);
    }

    /**
     * 获取最终测量的结果
     *
     * @param measureSpec measureSpec
     * @param preferred   preferred
     * @return int
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;
        // EXACTLY uses the given size, AT_MOST caps the preferred size by it, and UNSPECIFIED uses
        // the preferred size. For example, wrap_content in a 1080px-wide parent gives 800.
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                measurement = Math.min(preferred, specSize);
                break;
            default:
                measurement = preferred;
                break;
        }
        return measurement;
    }

    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5 + 0.5, truncated to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Formats a numeric string to two decimals; text that does not parse becomes 0 and so "0.00".
     */
    static public String valueFormatFloat(String value) {
        double numberFloat = 0;
        try {
            numberFloat = Double.valueOf(value);
        } catch (Exception e) {

        }
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        df.applyPattern("###0.00");
        // Multiplies by 100 through BigDecimal and divides back as a double. DecimalFormat then
        // rounds half-even with the default locale's symbols, so "3.14159" becomes "3.14".
        BigDecimal b1 = new BigDecimal(Double.toString(numberFloat));
        BigDecimal b2 = new BigDecimal(Double.toString(100));
        return df.format((b1.multiply(b2).doubleValue()) / 100);
    }

    /**
     * 矩形宽高和颜色，百分比大小、矩形和折线的距离，百分比文字颜色
     *
     * @param rectWidth    rectWidth
     * @param rectHigh     rectHigh
     * @param rectMinColor rectMinColor
     * @param rectMaxColor rectMaxColor
     * @param rectToStockSpaceHigh rectToStockSpaceHigh
     */
    public void setRoundRect(float rectWidth, float rectHigh, int rectMinColor, int rectMaxColor, float rectToStockSpaceHigh, float rectTextSize, int rectTextColor) {
        // Every dp size here goes through dip2px, so all are whole pixels; colours are stored as
        // given.
        this.mRoundRectWidth = dip2px(mContext, rectWidth);
        this.mRoundRectHigh = dip2px(mContext, rectHigh);
        this.mRoundRectBgMinColor = rectMinColor;
        this.mRoundRectBgMaxColor = rectMaxColor;
        this.mRoundRectToStockSpaceHigh = dip2px(mContext, rectToStockSpaceHigh);
        this.mRoundRectTextSize = dip2px(mContext, rectTextSize);
        this.mRoundRectTextColor = rectTextColor;
        invalidate();
    }

    /**
     * 折线的边距，边框颜色，折线颜色
     *
     * @param topBottomMarge topBottomMarge
     * @param leftMarge      leftMarge
     * @param rightMarge
     * @param bgColor        bgColor
     * @param stockLineColor stockLineColor
     */
    public void setStockRect(float topBottomMarge, float leftMarge, float rightMarge, float upDownHigh, int bgColor, int stockLineColor) {
        // These offsets feed every coordinate in onDraw and jisuanY. Until this runs they are
        // zero, and the box fills the whole view.
        this.mTopBottomMargeSize = dip2px(mContext, topBottomMarge);
        this.mLeftLineMargeSize = dip2px(mContext, leftMarge);
        this.mRightLineMargeSize = dip2px(mContext, rightMarge);
        // Gap between the box edge and the guide line that the largest magnitude reaches.
        this.mUpDownLineY = dip2px(mContext, upDownHigh);
        this.mBgLineColor = bgColor;
        this.mStockLineColor = stockLineColor;
        invalidate();
    }

    /**
     * 日期文本大小，日期文本颜色，日期距离底部距离
     *
     * @param dateTextSize dateTextSize
     * @param dateTextColor dateTextColor
     * @param dateMargeTopHigh dateMargeTopHigh
     */
    public void setDateNum(float dateTextSize, int dateTextColor, float dateMargeTopHigh) {
        this.mDateTextSize = dip2px(mContext, dateTextSize);
        this.mDateTextColor = dateTextColor;
        this.mDateMargeTopHigh = dip2px(mContext, dateMargeTopHigh);
        invalidate();
    }

    /**
     * 百分比文本大小，百分比文本颜色，百分比距离左边距离
     *
     * @param leftPercentNumTextSize leftPercentNumTextSize
     * @param leftPercentNumTextColor leftPercentNumTextColor
     * @param leftPercentNumMargeSize leftPercentNumMargeSize
     */
    public void setLeftPercentNum(float leftPercentNumTextSize, int leftPercentNumTextColor, float leftPercentNumMargeSize) {
        this.mLeftPercentNumTextSize = dip2px(mContext, leftPercentNumTextSize);
        this.mLeftPercentNumTextColor = leftPercentNumTextColor;
        this.mLeftPercentNumMargeLeftSize = dip2px(mContext, leftPercentNumMargeSize);
        invalidate();
    }

    /**
     * 设置最后一个点的文本大小、颜色和到点的距离
     *
     * @param lastPointPercentNumTextSize  lastPointPercentNumTextSize
     * @param lastPointPercentNumTextColor lastPointPercentNumTextColor
     * @param lastPointPercentNumMargeSize lastPointPercentNumMargeSize
     * @param lastPointColor lastPointColor
     */
    public void setLastPoint(float lastPointPercentNumTextSize, int lastPointPercentNumTextColor, float
            lastPointPercentNumMargeSize, int lastPointColor) {
        this.mLastPointPercentNumTextSize = dip2px(mContext, lastPointPercentNumTextSize);
        this.mLastPointPercentNumTextColor = lastPointPercentNumTextColor;
        this.mLastPointPercentNumMargeSize = dip2px(mContext, lastPointPercentNumMargeSize);
        this.mLastPointColor = lastPointColor;
        invalidate();
    }

    /**
     * 设置资源百分比标記: -1代表不存在百分比
     *
     * @param isPercentage isPercentage
     */
    public void setPercentageFlag(String isPercentage) {
        // "-1" hides the left labels and max/min highlights and drops the suffix; any other string
        // is appended to values. No redraw is requested here.
        this.mIsPercentage = isPercentage;
    }

    /**
     * 设置日k线标记
     *
     * @param mDailyLineSeniorFlag mDailyLineSeniorFlag
     */
    public void setDailyLineSeniorFlag(boolean mDailyLineSeniorFlag) {
        this.mDailyLineSeniorFlag = mDailyLineSeniorFlag;
        invalidate();
    }

    /**
     * 设置日期列表
     *
     * @param DateList DateList
     */
    public void setDateList(ArrayList DateList) {
        // Dates are spread evenly across the box, independently of how many values there are.
        // Resets the animation so the line rises again.
        this.mDateList = DateList;
        times = 0;
        invalidate();
    }

    /**
     * @return boolean
     */
    public boolean hasData() {
        // True once a non-empty list has been set. A later empty list does not clear it, because
        // setStockPercentList ignores empty input.
        if (mStockPercentList != null && mStockPercentList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置折线数据
     *
     * @param stockPercentList stockPercentList
     */
    @SuppressWarnings("unchecked")
    public void setStockPercentList(ArrayList stockPercentList) {
        //判断传入的指标是否空
        if (stockPercentList.size() > 0) {
            // The list is kept by reference and drawn from directly, while an empty list is
            // ignored and the previous data stays. Every element must parse as a float, or
            // Float.valueOf throws.
            this.mStockPercentList = stockPercentList;
            mStockPercentFloat = new float[mStockPercentList.size()];
            mStockPercentString = new String[3];
            mY_float = new float[mStockPercentList.size()];
            mX_float = new float[mStockPercentList.size()];
            // All coordinate arrays are sized to the list here, and onDraw indexes them by the
            // list size.
            mAnimCurrentY = new float[mStockPercentList.size()];
            for (int i = 0; i < mStockPercentList.size(); i++) {
                mStockPercentFloat[i] = Float.valueOf(mStockPercentList.get(i));
                if (i == 0) {
                    mABSMax = Math.abs(mStockPercentFloat[i]);
                    mABSMaxIndex = i;
                    mYValueMaxIndex = i;
                    mYValueMinIndex = i;
                }
                // Running scan in which mABSMax and the max/min indexes use >= and <=, so ties go
                // to the later index. For 1, 3, 3, -2 this gives mABSMax 3, max index 2 and min
                // index 3.
                mABSMax = Math.abs(mStockPercentFloat[i]) >= mABSMax ? Math.abs(mStockPercentFloat[i]) : mABSMax;
                mABSMaxIndex = Math.abs(mStockPercentFloat[i]) >= mABSMax ? i : mABSMaxIndex;
                mYValueMaxIndex = mStockPercentFloat[i] >= mStockPercentFloat[mYValueMaxIndex] ? i : mYValueMaxIndex;
                mYValueMinIndex = mStockPercentFloat[i] <= mStockPercentFloat[mYValueMinIndex] ? i : mYValueMinIndex;
            }
            // The three left labels are the formatted largest magnitude, the fixed zero, and the
            // same magnitude with a leading minus.
            mStockPercentString[0] = valueFormatFloat(String.valueOf(Math.abs(mStockPercentFloat[mABSMaxIndex])));
            mStockPercentString[1] = "0.00";
            mStockPercentString[mStockPercentString.length - 1] = "-" + mStockPercentString[0];
            // Restarts the rise animation for the new data.
            times = 0;
            invalidate();
        }
    }
}
