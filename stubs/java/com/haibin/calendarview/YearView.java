// Stand-in for CalendarView's YearView (com.haibin.calendarview, not served): the paints, sizes
// and hooks of a year-overview month. The stand-in CalendarView has no year mode (the code never
// opens one), so it never shows a YearView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public abstract class YearView extends View {
    protected Paint mCurMonthTextPaint;
    protected Paint mSelectedPaint;
    protected Paint mSchemeTextPaint;
    protected Paint mSelectTextPaint;
    protected Paint mCurDayTextPaint;
    protected Paint mMonthTextPaint;
    protected Paint mWeekTextPaint;
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;
    protected float mMonthTextBaseLine;
    protected float mWeekTextBaseLine;

    /**
     * Colours and sizes are fixed here. In the library they come from the CalendarView's
     * attributes.
     */
    public YearView(Context context) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        mCurMonthTextPaint = BaseView.paint(0xFF333333, 9 * d);
        mSelectedPaint = BaseView.paint(0xFF1E88E5, 0);
        mSchemeTextPaint = BaseView.paint(0xFF333333, 9 * d);
        mSelectTextPaint = BaseView.paint(0xFFFFFFFF, 9 * d);
        mCurDayTextPaint = BaseView.paint(0xFFE53935, 9 * d);
        mMonthTextPaint = BaseView.paint(0xFF333333, 14 * d);
        mWeekTextPaint = BaseView.paint(0xFF999999, 8 * d);
        mItemHeight = (int) (14 * d);
        mItemWidth = (int) (14 * d);
        mTextBaseLine = baseline(mCurMonthTextPaint, mItemHeight);
        mMonthTextBaseLine = baseline(mMonthTextPaint, 2 * mItemHeight);
        mWeekTextBaseLine = baseline(mWeekTextPaint, mItemHeight);
    }

    private static float baseline(Paint paint, int height) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return height / 2f - fm.descent + (fm.bottom - fm.top) / 2;
    }

    protected abstract void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height);

    protected abstract void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelectedPre);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
