/*
 * Shows the current class's training courses on a month calendar. initView sends one request for
 * up to 200 courses through loadCourses. onResultCallBack stores the records in courses, marks
 * each course's start day on the calendar, and lists the courses that start today. Each later day
 * selection builds a whole-day time range and passes it through filterCoursesByDate into
 * showCourses, which rebuilds contentLayout from scratch. Month scrolling only updates the title
 * and the stored year and month strings. Tapping a listed course opens its detail screen.
 */
package com.dorlaren.myclass.module.course;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrolix.libbasic.fragment.BasicTitleFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsFormatDate;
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

public class CourseCalendarFragment extends BasicTitleFragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener {
    CalendarLayout calendarLayout;
    CalendarView calendarView;
    LinearLayout contentLayout;
    Calendar currentCalendar;
    /**
     * Zero-padded date parts of the selected day or month, such as "03" for March;
     * onCalendarSelect and onMonthChange overwrite them.
     */
    String year,month,day;
    RoundTransform roundTransform;
    /**
     * Every record from the last successful load, in server order; null until the first response
     * arrives.
     */
    public ArrayList<TrainingCourse> courses;
    /**
     * Reused buffer for the courses that start on the selected day; it is created on first use and
     * cleared before each filter.
     */
    public ArrayList<TrainingCourse> filteredCourses;
    ArrayList courseList=new ArrayList();
    @Override
    public int attachLayoutId() {
        return R.layout.course_calendar_activity;
    }
    @Override
    public void initView(View view) {
        // The title must be set up before mTitleBar is used on the next line and again later in
        // onMonthChange and onResultCallBack.
        initTitle();
        mTitleBar.setViewAppearance("ID_LEFT_ICON", View.GONE,0);
        roundTransform = new RoundTransform(getContext(),  UtilsTrans.dip2px(getContext(),4));
        calendarLayout = mViewGroup.findViewById(R.id.calendar_layout);
        calendarView = mViewGroup.findViewById(R.id.calendar_view);
        contentLayout=mViewGroup.findViewById(R.id.content_layout);
        currentCalendar=Calendar.getInstance();
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        // Moves the calendar to today without animation before any course data exists; the day
        // marks are added only once loadCourses returns.
        calendarView.scrollToCalendar(calendarView.getCurYear(), calendarView.getCurMonth(),calendarView.getCurDay(),false);
        loadCourses();
    }

    @Override
    public void initData() {

    }

    /**
     * Keeps each course whose startTime lies strictly between start and end, then redraws the
     * list. For a day's range of 00:00:00 to 23:59:59, a course at 09:30:00 on that day passes
     * both isBefore checks and is kept. A course at exactly 00:00:00 fails the first check and is
     * left out. A null courses list yields an empty list, which shows the empty view.
     */
    void filterCoursesByDate(String start,String end){
        if (filteredCourses==null){
            filteredCourses=new ArrayList<>();
        }
        filteredCourses.clear();
        if (courses!=null){
            for (TrainingCourse trainingCourse:courses){
                if (isBefore(start,trainingCourse.startTime) && isBefore(trainingCourse.startTime,end)) {
                    filteredCourses.add(trainingCourse);
                }
            }
        }
        showCourses(filteredCourses);
    }
    /**
     * Returns true only when time is strictly earlier than time2, both parsed as "yyyy-MM-dd
     * HH:mm:ss". Equal instants return false. If either string fails to parse, including null, the
     * exception is logged and the method returns false, so that course is never matched.
     */
    public static boolean isBefore(String time, String time2) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date date1 = dateFormat.parse(time);
            Date date2 = dateFormat.parse(time2);
            if (date1.getTime() >= date2.getTime()) {
                return false;
            } else if (date1.getTime() < date2.getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // The tag was set to the row's TrainingCourse in showCourses, so this cast depends on
            // that setTag call.
            case R.id.course_item:
                TrainingCourse course=(TrainingCourse)view.getTag();
                startActivity(new Intent(getActivity(), CourseDetailActivity.class).putExtra("course", course));
                break;
        }
    }

    /**
     * Clears contentLayout and inflates one row per course; a null or empty list shows a single
     * empty-state view instead.
     */
    void showCourses(ArrayList<TrainingCourse> courses){
        contentLayout.removeAllViews();
        if (courses!=null && courses.size()>0){
            for (int j=0;j<courses.size();j++){
                View view= LayoutInflater.from(getContext()).inflate(R.layout.course_list_item,null);
                View courseItem=view.findViewById(R.id.course_item);
                // The row's course is stored as the tag and this fragment is the click listener,
                // which is how onClick finds the course to open.
                courseItem.setTag(courses.get(j));
                courseItem.setOnClickListener(this);
                TextView title=view.findViewById(R.id.title);
                TextView description=view.findViewById(R.id.description);
                TextView teacher=view.findViewById(R.id.teacher);
                TextView startTime=view.findViewById(R.id.startTime);
                TextView endTime=view.findViewById(R.id.endTime);
                TextView adress=view.findViewById(R.id.address);
                TextView status=view.findViewById(R.id.status);
                View descriptionLayout=view.findViewById(R.id.description_lay);
                title.setText(courses.get(j).name);
                descriptionLayout.setVisibility(View.GONE);
                // Only finished == 1 counts as attended; any other value, including an unset one,
                // shows the not-attended text in the error color.
                if (courses.get(j).finished==1){
                    status.setText("已上课程");
                    status.setTextColor(getResources().getColor(R.color.comm_success));
                }else {
                    status.setText("未上课程");
                    status.setTextColor(getResources().getColor(R.color.comm_error));
                }
                adress.setText(courses.get(j).address);
                teacher.setText(courses.get(j).teacher_dictText);
                startTime.setText(courses.get(j).startTime);
                endTime.setText(courses.get(j).endTime);
                contentLayout.addView(view);
            }
        }else {
            View view= LayoutInflater.from(getContext()).inflate(R.layout.course_calendar_empty,null);
            contentLayout.addView(view);
        }
    }
    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Pads month and day to two digits so the range matches the "yyyy-MM-dd HH:mm:ss" pattern
        // in isBefore; month 3 becomes "03" and 12 stays "12".
        month=(calendar.getMonth()<10?"0":"")+calendar.getMonth();
        day=(calendar.getDay()<10?"0":"")+calendar.getDay();
        year=calendar.getYear()+"";
        // The range runs from the day's first second to its last second.
        filterCoursesByDate(year+"-"+month+"-"+day+" 00:00:00",year+"-"+month+"-"+day+" 23:59:59");
    }
    @Override
    public void onYearChange(int year) {
    }

    @Override
    public void onMonthChange(int year, int month) {
        Log.e("onMonthChange", " -- " + year + "  --  " + month);
        // The stored month is padded the same way onCalendarSelect pads it, while the title shows
        // the unpadded month number.
        this.month=(month<10?"0":"")+month;
        this.year=year+"";
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, year+"年"+month+"月");
    }
    void loadCourses(){
        HashMap<String,String> map=new HashMap<>();
        // Requests page 1 with up to 200 courses for CenterTabFragment.currentClass, sorted by
        // createTime descending, as a GET. There is no further paging, so courses beyond 200 are
        // never marked or listed.
        String query="?column=createTime&order=desc&pageNo=1&pageSize=200&classId="+CenterTabFragment.currentClass.id;
        // Request code 11 is how onResultCallBack recognizes this response.
        UrlData urlData= HttpTools.getTaskData(11,ApiEndpoints.courseListByMainId+query, map, TrainingCoursePage.class);
        urlData.post=false;
        addTask(urlData);
    }
    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode){
            case 11:
                if (data.isOk()){
                    if (data.rootBean.success()){
                        TrainingCoursePage coursePage=(TrainingCoursePage)data.rootBean.getData();
                        // Replaces courses with the fresh records; filterCoursesByDate reads this
                        // field on each later day selection.
                        courses=coursePage.records;
                        for (int i=0;i<courses.size();i++){
                            try {
                                // Marks the start day of each course. A record whose startTime
                                // cannot be parsed gets no mark, because its exception is
                                // swallowed by the empty catch.
                                Date date=UtilsFormatDate.parseStringToDate(courses.get(i).startTime);
                                Calendar c=toCalendar(date);
                                int year=c.get(Calendar.YEAR);
                                // Calendar.MONTH is zero-based, so 1 is added to match the
                                // calendar view's month numbering; January comes out as 1.
                                int month=c.get(Calendar.MONTH)+1;
                                int day=c.get(Calendar.DATE);
                                calendarView.addSchemeDate(createScheme(year, month, day, getResources().getColor(R.color.comm_error), "课"));
                            }catch (Exception e){

                            }
                        }
                        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, calendarView.getCurYear()+"年"+calendarView.getCurMonth()+"月");
                        // Lists every record, but the filterCoursesByDate call right after clears
                        // contentLayout again, so the screen ends up showing only today's courses.
                        showCourses(coursePage.records);
                        filterCoursesByDate(calendarView.getCurYear()+"-"+calendarView.getCurMonth()+"-"+calendarView.getCurDay()+" 00:00:00",
                                calendarView.getCurYear()+"-"+calendarView.getCurMonth()+"-"+calendarView.getCurDay()+" 23:59:59");
                    }
                }
                break;
        }
    }
    /**
     * Builds a library calendar date that carries the scheme color and text, which addSchemeDate
     * uses to draw the day mark. Two scheme entries are added on top.
     */
    private com.haibin.calendarview.Calendar createScheme(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        calendar.addScheme(new com.haibin.calendarview.Calendar.Scheme());
        calendar.addScheme(0xFF008800, "课");
        return calendar;
    }
    /**
     * Wraps a Date in a GregorianCalendar. A null date returns null, and the caller's get call on
     * that null is caught by its try block.
     */
    public static Calendar toCalendar(Date date){
        if(date ==null){
            return null;
        }
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal;
    }
}
