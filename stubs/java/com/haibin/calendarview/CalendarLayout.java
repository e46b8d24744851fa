// Stand-in for CalendarView's CalendarLayout (com.haibin.calendarview, not served): the code only
// finds it by id, so it is a plain vertical container here (no collapsing to one week).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
