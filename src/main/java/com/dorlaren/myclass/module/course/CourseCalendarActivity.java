/*
 * Shows a month calendar of the current class's courses and, below it, lists the courses that
 * start on the selected day. loadCourses fetches up to 200 courses in one request.
 * onResultCallBack marks each course's start day on the calendar and then filters to the
 * calendar's current day. Selecting a day builds that day's start and end strings, and
 * filterCourses keeps courses whose startTime falls between them. showCourses draws the result
 * into contentLayout.
 */
package com.dorlaren.myclass.module.course;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsFormatDate;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingCourse;
import com.dorlaren.myclass.bean.TrainingCoursePage;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.utils.RoundTransform;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class CourseCalendarActivity extends BasicTitleActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener {

    CalendarLayout calendarLayout;
    CalendarView calendarView;
    LinearLayout contentLayout;

    /**
     * Zero-padded strings from the last day selection or month change; only the values set by
     * onCalendarSelect go into a filter.
     */
    String selectedYear, selectedMonth, selectedDay;

    Calendar now;

    ArrayList placeholderList = new ArrayList();

    RoundTransform roundTransform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsActivityBar.setImmersionBar(this, true, false, R.color.comm_white);
        setContentView(R.layout.course_calendar_activity);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "课程日历");
        roundTransform = new RoundTransform(this, UtilsTrans.dip2px(this, 4.0F));

        calendarLayout = findViewById(R.id.calendar_layout);
        calendarView = findViewById(R.id.calendar_view);
        contentLayout = findViewById(R.id.content_layout);

        now = Calendar.getInstance();
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay(), false);
        loadCourses();
    }

    /**
     * courses holds every record from the last successful load. selectedCourses is reused, cleared
     * on each filter, and is the list that showCourses draws.
     */
    public ArrayList<TrainingCourse> courses;
    public ArrayList<TrainingCourse> selectedCourses;

    /**
     * Keeps courses whose startTime is strictly after sdate and strictly before edate, both in
     * "yyyy-MM-dd HH:mm:ss". A course starting exactly at 00:00:00 or 23:59:59 is therefore left
     * out, as is one whose time fails to parse. Before any courses are loaded, the empty view is
     * shown.
     */
    void filterCourses(String sdate, String edate) {

        if (selectedCourses == null) {
            selectedCourses = new ArrayList<>();
        }
        selectedCourses.clear();
        if (courses != null) {
            for (TrainingCourse c : courses) {
                if (isBefore(sdate, c.startTime)) {
                    if (isBefore(c.startTime, edate)) {
                        selectedCourses.add(c);
                    }
                }
            }
        }
        showCourses(selectedCourses);
    }


    /**
     * compare two string time,
     *
     * @param start e.g.(2015-08-15 00:00:00)
     * @param end   e.g.(2015-08-19 00:00:00)
     * @return if start before end, return true; else return false;
     */
    public static boolean isBefore(String start, String end) {
        // A parse failure is printed and yields false; equal times also yield false, for example
        // when the same string is passed twice. The second branch covers every remaining case, so
        // the final return is reached only after an exception.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date startDate = df.parse(start);
            Date endDate = df.parse(end);
            if (startDate.getTime() < endDate.getTime()) {
                return true;
            } else if (startDate.getTime() >= endDate.getTime()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears earlier rows first. A null or empty list shows the empty layout; otherwise one
     * course_list_item row is added per course, with the description hidden when blank and times
     * shown as their stored strings.
     */
    void showCourses(ArrayList<TrainingCourse> list) {
        contentLayout.removeAllViews();
        if (list == null || list.size() <= 0) {
            View empty = LayoutInflater.from(this).inflate(R.layout.course_calendar_empty, null);
            contentLayout.addView(empty);
        } else {
            for (int i = 0; i < list.size(); i++) {
                View item = LayoutInflater.from(this).inflate(R.layout.course_list_item, null);
                TextView name = item.findViewById(R.id.title);
                TextView description = item.findViewById(R.id.description);
                TextView teacher = item.findViewById(R.id.teacher);
                TextView stime = item.findViewById(R.id.startTime);
                TextView etime = item.findViewById(R.id.endTime);
                TextView address = item.findViewById(R.id.address);
                name.setText(list.get(i).name);
                if (UtilsString.isNotBlank(list.get(i).description)) {
                    description.setVisibility(View.VISIBLE);
                    description.setText(list.get(i).description);
                } else {
                    description.setVisibility(View.GONE);
                }
                address.setText(list.get(i).address);
                teacher.setText(list.get(i).teacher_dictText);
                stime.setText(list.get(i).startTime);
                etime.setText(list.get(i).endTime);
                contentLayout.addView(item);
            }
        }
    }

    /**
     * Pads month and day to two digits, so month 3 becomes "03", then filters from the first to
     * the last second of that day.
     */
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        selectedMonth = calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth() + "";
        selectedDay = calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay() + "";
        selectedYear = calendar.getYear() + "";
        filterCourses(selectedYear + "-" + selectedMonth + "-" + selectedDay + " 00:00:00", selectedYear + "-" + selectedMonth + "-" + selectedDay + " 23:59:59");
    }


    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onYearChange(int year) {

    }


    /**
     * Only updates the saved month and the title; changing the visible month neither reloads nor
     * refilters the courses.
     */
    @Override
    public void onMonthChange(int year, int month) {
        Log.e("onMonthChange", " -- " + year + "  --  " + month);
        selectedMonth = month < 10 ? "0" + month : month + "";
        selectedYear = year + "";
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "课程日历(" + year + "年" + month + "月" + ")");
    }


    /**
     * Requests page 1, with up to 200 courses, for CenterTabFragment.currentClass, which must be
     * set before this screen opens. The params map is empty because the query lives in the URL,
     * and the reply comes back under code 11.
     */
    void loadCourses() {
        HashMap<String, String> params = new HashMap<>();
        String param = "?pageNo=" + 1 + "&pageSize=" + 200;
        param += ("&classId=" + CenterTabFragment.currentClass.id);
        String url = ApiEndpoints.courseListByMainId + param;
        UrlData data = HttpTools.getTaskData(11, url, params, TrainingCoursePage.class);
        data.post = false;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        if (baseData.requestCode == 11) {
            if (baseData.isOk() && baseData.rootBean.success()) {
                TrainingCoursePage page = (TrainingCoursePage) baseData.rootBean.getData();
                courses = page.records;
                // Calendar.MONTH is zero-based, hence the +1 to match the calendar view's months.
                // If a startTime cannot be turned into a date, the catch skips that course's mark
                // silently.
                for (int i = 0; i < courses.size(); i++) {
                    try {
                        Calendar calendar = toCalendar(UtilsFormatDate.parseStringToDate(courses.get(i).startTime));
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        calendarView.addSchemeDate(createScheme(year, month, day, getResources().getColor(R.color.comm_success), "课"));
                    } catch (Exception e) {

                    }
                }
                mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "课程日历(" + calendarView.getCurYear() + "年" + calendarView.getCurMonth() + "月" + ")");


                showCourses(page.records);

                // The full list drawn just before is immediately replaced by today's courses.
                // Month and day here are not zero-padded, which the parser accepts because the
                // fields are separated by '-'.
                filterCourses(calendarView.getCurYear() + "-" + calendarView.getCurMonth() + "-" + calendarView.getCurDay() + " 00:00:00", calendarView.getCurYear() + "-" + calendarView.getCurMonth() + "-" + calendarView.getCurDay() + " 23:59:59");
            }
        }
    }

    /**
     * Builds a calendar-view day carrying a scheme text and color; it serves only as a mark passed
     * to addSchemeDate.
     */
    private com.haibin.calendarview.Calendar createScheme(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * 将date转换为calendar
     */
    public static Calendar toCalendar(Date date) {
        // With a null date the caller receives null, and its following get call throws; in
        // onResultCallBack that throw is absorbed by the catch.
        if (date == null) {
            return null;
        }
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal;
    }

}
