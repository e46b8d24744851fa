// Stand-in for CalendarView's Calendar (com.haibin.calendarview, not served): one day of the
// calendar with its lunar text and scheme marks.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's Calendar, this one has no date-based equals, so two objects for one day are
 * unequal. Compare key() instead.
 */
public class Calendar {
    int year;
    int month;
    int day;
    boolean currentMonth;
    boolean currentDay;
    String lunar = "";
    String scheme;
    int schemeColor;
    List<Scheme> schemes = new ArrayList<>();

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getLunar() {
        return lunar;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public void addScheme(Scheme scheme) {
        schemes.add(scheme);
    }

    public void addScheme(int schemeColor, String scheme) {
        Scheme s = new Scheme();
        s.schemeColor = schemeColor;
        s.scheme = scheme;
        schemes.add(s);
    }

    /** The date as one number, yyyyMMdd. */
    int key() {
        return year * 10000 + month * 100 + day;
    }

    boolean hasScheme() {
        return (scheme != null && !scheme.isEmpty()) || !schemes.isEmpty();
    }

    public static class Scheme {
        int schemeColor;
        String scheme;
    }
}
