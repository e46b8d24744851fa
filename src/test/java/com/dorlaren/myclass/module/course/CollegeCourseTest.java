/*
 * Exercises the college content list reached from label 7 and the exam centre behind label 9. One
 * test opens each kind of item, plays a video row whose control bar is driven by hand-fed play
 * states, and then reads the total watch time on the watch screen. The other two tests check that
 * the exam lists split by type, with a class chosen first and without one.
 */
package com.dorlaren.myclass.module.course;

import static com.dorlaren.myclass.module.tab.CollegeTabTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.ListView;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.tab.*;
import com.dorlaren.myclass.module.video.XhVodControlView;
import com.pelvarel.basic.browser.BrowserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import xyz.doikki.videoplayer.player.VideoView;

/** A content list with its watch time, and the exam centre. */
public class CollegeCourseTest extends AppTest {

    @Test
    public void contentListOpensEachTypePlaysVideosAndCountsWatchTime() throws Exception {
        login("13800000002");
        CollegeActivity college = start(clickLabel(openCollegeTab(), "7"));
        ListView files = list(college.getWindow().getDecorView());
        await(() -> rows(files).contains("板书照片"));
        // Items are clicked by position with a null view and id 0. Each browser opening is read
        // back through web(), which takes the next started intent off the queue, so each click is
        // checked before the next one is made.
        files.performItemClick(null, at(files, "课堂讲义"), 0);
        assertTrue(web().url.startsWith("file:///android_asset/grid.html?fileUrl=http"));
        files.performItemClick(null, at(files, "教研网页"), 0);
        assertTrue(web().url.endsWith("notice.txt"));
        files.performItemClick(null, at(files, "失效链接"), 0);
        assertEquals("url地址为空", ShadowToast.getTextOfLatestToast());
        String images = next(college, () -> files.performItemClick(null, at(files, "板书照片"), 0)).getStringExtra("images");
        assertTrue(images.matches("http\\S*b1.png\\|http\\S*b2.png"));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "sys/common/static/lesson.txt"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Builds a fresh row view from the adapter for the video item instead of using the list's
        // own child.
        ViewGroup player = files.getAdapter().getView(at(files, "教学设计十讲"), null, files).findViewById(R.id.player_container);
        player.performClick();
        XhVodControlView bar = find(player);
        bar.onPlayStateChanged(VideoView.STATE_PLAYING);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The first playing stretch lasts about 2.1 s, and the second, about 1.1 s, ends in an
        // error. The expected total of 2秒 matches the first stretch alone; counting both stretches
        // would give at least 3.
        Thread.sleep(2100);
        bar.onPlayStateChanged(VideoView.STATE_PAUSED);
        bar.onPlayStateChanged(VideoView.STATE_PLAYING);
        Thread.sleep(1100);
        bar.onPlayStateChanged(VideoView.STATE_ERROR); // ends the stretch without a report
        bar.onPlayStateChanged(VideoView.STATE_IDLE);
        Thread.sleep(500);

        WatchActivity watch = start(next(college, college.getWindow().getDecorView().findViewWithTag("ID_RIGHT_TEXT")::performClick));
        ListView list = list(watch.getWindow().getDecorView());
        await(() -> watch.sortText.length() > 0 && rows(list).contains("李同学"));
        // The rank text equals the student's position in the list, as returned by at.
        assertEquals(String.valueOf(at(list, "李同学")), watch.sortText.getText().toString());
        assertEquals("2秒", watch.timeText.getText().toString());
    }

    @Test
    public void examCentreTabsListTheClassExercisesOfTheirType() {
        login("13800000002");
        CollegeTabFragment tab = openCollegeTab(R.id.tabar_insurance_layout);
        // Waiting for a current class ties the exam lists below to that class; the last test opens
        // the exam centre without one.
        await(() -> CenterTabFragment.currentClass != null);
        CollegeActivity exams = start(clickLabel(tab, "9"));
        ExamActivity exam = start(next(exams, exams.findViewById(R.id.text1)::performClick));
        ListView practice = list(exam.practiceFragment.getView()), mock = list(exam.mockFragment.getView());
        await(() -> rows(practice).contains("在线练习") && rows(mock).contains("模拟试卷一"));
        assertFalse(rows(practice).matches(".*(模拟试卷一|课前调研).*") || rows(mock).contains("在线练习"));
    }

    @Test
    public void examCentreOpensBeforeAnyClassIsChosen() {
        login("13800000002");
        CollegeActivity exams = start(clickLabel(openCollegeTab(), "9"));
        ExamActivity exam = start(next(exams, exams.findViewById(R.id.text3)::performClick));
        ListView practice = list(exam.practiceFragment.getView());
        await(() -> rows(practice).contains("在线练习"));
    }

    static BrowserBean web() {
        return (BrowserBean) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("browserKey");
    }

    /**
     * Returns v as soon as it is the control bar, without looking inside it. Otherwise it searches
     * the children depth-first and returns the first match, or null if there is none.
     */
    static XhVodControlView find(View v) {
        for (int i = 0; !(v instanceof XhVodControlView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            XhVodControlView f = find(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return v instanceof XhVodControlView ? (XhVodControlView) v : null;
    }
}
