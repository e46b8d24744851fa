/*
 * Covers the course entries on the class tab: the course list and detail, and a calendar page. The
 * calendar's month view is read by intercepting its text drawing and tapped at computed cells.
 * Questionnaire sheets, credits and the four study material lists are covered too. Pages that open
 * in the browser are read back from the BrowserBean url in the next started intent.
 */
package com.dorlaren.myclass.module.course;

import static com.dorlaren.myclass.module.tab.CenterTabTest.*;
import static org.junit.Assert.*;

import android.graphics.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingCourse;
import com.dorlaren.myclass.module.calendar.*;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.http.HttpHtml;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.*;

import xyz.doikki.videoplayer.player.VideoView;

/** My courses and calendar, sheets, credits and study materials. */
public class CourseTest extends AppTest {

    /** The day's cell in the month grid (weeks start on Sunday). */
    static Rect cell(View month, LocalDate day) {
        // getValue() runs from Monday 1 to Sunday 7, so % 7 puts Sunday in column 0, and i is the
        // day's index in a grid seven cells wide and six rows high. For a month starting on a
        // Wednesday, day 10 gives i = 3 + 9 = 12: column 5, row 1. Cell sizes are truncated by
        // integer division.
        int i = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1, w = month.getWidth() / 7, h = month.getHeight() / 6;
        return new Rect(i % 7 * w, i / 7 * h, (i % 7 + 1) * w, (i / 7 + 1) * h);
    }

    static void tapDay(View month, LocalDate day) {
        Rect c = cell(month, day);
        long t = SystemClock.uptimeMillis();
        // A down and an up, 50 ms apart at the cell centre, go straight to the month view rather
        // than through the window.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.centerX(), c.centerY(), 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.centerX(), c.centerY(), 0));
    }

    /** The texts the month view draws in the day's cell. */
    static List<String> drawn(View month, LocalDate day) {
        List<String> texts = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is recorded, and a text counts
        // for the day when its anchor point lies inside the cell. The month must already be laid
        // out, because createBitmap rejects a zero width or height.
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (cell(month, day).contains((int) x, (int) y)) texts.add(text);
            }
        });
        return texts;
    }

    static String opened() { return ((BrowserBean) next().getSerializableExtra("browserKey")).url; }

    @Test
    public void myCoursesAndCalendarOpenTheCourseWithItsTeacher() throws Exception {
        tapEntry("13800000002", R.id.course_1);
        CourseActivity a = started(CourseActivity.class);
        waitUntil(() -> a.courseListFragment.getView() != null);
        ListView l = rows(a.courseListFragment.getView());
        assertEquals("信息化教学", text(row(l, 0), R.id.title));
        tapRow(l, 0);
        View d = root(started(CourseDetailActivity.class));
        waitUntil(() -> text(d, R.id.education).equals("硕士"));
        assertEquals("信息化教学 张老师 未上课程", text(d, R.id.name) + " " + text(d, R.id.teacher) + " " + text(d, R.id.status));

        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Once the pager is on page 1, the calendar fragment's content area shows the day's course
        // after it has loaded.
        View cal = a.calendarFragment.getView();
        ViewGroup content = cal.findViewById(R.id.content_layout), calendar = cal.findViewById(R.id.calendar_view);
        waitUntil(() -> content.findViewById(R.id.title) != null);
        assertEquals("信息化教学", text(content, R.id.title));
        // The week bar starts with Sunday, which matches the column order that cell() assumes.
        assertEquals("日", ((TextView) ((CustomWeekBar) calendar.getChildAt(0)).getChildAt(0)).getText());
        CustomMonthView month = (CustomMonthView) calendar.getChildAt(1);
        // other is a neighbouring day in the same month: tomorrow when today is the 1st, yesterday
        // otherwise. Its cell therefore lies in the grid drawn now.
        LocalDate today = LocalDate.now(), other = today.getDayOfMonth() == 1 ? today.plusDays(1) : today.minusDays(1);
        // Today's cell draws its day number and the course marker; the neighbouring day draws no
        // marker.
        assertTrue(drawn(month, today).containsAll(List.of(String.valueOf(today.getDayOfMonth()), "课")));
        assertFalse(drawn(month, other).contains("课"));
        tapDay(month, other);
        assertNull(content.findViewById(R.id.title));
        tapDay(month, today);
        content.findViewById(R.id.course_item).performClick();
        assertEquals("信息化教学", ((TrainingCourse) started(CourseDetailActivity.class).getIntent().getSerializableExtra("course")).name);
    }

    /**
     * Each sheet list must hold exactly one row, and tapping it opens HttpHtml.WenJuan followed by
     * the sheet id and &time=.
     */
    static void opensSheet(ListView l, String name, String id) {
        assertEquals(1, count(l));
        assertEquals(name, text(row(l, 0), R.id.title));
        tapRow(l, 0);
        assertTrue(opened().startsWith(HttpHtml.WenJuan + id + "&time="));
    }

    @Test
    public void surveyEvaluationAndHomeworkListMySheetsAndOpenTheQuestionnaire() throws Exception {
        tapEntry("13800000002", R.id.course_2);
        SurveyEvaluateActivity a = started(SurveyEvaluateActivity.class);
        // Only the post-course page is awaited before the rows of both pages are read.
        waitUntil(() -> a.postCourseFragment.getView() != null);
        opensSheet(rows(a.preCourseFragment.getView()), "课前调研", "as1");
        opensSheet(rows(a.postCourseFragment.getView()), "课后评价", "as3");
        tapEntry("13800000002", R.id.course_3);
        opensSheet(rows(root(started(CourseWorkActivity.class))), "课后作业一", "as2");
    }

    @Test
    public void creditTotalsInTheHeaderAndARowOpensItsDetail() throws Exception {
        tapEntry("13800000002", R.id.course_4);
        CreditListActivity a = started(CreditListActivity.class);
        ListView l = rows(root(a));
        ViewGroup totals = a.findViewById(R.id.header_total);
        assertEquals("课程学分 12.0/20", text(totals.getChildAt(0), R.id.item_left) + " " + text(totals.getChildAt(0), R.id.item_right));
        assertEquals("课堂教学设计", text(row(l, 0), R.id.title));
        tapRow(l, 0);
        CreditDetailActivity d = started(CreditDetailActivity.class);
        ListView dl = d.findViewById(R.id.libbasic_refresh_listview);
        assertEquals(2, count(dl));
        // Row 1 is the second of the two detail rows.
        assertEquals("8.0/10 表现良好", text(row(dl, 1), R.id.item_right) + " " + text(root(d), R.id.note));
    }

    @Test
    public void eachMaterialOpensByItsTypeAndVideosPlayInline() throws Exception {
        View tab = openTab("13800000002");
        waitUntil(() -> CenterTabFragment.currentClass != null);
        String[] titles = {"课程课件 教学设计课件", "课程视频 教学设计示范课", "参考资料 课程标准解读", "推荐书目 给教师的建议"};
        ListView[] lists = new ListView[4];
        for (int i = 0; i < 4; i++) {
            // Each pass taps the i-th material button and reads the newly started screen, keeping
            // each list's view for the taps below.
            tab.findViewById(new int[]{R.id.materials_1, R.id.materials_2, R.id.materials_3, R.id.materials_4}[i]).performClick();
            View s = root(started(StudyDataActivity.class));
            lists[i] = rows(s);
            assertEquals(titles[i], text(s, R.id.libui_titlebar_tv_center) + " " + text(row(lists[i], 0), R.id.title));
        }
        tapRow(lists[0], 0);
        assertTrue(opened().matches("file:///android_asset/grid.html\\?fileUrl=.*courseware.ppt"));
        tapRow(lists[2], 0);
        assertTrue(opened().endsWith("think.txt"));
        tapRow(lists[3], 0);
        // The fourth list's first row has no file address, so the tap only produces a toast.
        assertEquals("文件地址为空", ShadowToast.getTextOfLatestToast());
        ViewGroup video = row(lists[1], 0).findViewById(R.id.player_container);
        // The provider answers for any data source with a 60-second clip, since the test does not
        // know the video row's address in advance.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        video.performClick();
        waitUntil(() -> ((VideoView) video.getChildAt(0)).isPlaying());
    }
}
