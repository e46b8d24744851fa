/*
 * Starts course screens directly by intent, once inClass has logged in and picked class c1 on the
 * class tab. That choice is held in the static CenterTabFragment.currentClass, so each test calls
 * inClass first. Titles and texts are compared as strings in which each text is followed by '|',
 * as the expected values show.
 */
package com.dorlaren.myclass.module.course;

import static com.dorlaren.myclass.module.mine.MineEntryScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingCourse;
import com.dorlaren.myclass.module.NavigationActivity;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.browser.BrowserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Course screens that nothing opens, started by intents once the student's class is chosen on the class tab. */
public class CourseEntryScreensTest extends AppTest {

    /**
     * Waits for the class id to be c1, not just for any class, because the assertions below expect
     * that class's data.
     */
    static void inClass() {
        login("13800000002");
        agree();
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        nav.findViewById(R.id.tabar_insurance_layout).performClick();
        waitUntil(() -> CenterTabFragment.currentClass != null && "c1".equals(CenterTabFragment.currentClass.id));
    }

    static String title(Activity a) { return texts(a.getWindow().getDecorView().findViewWithTag("ID_CENTER_TEXT")); }

    @Test
    public void calendarListsTheDaysCourses() {
        inClass();
        CourseCalendarActivity cal = start(CourseCalendarActivity.class, new Intent());
        View day = cal.findViewById(R.id.content_layout);
        waitUntil(() -> texts(day).contains("信息化教学"));
        assertFalse(texts(day).contains("课堂教学设计"));
        // Right after the scroll, with no wait, the other day's course shows and the first day's
        // course is gone.
        cal.calendarView.scrollToCalendar(2024, 3, 5, false);
        assertTrue(texts(day).contains("课堂教学设计|"));
        assertFalse(texts(day).contains("信息化教学"));
    }

    /**
     * Shared check for the two sheet screens. The list must show the shown status and never the
     * other one, and its first row must open the browser at a URL that contains the sheet id
     * followed by &time=.
     */
    static void questionnaires(Class<? extends Activity> screen, String title, String shown, String id, String other) {
        Activity a = start(screen, new Intent());
        assertEquals(title + "|", title(a));
        ListView l = list(a);
        waitUntil(() -> rows(l).contains(shown));
        assertFalse(rows(l).contains(other));
        l.performItemClick(null, 0, 0);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(((BrowserBean) web.getSerializableExtra("browserKey")).url.contains(id + "&time="));
    }

    @Test
    public void evaluationAndSurveyListTheirType() {
        inClass();
        questionnaires(CourseEvaluateActivity.class, "课后评价", "待评价", "as3", "已提交");
        // The two calls swap shown and other, so each screen lists only its own sheet.
        questionnaires(CourseSurveyActivity.class, "课前调研", "已提交", "as1", "待评价");
    }

    @Test
    public void myCoursesByFinished() {
        inClass();
        // finished=1 lists only course k1, and finished=0 lists only the other course.
        MyCourseActivity done = start(MyCourseActivity.class, new Intent().putExtra("finished", 1));
        assertEquals("已上课程|", title(done));
        waitUntil(() -> rows(list(done)).contains("课堂教学设计"));
        assertFalse(rows(list(done)).contains("信息化教学"));
        list(done).performItemClick(null, 0, 0);
        assertEquals("k1", ((TrainingCourse) shadowOf(done).getNextStartedActivity().getSerializableExtra("course")).id);

        MyCourseActivity todo = start(MyCourseActivity.class, new Intent().putExtra("finished", 0));
        assertEquals("未上课程|", title(todo));
        waitUntil(() -> rows(list(todo)).contains("信息化教学"));
        assertFalse(rows(list(todo)).contains("课堂教学设计"));
    }

    @Test
    public void creditSearchShowsCredits() {
        inClass();
        CreditSearchActivity credit = start(CreditSearchActivity.class, new Intent());
        waitUntil(() -> "25".equals(credit.totalView.getText().toString()));
        // The total of 25 equals 12 + 8 + 5, the course, work and inspire scores; adding the pass
        // score of 18 would not give it.
        assertEquals("13800000002|12|8|5|18|", texts(credit.studentView) + texts(credit.courseScoreView) + texts(credit.workScoreView)
                + texts(credit.inspireScoreView) + texts(credit.passScoreView));
    }
}
