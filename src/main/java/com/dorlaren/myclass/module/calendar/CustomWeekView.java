/*
 * Draws each day cell of the single-row week strip with the same look as the month grid: an inset
 * selected rectangle, a coloured corner circle with scheme text, and the day number above its
 * lunar text. The base WeekView calls the onDraw methods for each cell with only the cell's left
 * x, since the row starts at y 0. The constructor fixes the paints and dp sizes once.
 */
package com.dorlaren.myclass.module.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class CustomWeekView extends WeekView {

    private Paint textPaint = new Paint();
    private Paint schemePaint = new Paint();
    private float schemeRadius;
    private int padding;
    private float textBaselineOffset;

    public CustomWeekView(Context context) {
        super(context);
        textPaint.setTextSize(dp2px(context, 8));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        // Only an initial colour: onDrawScheme replaces it with each Calendar's scheme colour
        // before drawing.
        schemePaint.setColor(0xFFed5353);
        schemePaint.setFakeBoldText(true);

        schemeRadius = dp2px(getContext(), 7);
        padding = dp2px(getContext(), 4);
        Paint.FontMetrics fontMetrics = schemePaint.getFontMetrics();
        // Offset from the top padding to the scheme text baseline, taken from schemePaint's font
        // metrics plus 1dp. schemeRadius is the circle's radius, rounded to whole pixels by dp2px.
        textBaselineOffset = schemeRadius - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dp2px(getContext(), 1);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // With no y argument, the rectangle spans the full row height minus padding at the top and
        // bottom.
        canvas.drawRect(x + padding, 0 + padding, x + mItemWidth - padding, mItemHeight - padding, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        schemePaint.setColor(calendar.getSchemeColor());
        canvas.drawCircle(x + mItemWidth - padding - schemeRadius / 2, padding + schemeRadius, schemeRadius, schemePaint);
        // Subtracting half the measured width centres the left-aligned scheme text on the circle's
        // x.
        canvas.drawText(calendar.getScheme(), x + mItemWidth - padding - schemeRadius / 2 - measureText(calendar.getScheme()) / 2, padding + textBaselineOffset, textPaint);
    }

    private float measureText(String str) {
        return textPaint.measureText(str);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // A negative offset: with mItemHeight 120, the day baseline sits 20px above mTextBaseLine
        // and the lunar baseline 12px below it.
        int top = -mItemHeight / 6;

        boolean isInRange = isInRange(calendar);

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, this.mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + top, calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : this.mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, this.mTextBaseLine + mItemHeight / 10, mCurMonthLunarTextPaint);
        } else {
            // Unlike the month cell, the current-day paint here also requires the day to be in
            // range; otherwise the current-month or other-month paint is used.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + top,
                    calendar.isCurrentDay() && isInRange ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : this.mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, this.mTextBaseLine + mItemHeight / 10, calendar.isCurrentDay() && isInRange ? mCurDayLunarTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    /**
     * Rounds dp to the nearest whole pixel for positive values: 7dp at density 2 gives 14px.
     */
    private static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
