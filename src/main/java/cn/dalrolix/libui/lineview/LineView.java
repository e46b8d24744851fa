/*
 * Draws an animated line chart of one float series on a grid, with a title, bottom labels, left
 * axis values and value popups over the points. setDataList or setDataListNew converts the floats
 * to scaled integers and works out the min, max and axis labels, and startDraw fills the start and
 * target y lists. Each onDraw lays out the grid from the measured size, draws the line and dots
 * from the current animated y values, and then steps the animation by rescheduling itself. Touches
 * are ignored while the animation runs; after that, a tap picks the nearest dot and its popup is
 * shown.
 */
package cn.dalrolix.libui.lineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.dalrolix.libui.R;
import cn.dalrolix.libutils.translation.UtilsTrans;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineView extends View {

    /**
     * Values for zPopStyle: 1 draws a popup on every point, 2 on the selected or last point, and 3
     * (or any other value) draws none.
     */
    public static final int SHOW_POPUPS_All = 1;
    public static final int SHOW_POPUPS_NONE = 3;
    public static final int SHOW_POPUPS_SELECT = 2;

    /**
     * 横向分为多少个区域
     */
    private int DEFAULT_HORIZONTAL_LINE = 7;
    /**
     * 纵向分为多少个区域
     */
    private int DEFAULT_VERTIVAL_LINE = 7;

    /**
     * 折线图四周的空白区域大小
     */
    private int zTopMargin = UtilsTrans.dip2px(getContext(), 30);
    private int zBottomMargin = UtilsTrans.dip2px(getContext(), 30);
    private int zLeftMargin = UtilsTrans.dip2px(getContext(), 40);
    private int zRightMargin = UtilsTrans.dip2px(getContext(), 30);

    private Paint titleTextPaint = new Paint();
    private String zTitle = "";
    private int zTitleTopMargin = UtilsTrans.dip2px(getContext(), 18);
    /**
     * Passed straight to drawText as x and y, so the top margin is the title's baseline, not its
     * top edge.
     */
    private int zTitleLeftMargin = UtilsTrans.dip2px(getContext(), 10);//相对于左边线间距
    private int zTitleTextSize = UtilsTrans.sp2px(getContext(), 14);//title字体大小
    private int TITLE_TEXT_COLOR = Color.parseColor("#584F4E");

    private Paint  leftTextPaint  = new Paint();
    /**
     * Gap between the left axis labels, which are drawn centered, and the left margin edge.
     */
    private int zLeftTextMargin = UtilsTrans.dip2px(getContext(), 20);
    private int LEFT_TEXT_COLOR = Color.parseColor("#9B9A9B");
    private int zLeftTextSize = UtilsTrans.sp2px(getContext(), 12);//字体大小


    private Paint  bottomTextPaint  = new Paint();
    private int BOTTOM_TEXT_COLOR = Color.parseColor("#9B9A9B");
    private int zBottomTextSize = UtilsTrans.sp2px(getContext(), 12);//字体大小
    /**
     * Space between the bottom gridline and the baseline of the bottom labels, added to
     * bottomTextHeight.
     */
    private int zBottpmTextMargin = UtilsTrans.dip2px(getContext(), 6);

    /**
     * Paint for the data line; drawBackgroundLines sets its style, width and color again on every
     * draw.
     */
    Paint linePaint  = new Paint();
    /**
     * 横向背景线颜色
     */
    private int zHorLineColor = Color.parseColor("#EEEEEE");
    /**
     * 纵向背景线颜色
     */
    private int zVerLineColor = Color.parseColor("#EEEEEE");
    private int zLineColor = 0XFFFF0000;
    private int zLineWidth = UtilsTrans.dip2px(getContext(), 1);
    private int zBackLineWidth = UtilsTrans.dip2px(getContext(), 1);
    private int zPopTextSize = UtilsTrans.sp2px(getContext(), 13);//字体大小

    /**
     * 纵向网格线数量
     */
    private int zXLineSize = DEFAULT_VERTIVAL_LINE;

    /**
     * 横向网格线数量
     */
    private int zYLineSize = DEFAULT_HORIZONTAL_LINE;
    /**
     * Screen positions of the dots, rebuilt on each draw. Popups and the touch hit test read them.
     */
    private ArrayList<MyPoint> zPoints = new ArrayList<>();
    /**
     * Only gates the width measurement in setBottomTextList.
     */
    private boolean autoSetGridWidth = true;

    /**
     * Tallest bottom label seen so far in pixels. It also centers the left labels vertically on
     * their gridlines.
     */
    private int bottomTextHeight = 0;
    private int bottomTextDescent = 0;
    private ArrayList<String> bottomTextList = new ArrayList<>();

    /**
     * Pixel spacing between horizontal gridlines, and in the next field between vertical ones.
     * Both are set by drawBackgroundLines, so they read as zero before the first draw.
     */
    private int zYjiange;
    private int zXjiange;
    /**
     * Last tapped point. It keeps the popup on that dot after selectedDot1 is cleared.
     */
    private MyPoint zLastPoint;
    /**
     * Tapped point that is waiting for its popup, cleared once onDraw has drawn it. pointToSelect1
     * holds the candidate between ACTION_DOWN and ACTION_UP.
     */
    private MyPoint selectedDot1;
    private MyPoint pointToSelect1;
    private Paint popupTextPaint = new Paint();
    /**
     * Raw pixels, not dp, unlike the other popup sizes.
     */
    private final int bottomTriangleHeight = 12;
    private final int popupTopPadding = UtilsTrans.dip2px(getContext(), 2);
    private final int popupBottomMargin = UtilsTrans.dip2px(getContext(), 2);
    private final int DOT_INNER_CIR_RADIUS = UtilsTrans.dip2px(getContext(), 2.5f);
    private final int DOT_OUTER_CIR_RADIUS = UtilsTrans.dip2px(getContext(), 4);
    private int zPopStyle = 2;//提示框显示样式  if 1 显示全部，2显示选中点，3不显示
    /**
     * Must name nine-patch drawables, because drawPopup casts what it loads to NinePatchDrawable.
     * Only the first entry is used.
     */
    private int[] popupColorArray =
        {R.drawable.libui_popup_goalden,
            R.drawable.libui_popup_red,
            R.drawable.libui_popup_blue,
            R.drawable.libui_popup_green};

    /**
     * Max and min of the scaled integer data, which scale every point in getPointY.
     */
    private int zMaxValue;
    private int zMinValue;

    /**
     * 声明结束的目标y坐标
     */
    private List<Float> zFinalPoints;

    /**
     * 声明开始的起始y坐标
     */
    private List<Float> zStartPoints;

    /**
     * 声明动画数值
     */
    private List<Float> zCurrentPoints;


    /**
     * 动画时长，毫秒值
     */
    private long zDuration = 1000;

    private int mViewWidth;
    private int mViewHeight;

    /**
     * Data scaled by integerAdapter to hundredths offset by 50. origList keeps the raw floats that
     * the popup text comes from.
     */
    private ArrayList<ArrayList<Integer>> dataLists;
    private ArrayList<ArrayList<Float>> origList;

    /**
     * Animation frame counter compared with totalPro. totalPro starts at -1, so before startDraw
     * the chart counts as finished and touches are accepted.
     */
    private int progress = 0;
    private int totalPro = -1;
    private int postDelayTime = 10;

    private DecimalFormat zFormat;

    /**
     * Left axis label values from bottom to top, one per horizontal gridline.
     */
    private ArrayList<Float> zYkedus;

    public LineView(Context context) {
        this(context, null);
    }

    /**
     * Only attributes that actually appear in the XML are read. Each name has its "yxh_" prefix
     * stripped and is matched against the switch, and anything unmatched is ignored.
     */
    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.libui_LineView);
        //获取自定义属性和默认值
        int attributeCount = attrs == null ? 0 : attrs.getAttributeCount();
        for (int index = 0; index < attributeCount; index++) {
            String attributeName = attrs.getAttributeName(index).replace("yxh_", "");
            switch (attributeName) {
                case "titletext":
                    zTitle = typedArray.getString(R.styleable.libui_LineView_yxh_titletext);
                    break;
                case "titlesize":
                    zTitleTextSize = (int) typedArray.getDimension(R.styleable.libui_LineView_yxh_titlesize, zTitleTextSize);
                    break;
                case "titletextcolor":
                    TITLE_TEXT_COLOR = typedArray.getColor(R.styleable.libui_LineView_yxh_titletextcolor, TITLE_TEXT_COLOR);
                    break;
                case "titletopmargin":
                    zTitleTopMargin = (int) typedArray.getDimension(R.styleable.libui_LineView_yxh_titletopmargin, zTitleTopMargin);
                    break;
                case "titleleftmargin":
                    zTitleLeftMargin = (int) typedArray.getDimension(R.styleable.libui_LineView_yxh_titleleftmargin, zTitleLeftMargin);
                    break;
                case "lefttexttoside":
                    zLeftTextMargin = (int) typedArray.getDimension(R.styleable.libui_LineView_yxh_lefttexttoside, zLeftTextMargin);
                    break;
                case "lefttitlesize":
                    zLeftTextSize = (int) typedArray.getDimension(R.styleable.libui_LineView_yxh_lefttitlesize, zLeftTextSize);
                    break;
                case "lefttextcolor":
                    LEFT_TEXT_COLOR = typedArray.getColor(R.styleable.libui_LineView_yxh_lefttextcolor, LEFT_TEXT_COLOR);
                    break;
                case "bottomtexttoside":
                    zBottpmTextMargin = (int) typedArray.getDimension(R.styleable.libui_LineView_yxh_bottomtexttoside, zBottpmTextMargin);
                    break;
                case "bottomtitlesize":
                    zBottomTextSize = (int) typedArray.getDimension(R.styleable.libui_LineView_yxh_bottomtitlesize, zBottomTextSize);
                    break;
                case "bottomtextcolor":
                    BOTTOM_TEXT_COLOR = typedArray.getColor(R.styleable.libui_LineView_yxh_bottomtextcolor, BOTTOM_TEXT_COLOR);
                    break;
                case "verlinecolor":
                    zVerLineColor = typedArray.getColor(R.styleable.libui_LineView_yxh_verlinecolor, zVerLineColor);
                    break;
                case "horlinecolor":
                    zHorLineColor = typedArray.getColor(R.styleable.libui_LineView_yxh_horlinecolor, zHorLineColor);
                    break;
                case "linecolor":
                    zLineColor = typedArray.getColor(R.styleable.libui_LineView_yxh_linecolor, zLineColor);
                    break;
                case "linewidth":
                    zLineWidth = (int) typedArray.getDimension(R.styleable.libui_LineView_yxh_linewidth, zLineWidth);
                    break;
                case "backlinewidth":
                    zBackLineWidth = (int) typedArray.getDimension(R.styleable.libui_LineView_yxh_backlinewidth, zBackLineWidth);
                    break;
                case "popstyle":
                    // Falls back to 2 (selected-point popups) if the value cannot be read.
                    zPopStyle = typedArray.getInt(R.styleable.libui_LineView_yxh_popstyle, 2);
                    break;
                case "verLineSize":
                    DEFAULT_VERTIVAL_LINE = typedArray.getInt(R.styleable.libui_LineView_yxh_verLineSize, DEFAULT_VERTIVAL_LINE);
                    break;
                case "horLineSize":
                    DEFAULT_HORIZONTAL_LINE = typedArray.getInt(R.styleable.libui_LineView_yxh_horLineSize, DEFAULT_HORIZONTAL_LINE);
                    break;
            }
        }
        // The TypedArray must be recycled only after every attribute has been read.
        typedArray.recycle();

        // The paints are set up after the attributes are parsed, so they pick up any sizes and
        // colors from XML.
        popupTextPaint.setAntiAlias(true);
        popupTextPaint.setColor(Color.WHITE);
        popupTextPaint.setTextSize(zPopTextSize);
        popupTextPaint.setStrokeWidth(5);
        popupTextPaint.setTextAlign(Paint.Align.CENTER);

        //文本
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextSize(zBottomTextSize);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setStyle(Paint.Style.FILL);
        bottomTextPaint.setColor(BOTTOM_TEXT_COLOR);

        leftTextPaint.setAntiAlias(true);
        leftTextPaint.setTextSize(zLeftTextSize);
        leftTextPaint.setTextAlign(Paint.Align.CENTER);
        leftTextPaint.setStyle(Paint.Style.FILL);
        leftTextPaint.setColor(LEFT_TEXT_COLOR);

        titleTextPaint.setAntiAlias(true);
        titleTextPaint.setTextSize(zTitleTextSize);
        titleTextPaint.setTextAlign(Paint.Align.LEFT);
        titleTextPaint.setStyle(Paint.Style.FILL);
        titleTextPaint.setColor(TITLE_TEXT_COLOR);


        zFormat = new DecimalFormat("#0.00");

        zFinalPoints = new ArrayList<>();
        zStartPoints = new ArrayList<>();
        zCurrentPoints = new ArrayList<>();


        // The grid counts are copied from the defaults here because the attributes may have
        // changed those defaults.
        zXLineSize = DEFAULT_VERTIVAL_LINE;
        zYLineSize = DEFAULT_HORIZONTAL_LINE;
    }

    /**
     * Resets the animation lists and the selection, converts the data and sets the column count
     * and value range, then asks for a redraw. With the lists empty, the chart is drawn straight
     * at its final positions until startDraw is called.
     */
    private void setDataList1(ArrayList<ArrayList<Float>> dataList) {
        zFinalPoints.clear();
        zStartPoints.clear();
        zCurrentPoints.clear();
        zLastPoint = null;
        selectedDot1 = null;

        dataLists = integerAdapter(dataList);

        // More points than default columns widens the grid. For example, 10 points with the
        // default of 7 gives 10 columns, while 5 points keeps 7 and leaves the rightmost columns
        // empty.
        if (dataList.get(0).size() > DEFAULT_VERTIVAL_LINE) {
            zXLineSize = dataList.get(0).size();
        } else {
            zXLineSize = DEFAULT_VERTIVAL_LINE;
        }
        zYLineSize = DEFAULT_HORIZONTAL_LINE;

        // 数据中的最大值和最小值
        zMaxValue = getIntegerMax(dataLists);
        zMinValue = getIntegerMin(dataLists);

        setMinimumWidth(0);

        postInvalidate();
    }

    /**
     * Same conversion as setDataList1, but it keeps zLastPoint and selectedDot1 and does not
     * redraw, so the caller has to call startDraw or invalidate for the change to show.
     */
    private void setDataList1New(ArrayList<ArrayList<Float>> dataList) {
        dataLists = null;

        zFinalPoints.clear();
        zStartPoints.clear();
        zCurrentPoints.clear();

        dataLists = integerAdapter(dataList);

        if (dataList.get(0).size() > DEFAULT_VERTIVAL_LINE) {
            zXLineSize = dataList.get(0).size();
        } else {
            zXLineSize = DEFAULT_VERTIVAL_LINE;
        }
        zYLineSize = DEFAULT_HORIZONTAL_LINE;

        // 数据中的最大值和最小值
        zMaxValue = getIntegerMax(dataLists);
        zMinValue = getIntegerMin(dataLists);
    }




    /**
     * Needs data that is already set, and needs a prior measure and draw: getPointY reads
     * mViewHeight and zYjiange, which are set there. zFinalPoints is appended to, not cleared, so
     * the setDataList methods are what empty it.
     */
    public void startDraw(){
        progress = 0;
        zLastPoint = null;
        // One frame every postDelayTime ms. For example, 1000 ms / 10 gives 100 frames, and
        // anything under 50 is raised to 50.
        totalPro = (int)(zDuration/postDelayTime);
        if (totalPro < 50){
            totalPro = 50;
        }

        for (int position = 0; position < dataLists.get(0).size(); position++) {
            zFinalPoints.add(getPointY(position));
            // Every point starts at the height of the plot area, which after the zTopMargin offset
            // lands on the bottom gridline, so the line rises from there.
            zStartPoints.add((float) (mViewHeight - zBottomMargin - zTopMargin));
            zCurrentPoints.add((float) (mViewHeight - zBottomMargin - zTopMargin));
        }

        setMinimumWidth(0);

        postInvalidate();
    }


    /**
     * The line and dots are drawn inside drawBackgroundLines using the zCurrentPoints left by the
     * previous frame. This method then draws the popups and computes the next frame's values.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        drawBackgroundLines(canvas);

        if (dataLists == null || bottomTextList == null) {
            return;
        }

        if(1 == zPopStyle){

            for (int index = 0; index < zPoints.size(); index++) {
                MyPoint myPoint = zPoints.get(index);

                // In style 1, each popup shows the raw value, formatted to two decimals (1.5
                // becomes "1.50").
                drawPopup(canvas, zFormat.format(origList.get(0).get(index)), new Point(myPoint.x, myPoint.y), popupColorArray[0]);

            }
        }else if(2 == zPopStyle){
            // In style 2 the popup goes to the just-tapped dot if there is one, then the last
            // tapped dot, and otherwise the final data point.
            if (selectedDot1 != null) {
                drawPopup(canvas, zFormat.format(origList.get(0).get(selectedDot1.index)), selectedDot1.point, popupColorArray[0]);
                // Cleared after one draw, but zLastPoint still holds the same point, so the popup
                // stays.
                selectedDot1 = null;
            } else if(zLastPoint != null) {
                drawPopup(canvas, zFormat.format(origList.get(0).get(zLastPoint.index)), zLastPoint.point, popupColorArray[0]);

            }else{
                if(zPoints != null && zPoints.size() > 0){
                    drawPopup(canvas, zFormat.format(origList.get(0).get(zPoints.size() - 1)), new Point(zPoints.get(zPoints.size() - 1).x, zPoints.get(zPoints.size() - 1).y), popupColorArray[0]);
                }
            }
        }

        // 步进
        if (progress > totalPro) {
            // 动画结束后不再进行绘制
            return;
        }
        zCurrentPoints.clear();
        if (progress < totalPro) {
            for (int j = 0; j < zStartPoints.size(); j++) {
                // Linear interpolation. For example, start 500, target 200, at frame 25 of 100:
                // 500 + (-300) * 25 / 100 = 425.
                zCurrentPoints.add(zStartPoints.get(j) + (zFinalPoints.get(j) - zStartPoints.get(j)) * progress / totalPro);
            }
            postInvalidateDelayed(postDelayTime);
        } else if (progress == totalPro) {
            // The last frame uses the exact targets, so no rounding is left behind.
            zCurrentPoints.addAll(zFinalPoints);
            postInvalidateDelayed(postDelayTime);
        }
        progress++;
        return;
    }




    /**
     * 绘制弹出框
     *
     * @param canvas
     * @param text      字符串
     * @param point     绘制位置
     * @param puBackRes 背景资源
     */
    private void drawPopup(Canvas canvas, String text, Point point, int puBackRes) {

        // A single character gets wider padding (8dp instead of 5dp), so the bubble does not
        // become too narrow.
        boolean oneChar = text.length() == 1 ? true : false;
        int singlePadding = UtilsTrans.dip2px(getContext(), oneChar ? 8 : 5);
        int xVertex = point.x;
        // The bubble's tip sits 5dp above the dot.
        int yVertex = point.y - UtilsTrans.dip2px(getContext(), 5);
        Rect textBound = new Rect();
        popupTextPaint.getTextBounds(text, 0, text.length(), textBound);
        // The box extends upward from the tip. Its height covers the text, the triangle, double
        // top padding and the bottom margin, and its width is the text width plus padding on each
        // side.
        Rect reachRect = new Rect(
                xVertex - textBound.width() / 2 - singlePadding,
                yVertex - textBound.height() - bottomTriangleHeight - popupTopPadding * 2 - popupBottomMargin,
                xVertex + textBound.width() / 2 + singlePadding,
                popupTopPadding + yVertex - popupBottomMargin
        );
        NinePatchDrawable btn = (NinePatchDrawable) getResources().getDrawable(puBackRes);
        btn.setBounds(reachRect);
        btn.draw(canvas);

        // The paint is center-aligned, so this draws the text centered on the dot's x, with its
        // baseline just above the triangle.
        canvas.drawText(text, xVertex, yVertex - bottomTriangleHeight - popupBottomMargin, popupTextPaint);
    }

    private void drawBackgroundLines(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(zBackLineWidth);
        paint.setColor(zHorLineColor);

        // At least 4 rows are needed because getPointY and getVertivalLineText divide by rows
        // minus 3.
        if( zXLineSize >=2 && zYLineSize >= 4){
            //调整边距使之能均分
            zLeftMargin += (mViewWidth - zLeftMargin - zRightMargin) % ( zXLineSize -1);
            zTopMargin += (mViewHeight - zBottomMargin - zTopMargin) % ( zYLineSize -1);

            zXjiange = (mViewWidth - zLeftMargin - zRightMargin) / ( zXLineSize - 1);
            zYjiange = (mViewHeight - zBottomMargin - zTopMargin) / ( zYLineSize - 1);

            ArrayList<Integer> xPoints = new ArrayList<>();
            for (int i = 0; i < zXLineSize; i++) {
                xPoints.add(zLeftMargin + zXjiange * i);
            }

            ArrayList<Integer> yPoints = new ArrayList<>();
            for (int i = 0; i < zYLineSize; i++) {
                yPoints.add(zTopMargin + zYjiange  * i);
            }


            // The title is drawn from the view's left edge, not from the plot's left margin.
            canvas.drawText(zTitle, zTitleLeftMargin, zTitleTopMargin, titleTextPaint);

            paint.setColor(zVerLineColor);
            //画垂线
            for (int i = 0; i < zXLineSize; i++) {
                canvas.drawLine(xPoints.get(i), yPoints.get(0), xPoints.get(i), yPoints.get(yPoints.size()-1), paint);
            }


            paint.setColor(zHorLineColor);
            //画横线
            for (int i = 0; i < zYLineSize; i++) {
                canvas.drawLine(xPoints.get(0), yPoints.get(i), xPoints.get(xPoints.size() - 1), yPoints.get(i), paint);
            }

            // The grid and title are drawn even when there is no data yet.
            if (dataLists == null || bottomTextList == null) {
                return;
            }

            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(zLineWidth);
            linePaint.setColor(zLineColor);


            // With no animation values, the line is drawn directly at the target heights.
            if (zCurrentPoints.size() <= 0) {
                for (int position = 0; position < dataLists.get(0).size() - 1; position++) {
                    canvas.drawLine(
                            xPoints.get(position), getPointY(position) + zTopMargin,
                            xPoints.get(position + 1), getPointY(position + 1) + zTopMargin, linePaint);
                }
            }else{
                for (int position = 0; position < dataLists.get(0).size() - 1; position++) {
                    canvas.drawLine(
                            xPoints.get(position), zCurrentPoints.get(position) + zTopMargin,
                            xPoints.get(position + 1), zCurrentPoints.get(position + 1) + zTopMargin, linePaint);
                }
            }




            // Rebuilt on every draw, so hit tests and popups follow the animated positions.
            zPoints.clear();
            if (zCurrentPoints.size() <= 0) {
                for (int position = 0; position < dataLists.get(0).size(); position++) {
                    zPoints.add(new MyPoint(xPoints.get(position),(int) (getPointY(position) + zTopMargin), position));
                }
            }else{
                for (int position = 0; position < dataLists.get(0).size(); position++) {
                    zPoints.add(new MyPoint(xPoints.get(position),(int) (zCurrentPoints.get(position) + zTopMargin), position));
                }
            }

            if (zPoints != null && zPoints.size() > 0) {
                Paint outerPaint = new Paint();
                outerPaint.setAntiAlias(true);
                outerPaint.setColor(zLineColor);

                Paint innerPaint = new Paint(outerPaint);
                innerPaint.setColor(Color.parseColor("#FFFFFF"));

                for (int i = 0; i < zPoints.size(); i++) {
                    canvas.drawCircle(zPoints.get(i).x, zPoints.get(i).y, DOT_OUTER_CIR_RADIUS, outerPaint);
                    canvas.drawCircle(zPoints.get(i).x, zPoints.get(i).y, DOT_INNER_CIR_RADIUS, innerPaint);
                }

                // Draws only as many bottom labels as there are both labels and columns.
                for (int position = 0; position < (bottomTextList.size() >=  xPoints.size()? xPoints.size() : bottomTextList.size()); position++) {
                    canvas.drawText(bottomTextList.get(position), xPoints.get(position),
                            mViewHeight - zBottomMargin + bottomTextHeight + zBottpmTextMargin, bottomTextPaint);
                }

                // The axis values are drawn bottom-up: entry 0 goes on the lowest gridline.
                for (int position = 0; position < zYLineSize; position++) {
                    canvas.drawText(zFormat.format(zYkedus.get(position)), zLeftMargin - zLeftTextMargin,
                            yPoints.get( zYLineSize -1 -position) + bottomTextHeight/ 2, leftTextPaint);
                }
            }
        }else{
            throw new RuntimeException("make sure that horLineSize >=2 && verLineSize >=4");
        }
    }

    /**
     * Returns a y offset from zTopMargin. The data range spans rows minus 3 intervals and starts
     * one interval below the top gridline, which leaves one empty interval above and below. For
     * example, with 7 rows, max 250, min 50, value 150, height 600 and spacing 100: 100 * 600 * 4
     * / 6 / 200 + 100 = 300. This is integer arithmetic until the return.
     */
    private float getPointY(int position) {
        if (zMaxValue == zMinValue) {
            // When all values are equal, the point goes on the middle gridline, matching the
            // middle label from getVertivalLineText.
            return zYjiange * (zYLineSize / 2);
        }
        long value = (long) (zMaxValue - dataLists.get(0).get(position)) * (mViewHeight - zTopMargin - zBottomMargin);
        float finalValue = value * (zYLineSize - 1 - 2) / (zYLineSize - 1) / (zMaxValue - zMinValue) + zYjiange;
        return finalValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mViewWidth = measureWidth(widthMeasureSpec);
        mViewHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    private int measureWidth(int measureSpec) {
        return getMeasurement(measureSpec, 800);
    }

    private int measureHeight(int measureSpec) {
        return getMeasurement(measureSpec, 600);
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps the preferred size at the given size, and
     * UNSPECIFIED uses the preferred size (800 by 600 px).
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




    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored until the animation has drawn its last frame.
        if(progress <= totalPro){
            return true;
        }

        // A selection needs a DOWN and an UP. The point is found at DOWN and committed at UP,
        // whatever the UP position.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            pointToSelect1 = findPointAt1((int)event.getX(), (int)event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP){
            if(pointToSelect1 != null){
                zLastPoint = pointToSelect1;
                selectedDot1 = pointToSelect1;
                pointToSelect1 = null;

            }
            postInvalidate();
        }
        return true;
    }

    /**
     * Hit area is a box of half the grid spacing on each side of every dot. The first dot in index
     * order that contains the touch wins, and if none does the result is null.
     */
    private MyPoint findPointAt1(int x, int y) {
        if(zPoints == null || zXLineSize == 0){
            return null;
        }
        int yRadius = zYjiange /2;
        int xRadius = zXjiange /2;
        Region region = new Region();
        for (int i = 0; i < zPoints.size(); i++){

            region.set(zPoints.get(i).x - xRadius,  zPoints.get(i).y - yRadius,  zPoints.get(i).x + xRadius, zPoints.get(i).y + yRadius);

            boolean contains = region.contains(x, y);
            if(contains){
                return zPoints.get(i);
            }
        }

        return null;
    }

    public void setDuration(long zDuration) {
        this.zDuration = zDuration;
    }

    /**
     * Stores the raw list for the popups and builds the axis labels. Each value becomes hundredths
     * shifted so the minimum maps to 50. For example, with minimum 1.5: 1.5 maps to 150 - 150 + 50
     * = 50, and 1.999 maps to 199 - 150 + 50 = 99, since the cast truncates.
     */
    private ArrayList<ArrayList<Integer>> integerAdapter(ArrayList<ArrayList<Float>> data) {
        origList = data;
        Float minValue = getFloatMin(data);

        ArrayList<ArrayList<Integer>> result = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ArrayList<Float> list = data.get(i);
            ArrayList<Integer> inList = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
                inList.add((int) (list.get(j) * 100) - (int) (minValue * 100) + 50);
            }
            result.add(inList);
        }

        getVertivalLineText(origList);

        return result;
    }


    /**
     * Computes one label per row so that min and max fall on the second and the second-to-last
     * gridlines, matching getPointY. With 7 rows, min 1 and max 2, the step is 0.25 and the labels
     * run from 0.75 to 2.25.
     */
    private void getVertivalLineText(ArrayList<ArrayList<Float>> data){
        if(zYkedus != null){
            zYkedus.clear();
        }else{
            zYkedus = new ArrayList<>();
        }

        Float maxValue = getFloatMax(data);
        Float minValue = getFloatMin(data);
        // For a flat series, labels step by 0.05 with the value on the middle gridline. With 7
        // rows they run from value - 0.15 to value + 0.15. With 8 rows the value is entry 3, which
        // the draw order places on gridline 4, where getPointY puts the point.
        if(maxValue.floatValue() == minValue.floatValue()){
            if(zYLineSize%2 == 0){
                float tempValue = (float) (maxValue.floatValue() - 0.05 * (zYLineSize/2 -1));
                for(int i = 0; i < zYLineSize; i++){
                    zYkedus.add((float) (tempValue + i * 0.05));
                }
            }else if( zYLineSize%2 > 0){
                float tempValue = (float) (maxValue.floatValue() - 0.05 * (zYLineSize/2));
                for(int i = 0; i < zYLineSize; i++){
                    zYkedus.add((float) (tempValue + i * 0.05));
                }
            }

        }else{
            float distanceValue = (maxValue - minValue)/( zYLineSize -2 -1);
            float tempValue = minValue - distanceValue;
            for(int i = 0; i < zYLineSize; i++){

                zYkedus.add(tempValue + i * distanceValue);
            }
        }
    }

    /**
     * Scans every list. With no elements it returns Integer.MAX_VALUE, and the maximum helpers
     * return their opposite start values the same way.
     */
    private Integer getIntegerMin(ArrayList<ArrayList<Integer>> data) {
        Integer min = Integer.MAX_VALUE;
        for (int i = 0; i < data.size(); i++) {
            ArrayList<Integer> list = data.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j) <= min) {
                    min = list.get(j);
                }
            }
        }
        return min;
    }

    private Float getFloatMin(ArrayList<ArrayList<Float>> data) {
        Float min = Float.MAX_VALUE;
        for (int i = 0; i < data.size(); i++) {
            ArrayList<Float> list = data.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j) <= min) {
                    min = list.get(j);
                }
            }
        }
        return min;
    }

    private Integer getIntegerMax(ArrayList<ArrayList<Integer>> data) {
        Integer max = Integer.MIN_VALUE;
        for (int i = 0; i < data.size(); i++) {
            ArrayList<Integer> list = data.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j) >= max) {
                    max = list.get(j);
                }
            }
        }
        return max;
    }

    private Float getFloatMax(ArrayList<ArrayList<Float>> data) {
        Float max = -Float.MAX_VALUE;
        for (int i = 0; i < data.size(); i++) {
            ArrayList<Float> list = data.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j) >= max) {
                    max = list.get(j);
                }
            }
        }
        return max;
    }

    /**
     * 设置数据
     * input: ArrayList<Float> datalist :: Float:折线Y轴的坐标轴的实际值 1.500,1.999
     */
    public void setDataList(ArrayList<Float> dataList) {
        ArrayList<ArrayList<Float>> mData = new ArrayList<>();
        mData.add(dataList);
        setDataList1(mData);
    }

    public void setDataListNew(ArrayList<Float> dataList) {
        ArrayList<ArrayList<Float>> mData = new ArrayList<>();
        mData.add(dataList);
        setDataList1New(mData);
    }


    /**
     * Stores the labels by reference. Heights only ever grow, because bottomTextHeight is not
     * reset between calls.
     */
    public void setBottomTextList(ArrayList<String> strings) {
        this.bottomTextList = strings;

        Rect bounds = new Rect();
        int gridWidth = 0;
        bottomTextDescent = 0;
        for (String label : strings) {
            bottomTextPaint.getTextBounds(label, 0, label.length(), bounds);
            if (bottomTextHeight < bounds.height()) {
                bottomTextHeight = bounds.height();
            }
            if (autoSetGridWidth && gridWidth < bounds.width()) {
                gridWidth = bounds.width();
            }
            if (bottomTextDescent < Math.abs(bounds.bottom)) {
                bottomTextDescent = Math.abs(bounds.bottom);
            }
        }
    }

    /**
     * An empty or null title is ignored, so the current title stays.
     */
    public void setTitle(String title) {
        if(!TextUtils.isEmpty(title)){
            zTitle = title;
        }
    }

    /**
     * 修改Margin距离
     *
     * @param leftMargin   左边距
     * @param topMargin    上边距
     * @param rightMargin  右边距
     * @param bottomMargin 下边距
     */
    public void setMarggins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {

        if (leftMargin >= 0) {
            zLeftMargin = UtilsTrans.dip2px(getContext(), leftMargin);
        }

        if (topMargin >= 0) {
            zTopMargin = UtilsTrans.dip2px(getContext(), topMargin);
        }

        if (rightMargin >= 0) {
            zRightMargin = UtilsTrans.dip2px(getContext(), rightMargin);
        }

        if (bottomMargin >= 0) {
            zBottomMargin = UtilsTrans.dip2px(getContext(), bottomMargin);
        }
    }

    public void setTitleTextMarggin(int leftMargin, int topMargin) {
        if (leftMargin >= 0) {
            zTitleLeftMargin = UtilsTrans.dip2px(getContext(), leftMargin);
        }
        if (topMargin >= 0) {
            // drawText takes a baseline, so adding half the text size moves the title down to
            // roughly where its top was asked to be.
            zTitleTopMargin = UtilsTrans.dip2px(getContext(), topMargin) + zTitleTextSize/2;
        }
    }

    /**
     * 坐标点
     */
    class MyPoint {

        /**
         * x and y are screen pixels, and index is the position in the data list that the popup
         * text is read from.
         */
        private int x;
        private int y;
        private int index;
        private Point point;

        /**
         * Copies x and y into a Point so drawPopup can take it directly.
         */
        public MyPoint(int x, int y, int index) {
            this.x = x;
            this.y = y;
            this.index = index;
            point = new Point(x, y);
        }
    }

}
