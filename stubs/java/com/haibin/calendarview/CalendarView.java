// Stand-in for CalendarView's CalendarView (com.haibin.calendarview, not served). A week bar over
// a six-week month grid, weeks starting on Sunday. The XML attributes month_view and
// week_bar_view may name MonthView and WeekBar subclasses to use (each with a (Context)
// constructor). It opens on today's month with today selected, marks the days given to
// addSchemeDate, gives each day its Chinese lunar day (the month's name on its first day), turns
// the month on a sideways fling and reports the picked day and the month and year changes.
package com.haibin.calendarview;

import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private static final String DIGITS = "一二三四五六七八九十";
    private static final String MONTHS = "正二三四五六七八九十冬腊";
    private static final int WEEK_START = 1;
    private final WeekBar weekBar;
    private final MonthView monthView;
    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final Map<Integer, Calendar> schemes = new HashMap<>();
    private int year;
    private int month;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    private OnYearChangeListener yearListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        weekBar = (WeekBar) create(attrs, "week_bar_view", WeekBar.class);
        monthView = (MonthView) create(attrs, "month_view", MonthView.class);
        monthView.calendarView = this;
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weekBar.onWeekStartChange(WEEK_START);
        monthView.selectedKey = getCurYear() * 10000 + getCurMonth() * 100 + getCurDay();
        show(getCurYear(), getCurMonth());
    }

    private Object create(AttributeSet attrs, String attr, Class<?> plain) {
        String name = plain.getName();
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (attr.equals(attrs.getAttributeName(i))) name = attrs.getAttributeValue(i);
        }
        try {
            return Class.forName(name).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + name, e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * smoothScroll is ignored here, so the grid changes to the target month at once, where
     * CalendarView scrolls to it with an animation when the flag is true.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        Calendar c = day(year, month, day);
        if (monthView.isInRange(c)) select(c, false);
    }

    public void addSchemeDate(Calendar calendar) {
        schemes.put(calendar.key(), calendar);
        for (Calendar c : monthView.items) mark(c);
        monthView.invalidate();
    }

    void onDayClick(Calendar c) {
        if (!monthView.isInRange(c)) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(c);
            return;
        }
        select(c, true);
    }

    void showNextMonth(int step) {
        int m = year * 12 + month - 1 + step;
        if (m / 12 >= 1900 && m / 12 <= 2099) show(m / 12, m % 12 + 1);
    }

    private void select(Calendar c, boolean isClick) {
        monthView.selectedKey = c.key();
        show(c.getYear(), c.getMonth());
        Calendar day = day(c.getYear(), c.getMonth(), c.getDay());
        weekBar.onDateSelected(day, WEEK_START, isClick);
        if (selectListener != null) selectListener.onCalendarSelect(day, isClick);
    }

    private void show(int year, int month) {
        boolean yearChanged = year != this.year, monthChanged = yearChanged || month != this.month;
        this.year = year;
        this.month = month;
        java.util.Calendar c = new GregorianCalendar(year, month - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -((c.get(java.util.Calendar.DAY_OF_WEEK) - WEEK_START + 7) % 7));
        List<Calendar> items = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            items.add(day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH)));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        monthView.items = items;
        monthView.requestLayout();
        monthView.invalidate();
        if (monthChanged && monthListener != null) monthListener.onMonthChange(year, month);
        if (yearChanged && yearListener != null) yearListener.onYearChange(year);
    }

    private Calendar day(int y, int m, int d) {
        Calendar c = new Calendar();
        c.year = y;
        c.month = m;
        c.day = d;
        c.currentMonth = y == year && m == month;
        c.currentDay = y == getCurYear() && m == getCurMonth() && d == getCurDay();
        ChineseCalendar lunar = new ChineseCalendar(new GregorianCalendar(y, m - 1, d).getTime());
        int ld = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        c.lunar = ld == 1 ? (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTHS.charAt(lunar.get(ChineseCalendar.MONTH)) + "月"
                : ld == 10 ? "初十" : ld == 20 ? "二十" : ld == 30 ? "三十"
                : "初十廿".charAt(ld / 10) + "" + DIGITS.charAt(ld % 10 - 1);
        mark(c);
        return c;
    }

    private void mark(Calendar c) {
        Calendar marked = schemes.get(c.key());
        if (marked != null) {
            c.scheme = marked.scheme;
            c.schemeColor = marked.schemeColor;
            c.schemes = marked.schemes;
        }
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }
}
