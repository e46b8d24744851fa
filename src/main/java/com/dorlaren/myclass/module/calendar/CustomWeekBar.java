/*
 * Supplies the row of weekday labels above the calendar from an inflated layout whose children
 * must be TextViews. The base WeekBar reports date selection and week-start changes; the bar
 * highlights the selected date's column and relabels the columns for the new week start.
 */
package com.dorlaren.myclass.module.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.dorlaren.myclass.R;

public class CustomWeekBar extends WeekBar {

    /**
     * Child index highlighted last; it starts at 0.
     */
    private int selectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundResource(R.drawable.bg_gray_4);
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // The old column is cleared before the new one is selected, so the highlight moves rather
        // than adding up.
        getChildAt(selectedIndex).setSelected(false);
        int viewIndex = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(viewIndex).setSelected(true);
        selectedIndex = viewIndex;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int idx = 0; idx < getChildCount(); idx++) {
            TextView tv = (TextView) getChildAt(idx);
            tv.setText(getWeekLabel(idx, weekStart));
        }
    }


    /**
     * weekStart 1 reads the array as is. weekStart 2 shifts one forward with 6 wrapping to 0, so
     * column 0 gets weeks[1]. Any other value shifts one back with 0 wrapping to 6.
     */
    private String getWeekLabel(int weekCount, int weekStart) {
        String[] weeks = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if (weekStart == 1) {
            return weeks[weekCount];
        } else if (weekStart == 2) {
            return weeks[weekCount == 6 ? 0 : weekCount + 1];
        } else {
            return weeks[weekCount == 0 ? 6 : weekCount - 1];
        }
    }
}
