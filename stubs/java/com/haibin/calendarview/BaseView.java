// Stand-in for CalendarView's BaseView (com.haibin.calendarview, not served): draws a grid of days
// through the subclass's hooks with the paints and sizes below, reports a tapped day and a
// sideways fling to its CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    CalendarView calendarView;
    List<Calendar> items = new ArrayList<>();
    int selectedKey;
    protected Paint mCurMonthTextPaint;
    protected Paint mOtherMonthTextPaint;
    protected Paint mCurMonthLunarTextPaint;
    protected Paint mSelectedLunarTextPaint;
    protected Paint mOtherMonthLunarTextPaint;
    protected Paint mSchemePaint;
    protected Paint mSelectedPaint;
    protected Paint mSchemeTextPaint;
    protected Paint mSelectTextPaint;
    protected Paint mCurDayTextPaint;
    protected Paint mCurDayLunarTextPaint;
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;
    private final GestureDetector gestures;

    public BaseView(Context context) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        // Colours here are fixed, where the library takes them from its CalendarView's settings.
        mCurMonthTextPaint = paint(0xFF333333, 16 * d);
        mOtherMonthTextPaint = paint(0xFFBBBBBB, 16 * d);
        mCurMonthLunarTextPaint = paint(0xFF999999, 10 * d);
        mSelectedLunarTextPaint = paint(0xFFFFFFFF, 10 * d);
        mOtherMonthLunarTextPaint = paint(0xFFCCCCCC, 10 * d);
        mSchemePaint = paint(0xFF4CAF50, 0);
        mSelectedPaint = paint(0xFF1E88E5, 0);
        mSchemeTextPaint = paint(0xFF333333, 16 * d);
        mSelectTextPaint = paint(0xFFFFFFFF, 16 * d);
        mCurDayTextPaint = paint(0xFFE53935, 16 * d);
        mCurDayLunarTextPaint = paint(0xFFE53935, 10 * d);
        mItemHeight = (int) (56 * d);
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - fm.descent + (fm.bottom - fm.top) / 2;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int i = (int) (e.getY() / mItemHeight) * 7 + (int) (e.getX() / Math.max(1, mItemWidth));
                if (calendarView != null && i >= 0 && i < items.size()) calendarView.onDayClick(items.get(i));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (calendarView != null && Math.abs(velocityX) > Math.abs(velocityY)) calendarView.showNextMonth(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    static Paint paint(int color, float textSize) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        if (textSize > 0) p.setTextSize(textSize);
        return p;
    }

    /** Days from 1900-01-01 to 2099-12-31 can be picked. */
    protected final boolean isInRange(Calendar calendar) {
        // Bounds here are fixed, where the library checks the range set on its CalendarView.
        return calendar.key() >= 19000101 && calendar.key() <= 20991231;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.max(1, items.size() / 7) * mItemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mItemWidth = w / 7;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < items.size(); i++) {
            Calendar c = items.get(i);
            mSchemePaint.setColor(c.getSchemeColor());
            drawDay(canvas, c, (i % 7) * mItemWidth, (i / 7) * mItemHeight, c.hasScheme(), c.key() == selectedKey);
        }
    }

    abstract void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
