/*
 * Draws the year overview: each month's title, with a grey leap-year label after February in leap
 * years, plus the weekday header, a circle behind the selected day, and day numbers painted by
 * selection, scheme and today. onDrawScheme is empty, so schemes draw no marker and only change
 * the day number's paint.
 */
package com.dorlaren.myclass.module.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.YearView;
import com.dorlaren.myclass.R;

public class CustomYearView extends YearView {

    private Paint leapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shifts the month title left of the column centre; the leap label is placed from the same
     * point.
     */
    private int labelMargin;

    public CustomYearView(Context context) {
        super(context);
        labelMargin = dp2px(context, 3);
        leapPaint.setTextSize(dp2px(context, 12));
        leapPaint.setColor(0xFFd1d1d1);
        leapPaint.setAntiAlias(true);
        leapPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    protected void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int w, int h) {
        // month is 1-based, so January reads index 0.
        String monthStr = getContext().getResources().getStringArray(R.array.month_string_array)[month - 1];
        canvas.drawText(monthStr, x + mItemWidth / 2 - labelMargin, y + mMonthTextBaseLine, mMonthTextPaint);
        if (month == 2 && isLeapYear(year)) {
            float width = measureText(mMonthTextPaint, monthStr);
            // Starts 6dp past the month title's measured width, so the label follows the title on
            // the same baseline.
            canvas.drawText("闰年",  x + mItemWidth / 2   - labelMargin  + width +  dp2px(getContext(), 6), mMonthTextBaseLine + y, leapPaint);
        }
    }

    private float measureText(Paint paint, String str) {
        return paint.measureText(str);
    }

    private static boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    @Override
    protected void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height) {
        canvas.drawText(getContext().getResources().getStringArray(R.array.year_view_week_string_array)[week], x + width / 2, y + mWeekTextBaseLine, mWeekTextPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelectedPre) {
        // Integer division runs before the multiply: for a 40x36 item, 36 / 8 = 4, and times 5
        // gives radius 20.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, Math.min(mItemWidth, mItemHeight) / 8 * 5, this.mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baselineY = y + mTextBaseLine;
        int cx = x + mItemWidth / 2;

        // A selected day with a scheme keeps the scheme paint. When not selected, today's paint
        // wins over the scheme paint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, hasScheme ? mSchemeTextPaint : mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            mSchemeTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            mCurMonthTextPaint);
        }
    }

    private static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
