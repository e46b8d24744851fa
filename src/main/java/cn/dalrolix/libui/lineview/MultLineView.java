/*
 * Draws a multi-series line chart as a custom View. setLines parses each series of numeric
 * strings, finds the overall maximum and minimum and their midpoint, and keeps them both as the
 * three left-axis labels and as the vertical scale. The margin, text and color setters convert dp
 * to px and invalidate. On each draw, every series is turned into screen points (computeXY, using
 * computeY) held in mStockLineList; then the background lines, date labels, percent labels and
 * colored lines are painted. The coordinates depend on the width and height stored by onMeasure.
 */
package cn.dalrolix.libui.lineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultLineView extends View {
    // 上下
    private int mTopBottomMargeSize;

    // 左右
    private int mLeftLineMargeSize;
    /**
     * Horizontal margins in px, set by setStockRect; the plot spans from mLeftLineMargeSize to
     * mViewWidth - mRightLineMargeSize.
     */
    private int mRightLineMargeSize;

    // 左侧Y上下偏移
    float mUpDownLineY;

    private Paint mPaint;
    private TextPaint mTextPaint;
    private Context mContext;
    // x线上的颜色
    private int mBgLineColor;
    private int mStockLineColor;

    //x线上的文字大小/颜色
    private int mDateTextSize;
    private int mDateTextColor;

    // X轴上日期的下边距
    private int mDateMargeTopHigh;

    //左边百分比的字体大小/颜色
    private int mLeftPercentNumTextSize;
    private int mLeftPercentNumTextColor;

    // 左边百分比与左侧坐标的距离
    private int mLeftPercentNumMargeLeftSize;

    //x线上的日期集合
    ArrayList<String> mDateList;

    /**
     * Filled by onMeasure and read by every coordinate calculation in onDraw, computeXY and
     * computeY.
     */
    private int mViewHeight;
    private int mViewWidth;

    /**
     * mContext is kept because every setter needs its display density for dip2px.
     */
    public MultLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
    }

    // 最大值中间值最小值
    Float mMaxValue_Y;
    /**
     * Set together by setLines from the sorted values of all series; the middle value is the mean
     * of the maximum and the minimum, not a median.
     */
    Float mMiddleValue_Y;
    Float mMinValue_Y;

    /**
     * Raw series as numeric strings; each inner list becomes one drawn line, in list order.
     */
    ArrayList<ArrayList<String> > mLinesList = new ArrayList<>();

    public MultLineView(Context context) {
        this(context, null);
    }


    /**
     * Rebuilt from mLinesList at the start of every onDraw, so the points always match the current
     * size and data.
     */
    private ArrayList<LineInfoBean> mStockLineList = new ArrayList<LineInfoBean>();
    @Override
    protected void onDraw(Canvas canvas) {
        mStockLineList.clear();
        for (ArrayList<String> linesList : mLinesList) {
            computeXY(linesList);
        }

        // 画上下两条线
        mPaint.setColor(mBgLineColor);
        mPaint.setStrokeWidth(1);
        canvas.drawLine(mLeftLineMargeSize, mTopBottomMargeSize, mViewWidth - mRightLineMargeSize, mTopBottomMargeSize, mPaint);
        canvas.drawLine(mLeftLineMargeSize, mViewHeight - mTopBottomMargeSize, mViewWidth - mRightLineMargeSize, mViewHeight - mTopBottomMargeSize, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFF5F9FC);
        mPaint.setAntiAlias(true);//消除锯齿
        RectF mRectF = new RectF(mLeftLineMargeSize, mTopBottomMargeSize, mViewWidth - mRightLineMargeSize, mViewHeight - mTopBottomMargeSize);
        // 画中间线
        mPaint.setColor(mBgLineColor);
        // The middle background line sits at half the view height, where computeXY also places
        // values equal to the middle value.
        canvas.drawLine(mLeftLineMargeSize, mViewHeight / 2, mViewWidth - mRightLineMargeSize, mViewHeight / 2, mPaint);

        // 画X轴时间数列
        if (mDateList != null) {
            mTextPaint.setTextSize(mDateTextSize);
            mTextPaint.setColor(mDateTextColor);
            mPaint.setColor(mBgLineColor);
            float dateOffsize;

            // The label step is an int division, so the fraction is dropped; for example, width
            // 800 with margins 40 and 40 and 7 dates gives 720 / 6 = 120 px. A single date uses
            // the whole width as the step, but only index 0 is drawn, at the left edge.
            if (mDateList.size() != 1)
                dateOffsize = (mViewWidth - mLeftLineMargeSize - mRightLineMargeSize) / (mDateList.size() - 1);
            else
                dateOffsize = (mViewWidth - mLeftLineMargeSize - mRightLineMargeSize) ;

            for (int i = 0; i < mDateList.size(); i++) {
                float dateStringRealWidth = mTextPaint.measureText(mDateList.get(i));
                float currentDatePointXMarge = dateOffsize * i;
                // Each label is centred on its x position by moving it left by half its measured
                // width; its baseline sits below the bottom line by the top margin plus the text
                // size.
                canvas.drawText(mDateList.get(i), mLeftLineMargeSize - (dateStringRealWidth / 2) + currentDatePointXMarge, mViewHeight - mTopBottomMargeSize + mDateMargeTopHigh+ mDateTextSize, mTextPaint);
            }
        }

        // No percent labels or lines are drawn until setLines has parsed at least one series.
        if (mStockPercentList_Float.size() == 0) {
            return;
        }

        mTextPaint.setTextSize(mLeftPercentNumTextSize);
        mTextPaint.setColor(mLeftPercentNumTextColor);
        // The three labels split the inner plot height into two equal gaps. For example, height
        // 600 with margin 20 and inset 10 gives (600 - 40 - 20) / 2 = 270 px.
        float dataYOffsize = (mViewHeight - mTopBottomMargeSize * 2 - mUpDownLineY * 2) / (mleftPointValue_Float.length - 1);
        // Compares values in hundredths cut to int. For example, max 1.234 and min 1.231 give a
        // middle of 1.2325, and all three become 123, so only the middle label is drawn and the
        // inner lines are skipped.
        if ((int) ((mMaxValue_Y * 100)) == (int) ((mMiddleValue_Y * 100)) || (int) ((mMinValue_Y * 100)) == (int) ((mMiddleValue_Y * 100))) {
            String dataYText = valueFormatFloat(String.valueOf(mleftPointValue_Float[1])) + "%";
            float dateStringRealWidth = mTextPaint.measureText(dataYText);
            float currentDateYPointYMarge = mUpDownLineY + mTopBottomMargeSize + dataYOffsize + (mDateTextSize / 2);
            canvas.drawText(dataYText, mLeftLineMargeSize - mLeftPercentNumMargeLeftSize - dateStringRealWidth, currentDateYPointYMarge, mTextPaint);
        } else {
            // 画上下两条线
            canvas.drawLine(mLeftLineMargeSize, mTopBottomMargeSize + mUpDownLineY, mViewWidth - mRightLineMargeSize, mTopBottomMargeSize + mUpDownLineY, mPaint);
            canvas.drawLine(mLeftLineMargeSize, mViewHeight - mTopBottomMargeSize - mUpDownLineY, mViewWidth - mRightLineMargeSize, mViewHeight - mTopBottomMargeSize - mUpDownLineY, mPaint);

            for (int i = 0; i < mleftPointValue_Float.length; i++) {
                String dataYText = valueFormatFloat(String.valueOf(mleftPointValue_Float[i])) + "%";
                float dateStringRealWidth = mTextPaint.measureText(dataYText);
                // The baseline is shifted down by half the date text size so the label sits
                // roughly centred on its line.
                float currentDateYPointYMarge = (i * dataYOffsize) + (mDateTextSize / 2);
                canvas.drawText(dataYText, mLeftLineMargeSize - mLeftPercentNumMargeLeftSize - dateStringRealWidth, mTopBottomMargeSize + mUpDownLineY + currentDateYPointYMarge, mTextPaint);
            }
        }
        if (colors != null && colors.size() >= 0) {
            for (int i = 0; i < mStockLineList.size(); i++) {
                LineInfoBean lineInfoBean = mStockLineList.get(i);
                float[] xPoints = lineInfoBean.x;
                float[] yPoints = lineInfoBean.y;

                mPaint.setStrokeWidth(4);
                // Colors are matched to series by index; a series without its own color uses the
                // stock line color.
                mPaint.setColor(i < colors.size() ? colors.get(i) : mStockLineColor);
                // A series with one value has only one point, at the right edge, so a segment is
                // drawn to it from the left edge at middle height.
                if (mStockPercentList_Float.size() != 1) {
                    for (int j = 0; j < yPoints.length; j++) {
                        if (j != 0) {
                            canvas.drawLine(xPoints[j - 1], yPoints[j - 1], xPoints[j], yPoints[j], mPaint);
                        }
                    }
                } else {
                    canvas.drawLine(mLeftLineMargeSize, mViewHeight / 2, xPoints[0], yPoints[0], mPaint);

                }


            }
        }
    }

    /**
     * Left-axis values from top to bottom: maximum, middle, minimum.
     */
    Float mleftPointValue_Float[] = new Float[3];

    /**
     * After setLines this holds only the values of the last series parsed, because the loop
     * replaces it for each series.
     */
    ArrayList<Float> mStockPercentList_Float = new ArrayList<>();

    /**
     * Values that equal the max or min in hundredths snap exactly onto the inner top or bottom
     * line. Other values map linearly: the plot height H times one half, times (1 - (y - middle) /
     * half range), plus the top offsets. For example, max 10, min 0, y 7.5: (7.5 - 5) / 5 = 0.5,
     * so the point lies H / 4 below the inner top line.
     */
    private float computeY(float y) {
        if (((int) (y * 100) == (int) (mMaxValue_Y * 100)) || (int) (y * 100) == (int) (mMinValue_Y * 100)) {
            if (y > mMiddleValue_Y)
                return mTopBottomMargeSize + mUpDownLineY;
            else
                return mViewHeight - mTopBottomMargeSize - mUpDownLineY;
        } else
            return ((mViewHeight - mTopBottomMargeSize * 2 - mUpDownLineY * 2) / 2 * (1 - ((y - mMiddleValue_Y) / Math.abs((mMaxValue_Y - mMinValue_Y) / 2)))) + mTopBottomMargeSize + mUpDownLineY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewWidth = measureWidth(widthMeasureSpec);
        mViewHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    private int measureWidth(int measureSpec) {
        int preferred = 800;
        return getMeasurement(measureSpec, preferred);
    }

    private int measureHeight(int measureSpec) {
        int preferred = 600;
        return getMeasurement(measureSpec, preferred);
    }

    /**
     * With no constraint (UNSPECIFIED) the preferred size is used, 800 x 600 px.
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;

        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                // This means the width of this view has been given.
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // Take the minimum of the preferred size and what
                // we were told to be.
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
        // Adding 0.5 rounds to the nearest pixel; for example, 5 dp at density 1.5 gives 7.5 +
        // 0.5, which becomes 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Input that cannot be parsed becomes 0. The value is scaled by 100 through BigDecimal and
     * divided back, then formatted with two decimals and at least one integer digit, so "3.14159"
     * gives "3.14". DecimalFormat.getInstance follows the default locale, so the decimal separator
     * may differ.
     */
    public static String valueFormatFloat(String strTransfer) {

        double val = 0.00;
        try {
            val = Double.valueOf(strTransfer);
        } catch (Exception e) {

        }
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        df.applyPattern("###0.00");
        BigDecimal bigDecimal = new BigDecimal(Double.toString(val));
        bigDecimal = bigDecimal.multiply(new BigDecimal(Double.toString(100)));
        return df.format(bigDecimal.doubleValue() / 100);
    }

    /***
     * dp转px
     *
     * @param TopBottomMargeSize
     */
    public void setStockRect(float TopBottomMargeSize, float leftLineMargeSize, float rightMargeSize, float leftRightMargeY, int bgLineColor, int stockLineColor) {
        // All four sizes are converted from dp to px; the last one is the inset of the inner max
        // and min lines from the top and bottom lines.
        mTopBottomMargeSize = dip2px(mContext, TopBottomMargeSize);
        mLeftLineMargeSize = dip2px(mContext, leftLineMargeSize);
        mRightLineMargeSize = dip2px(mContext, rightMargeSize);
        mUpDownLineY = dip2px(mContext, leftRightMargeY);
        mBgLineColor = bgLineColor;
        mStockLineColor = stockLineColor;
        invalidate();
    }

    public void setDateNum(float DataTextNum, int DataTextColor, float DateMargeTopHigh) {
        mDateTextSize = dip2px(mContext, DataTextNum);
        mDateTextColor = DataTextColor;
        mDateMargeTopHigh = dip2px(mContext, DateMargeTopHigh);
        invalidate();
    }

    public void setLeftPercentNum(float LeftPercentNumSize, int LeftPercentNumColor, float LeftPercentMargeLeftHigh) {
        mLeftPercentNumTextSize = dip2px(mContext, LeftPercentNumSize);
        mLeftPercentNumTextColor = LeftPercentNumColor;
        mLeftPercentNumMargeLeftSize = dip2px(mContext, LeftPercentMargeLeftHigh);
        invalidate();
    }

    // 设置时间横坐标
    public void setDateList(ArrayList dateList) {
        mDateList = dateList;
        invalidate();
    }

    /**
     * xNum of 1, or larger than the list, leaves the current dates unchanged; if xNum equals the
     * size, all dates are used.
     */
    public void setXaxis(ArrayList dateList, int xNum) {
        if (xNum != 1 && xNum <= dateList.size()) {

            ArrayList finalDateList = new ArrayList();
            if (dateList.size() > xNum) {
                int appendY = 0;

                for (int i = 0; i < xNum; i++) {

                    if (i == 0) {
                        appendY = 0;
                        // Picks xNum dates spread evenly over indices 0 to size - 1, so the first
                        // and last dates are always included. Example: 10 dates,
                        // xNum 3: indices 0, 4, 9.
                        finalDateList.add(dateList.get(appendY + ((dateList.size() / (xNum - 1)) * i)));
                    } else {
                        finalDateList.add(dateList.get(appendY + ((dateList.size() - 1) * i / (xNum - 1))));
                    }
                }
            } else {  // 如果小于等于，就直接全部显示
                finalDateList.addAll(dateList);
            }
            setDateList(finalDateList);
        }
    }

    /**
     * Every string must parse as a float, or Float.valueOf throws. At least one value must exist
     * across all series, or the reads from tempList throw. A null or empty list clears the lines,
     * but mStockPercentList_Float keeps its old values.
     */
    public void setLines(ArrayList<ArrayList<String>> linesList) {

        if (linesList == null || linesList.size() == 0) {
            mLinesList.clear();
            invalidate();
            return;
        }
        mLinesList = linesList;
        // Gathers every value of every series, so all lines share one vertical scale.
        ArrayList<Float> tempList = new ArrayList<Float>();
        for (ArrayList<String> lines : mLinesList) {
            mStockPercentList_Float = new ArrayList<Float>();
            for (int j = 0; j < lines.size(); j++) {
                mStockPercentList_Float.add(Float.valueOf(lines.get(j)));
                tempList.add(mStockPercentList_Float.get(j));

            }

        }


        Collections.sort(tempList);//正序
        mleftPointValue_Float[0] = tempList.get(tempList.size() - 1);//最大
        mleftPointValue_Float[2] = tempList.get(0);//最小
        mleftPointValue_Float[1] = (tempList.get(0) + tempList.get(tempList.size() - 1)) / 2;//中间值
        mMaxValue_Y = mleftPointValue_Float[0];
        mMinValue_Y = mleftPointValue_Float[2];
        mMiddleValue_Y = mleftPointValue_Float[1];
        invalidate();
    }

    /**
     * Fills two arrays of equal length with the x and y screen coordinates of one series, then
     * stores them as a LineInfoBean.
     */
    private void computeXY(ArrayList<String> stockPercentList_Float) {

        float[] fs = new float[stockPercentList_Float.size()];//X轴集合
        float[] fsY = new float[stockPercentList_Float.size()];//Y轴集合

        if (stockPercentList_Float.size() > 1) {
            // The step is computed from mStockPercentList_Float, not from the series passed in.
            float offsizeX = (float) (mViewWidth - mLeftLineMargeSize - mRightLineMargeSize) / (mStockPercentList_Float.size() - 1);

            for (int i = 0; i < stockPercentList_Float.size(); i++) {

                if (i == 0)
                    fs[i] = mLeftLineMargeSize;
                else if (i == stockPercentList_Float.size() - 1) {
                    // The last point is pinned to the right edge instead of being summed step by
                    // step, so rounding in the running total cannot move it.
                    fs[i] = mViewWidth - mRightLineMargeSize;  //算出这个数据在屏幕上的x值
                } else
                    fs[i] = fs[i - 1] + offsizeX;

            }
            for (int i = 0; i < stockPercentList_Float.size(); i++) {

                float y = Float.valueOf(stockPercentList_Float.get(i));
                // A NaN value matches none of the branches, so its y stays 0, the top of the view.
                if (y > mMiddleValue_Y) {

                    fsY[i] = computeY(y);

                } else if (y == mMiddleValue_Y) {
                    // Values equal to the middle go exactly to half the view height, matching the
                    // middle background line.
                    fsY[i] = mViewHeight / 2;

                } else if (y < mMiddleValue_Y) {
                    fsY[i] = computeY(y);

                }

            }
        } else if (stockPercentList_Float.size() == 1) {
            fs[0] = mViewWidth - mRightLineMargeSize;
            float y = Float.valueOf(stockPercentList_Float.get(0));
            if (y > mMiddleValue_Y)
                fsY[0] = computeY(y);
            else if (y == mMiddleValue_Y)
                fsY[0] = mViewHeight / 2;
            else if (y < mMiddleValue_Y)
                fsY[0] = computeY(y);

        }
        // onDraw clears the list before calling this method once per series, so each series adds
        // one entry.
        if (mStockLineList.size() <= mLinesList.size()) {
            mStockLineList.add(new LineInfoBean(fs, fsY));
        }


    }

    /**
     * Screen coordinates of one series; the arrays are kept by reference, not copied.
     */
    class LineInfoBean {
        public float[] x;
        public float[] y;

        public LineInfoBean(float[] fs, float[] fsY) {
            x = fs;
            y = fsY;
        }

    }


    List<Integer> colors = new ArrayList<>();

    /**
     * Colors are appended to the existing ones, so repeated calls add to the list; this method
     * does not invalidate, so the new colors appear at the next draw.
     */
    public void setLineColor(int[] colors) {
        if (colors != null && colors.length >= 0) {
            for (int i = 0; i < colors.length; i++) {
                this.colors.add(colors[i]);
            }
        }
    }

}
