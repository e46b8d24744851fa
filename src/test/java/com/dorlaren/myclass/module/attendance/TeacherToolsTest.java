/*
 * Robolectric tests log in as the teacher account and open each of its tools from the navigation.
 * The tools cover sign-in tasks and their records, homework and survey submissions, and who
 * applied for activity and food types with a date filter. Rows are matched as |-joined text, and
 * each list's next page is reached by replaying the started intent with start. answers covers the
 * last hop, where a student's sheet opens the browser on that questionnaire.
 */
package com.dorlaren.myclass.module.attendance;

import static com.dorlaren.myclass.module.attendance.AttendanceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorlaren.myclass.*;
import com.dorlaren.myclass.module.course.ExerciseListFragment;
import com.pelvarel.basic.browser.BrowserBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The class manager's tools. */
public class TeacherToolsTest extends AppTest {

    @Test
    public void signInTasksAndTheirRecords() {
        Activity tasks = open("13800000001", R.id.student_1);
        // This account's teacher section of the navigation must be visible.
        assertEquals(View.VISIBLE, nav.findViewById(R.id.teacher_lay_1).getVisibility());
        waitUntil(() -> rows(tasks).contains("电子签到|2024-03-05|骨干教师研修班|"));
        tap(tasks, "2024-03-05|");
        Activity records = start(shadowOf(tasks).getNextStartedActivity());
        waitUntil(() -> rows(records).contains("李同学|电子签到|2024-03-05 08:55:00|骨干教师研修班|正常|"));
    }

    @Test
    public void homeworkSubmissions() {
        Activity homework = open("13800000001", R.id.student_2);
        waitUntil(() -> rows(homework).contains("课后作业一|"));
        tap(homework, "课后作业一|");
        // The homework sheet URL carries the question id, then time, then username.
        answers(start(shadowOf(homework).getNextStartedActivity()), "q2&time=\\d+&username=13800000002");
    }

    @Test
    public void surveyAnswers() {
        // The survey screen holds ExerciseListFragments, and the one with questionnaireType 1 is
        // used, the last one if several match.
        FragmentActivity survey = (FragmentActivity) open("13800000001", R.id.student_3);
        View pre = null;
        for (Fragment f : survey.getSupportFragmentManager().getFragments())
            if (f instanceof ExerciseListFragment && ((ExerciseListFragment) f).questionnaireType == 1) pre = f.getView();
        View list = pre;
        waitUntil(() -> rows(list).contains("课前调研|"));
        tap(list, "课前调研|");
        answers(start(shadowOf(survey).getNextStartedActivity()), "q1&username=13800000002&time=\\d+");
    }

    @Test
    public void whoAppliedWithTheDateFilter() {
        ActivityClassActivity types = (ActivityClassActivity) open("13800000001", R.id.student_4);
        waitUntil(() -> rows(types.activityFragment.getView()).contains("参观学习|") && rows(types.foodFragment.getView()).contains("午餐|"));
        // Recreating the activity checks that both fragments load their lists again after a
        // configuration change; the original instance is still used for the tap.
        ActivityClassActivity turned = Robolectric.buildActivity(ActivityClassActivity.class, types.getIntent()).setup().recreate().get();
        waitUntil(() -> turned.foodFragment.getView() != null && rows(turned.activityFragment.getView()).contains("参观学习|") && rows(turned.foodFragment.getView()).contains("午餐|"));
        tap(types.activityFragment.getView(), "参观学习|");
        Activity applied = start(shadowOf(types).getNextStartedActivity());
        waitUntil(() -> rows(applied).contains("参观学习|2024-03-10|李同学|"));
        assertTrue(text(applied, R.id.total).matches("总人数：\\d+"));
        click(applied, R.id.time_lay);
        // Confirming the picker at its default sets today's date, after which the earlier row must
        // drop out of the list.
        press(R.id.btnSubmit);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), text(applied, R.id.time));
        waitUntil(() -> !rows(applied).contains("2024-03-10"));
    }

    /** A list of answer sheets: 李同学's sheet opens the questionnaire page with their answers. */
    static void answers(Activity sheets, String page) {
        waitUntil(() -> rows(sheets).contains("李同学|"));
        tap(sheets, "李同学|");
        // The browser intent carries a BrowserBean under browserKey, and its url must end in the
        // questionnaire page with the given query.
        BrowserBean opened = (BrowserBean) shadowOf(sheets.getApplication()).getNextStartedActivity().getSerializableExtra("browserKey");
        // The url is the assertion message, so a mismatch shows the actual address.
        assertTrue(opened.url, opened.url.matches(".*/#/pages/index/index\\?id=" + page));
    }
}
