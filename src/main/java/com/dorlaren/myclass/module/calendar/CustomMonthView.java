/*
 * Draws each day cell of the month grid: an inset filled rectangle for the selected day, a
 * coloured circle in the top-right corner holding the day's scheme text, and the day number above
 * its lunar text. The constructor sets up the private paints and dp sizes once. The base MonthView
 * then calls the three onDraw methods for each cell, passing the cell's top-left corner and
 * supplying the item size, baseline and text paints.
 */
package com.dorlaren.myclass.module.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class CustomMonthView extends MonthView {

    /**
     * Left-aligned by default, so onDrawScheme centres the scheme text itself by subtracting half
     * its measured width.
     */
    private Paint textPaint = new Paint();
    private Paint schemePaint = new Paint();
    private float schemeRadius;
    private int padding;
    private float textBaselineOffset;

    public CustomMonthView(Context context) {
        super(context);
        textPaint.setTextSize(dp2px(context, 8));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setFakeBoldText(true);

        // dp2px rounds to whole pixels: at density 1.5, 7dp gives 11px and 4dp gives 6px.
        schemeRadius = dp2px(getContext(), 7);
        padding = dp2px(getContext(), 4);
        Paint.FontMetrics fontMetrics = schemePaint.getFontMetrics();
        textBaselineOffset = schemeRadius - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dp2px(getContext(), 1);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // The selection is the cell shrunk by padding on every side: a 100x80 cell at 0,0 with
        // padding 8 fills 8,8 to 92,72.
        canvas.drawRect(x + padding, y + padding, x + mItemWidth - padding, y + mItemHeight - padding, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        schemePaint.setColor(calendar.getSchemeColor());
        // The circle's centre sits padding plus half the radius in from the cell's right edge, and
        // its colour comes from each day's Calendar.
        canvas.drawCircle(x + mItemWidth - padding - schemeRadius / 2, y + padding + schemeRadius, schemeRadius, schemePaint);
        canvas.drawText(calendar.getScheme(), x + mItemWidth - padding - schemeRadius / 2 - measureText(calendar.getScheme()) / 2, y + padding + textBaselineOffset, textPaint);
    }

    private float measureText(String str) {
        return textPaint.measureText(str);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // The day baseline is raised by a sixth of the cell height and the lunar baseline lowered
        // by a tenth, so a 120px cell moves them up 20px and down 12px around mTextBaseLine.
        int cx = x + mItemWidth / 2;
        int top = y - mItemHeight / 6;

        boolean isInRange = isInRange(calendar);

        // Selected beats scheme, and scheme beats plain. Outside the current month or the allowed
        // range, a day number falls back to the other-month paint, though the plain branch keeps
        // the current-day paint whatever the range.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, this.mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + top, calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : this.mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, this.mTextBaseLine + y + mItemHeight / 10, mCurMonthLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : this.mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, this.mTextBaseLine + y + mItemHeight / 10, calendar.isCurrentDay() && isInRange ? mCurDayLunarTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel.
     */
    private static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
