/*
 * Reaches course pages from the college tab. open() finds the card whose tag is a resource with
 * the given name, taps it and starts the captured intent. The new page is measured and laid out at
 * a fixed 1080×1920 while the shared server object is locked, and the method then waits until the
 * detail WebView has loaded HTML. One test checks the player, the poster and the keep-screen-on
 * flag for a recorded course and for live courses that are upcoming, running and ended. The other
 * checks the comment popup's login and empty-text rules, and that a second account's comment
 * reaches the first page's list.
 */
package com.dorlaren.myclass.module.college;

import static com.dorlaren.myclass.module.tab.CollegeTabTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.dorlaren.myclass.module.tab.CollegeTabFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The course page and its comments. */
public class ClassDetailTest extends AppTest {

    @Test
    public void coursePageShowsItsTabsAndThePlayerByState() {
        CollegeTabFragment tab = openCollegeTab();
        ClassDetailActivity vod = open(tab, "教学设计十讲");
        assertTrue(html(vod).contains("<p>课程介绍</p>"));
        assertEquals(View.VISIBLE, vod.videoView.getVisibility());
        assertEquals(View.GONE, vod.posterImg.getVisibility());
        // A playable course must set FLAG_KEEP_SCREEN_ON on its window.
        assertTrue((vod.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ListView comments = list(vod.commentFragment.getView()), recommended = list(vod.recommendFragment.getView());
        await(() -> rows(comments).contains("讲得很好") && rows(recommended).contains("班主任工作漫谈"));
        // Tapping the recommended course must open a page whose bean has id f3.
        assertEquals("f3", bean(next(vod, () -> recommended.performItemClick(null, at(recommended, "班主任工作漫谈"), 0))).id);

        ClassDetailActivity soon = open(tab, "家校沟通直播");
        // The expected text uses today's date from LocalDate.now(), followed by the seeded start
        // time, and shows no play button or player.
        assertEquals("开始时间：\n" + LocalDate.now() + " 19:00:00", soon.posterText.getText().toString());
        assertEquals(View.GONE, soon.posterImgPlay.getVisibility());
        assertEquals(View.GONE, soon.videoView.getVisibility());
        ClassDetailActivity running = open(tab, "班会直播");
        assertEquals(View.VISIBLE, running.posterImgPlay.getVisibility());
        assertEquals(View.VISIBLE, running.txCloudLay.getVisibility());
        ClassDetailActivity ended = open(tab, "期中家长会直播");
        assertEquals("已结束", ended.posterText.getText().toString());
        assertEquals(View.GONE, ended.posterImgPlay.getVisibility());
    }

    @Test
    public void commentsNeedLoginAndTextAndShowInTheList() {
        CollegeTabFragment tab = openCollegeTab();
        ClassDetailActivity guest = open(tab, "教学设计十讲");
        // As a guest, tapping the comment tip opens login instead of the popup.
        assertEquals("LoginActivity", name(next(guest, guest.findViewById(R.id.comment_tip)::performClick)));

        login("13800000003");
        ClassDetailActivity vod = open(tab, "教学设计十讲");
        // A comment of only a space keeps the popup open and shows a toast.
        comment(vod, " ");
        assertTrue(vod.commentPopup.isShowing());
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        comment(vod, "很有收获");
        // The pattern accepts author and text in either order; after a sent comment the popup must
        // close.
        await(() -> rows(list(vod.commentFragment.getView())).matches(".*(王同学.*很有收获|很有收获.*王同学).*"));
        assertFalse(vod.commentPopup.isShowing());

        ClassDetailActivity live = open(tab, "班会直播");
        comment(live, "老师好");
        await(() -> rows(list(live.commentFragment.getView())).contains("老师好"));
        login("13800000002"); // another student comments from their page; the first page's list polls for it
        comment(open(tab, "班会直播"), "同学们好");
        await(() -> rows(list(live.commentFragment.getView())).contains("同学们好"));
    }

    /**
     * The tip tap comes first because the input and the send button belong to the popup it opens.
     */
    static void comment(ClassDetailActivity page, String text) {
        page.findViewById(R.id.comment_tip).performClick();
        page.commentEdit.setText(text);
        page.commentPopup.getContentView().findViewById(R.id.send).performClick();
    }

    /** Opens the course page from the college tab's live strip or featured blocks. */
    static ClassDetailActivity open(CollegeTabFragment tab, String name) {
        View card = find(tab.getView(), name);
        ClassDetailActivity page;
        synchronized (server) { // holds the server's answer until the tabs are laid out, as a device's first frame comes first
            page = start(next(tab.getActivity(), card::performClick));
            View d = page.getWindow().getDecorView();
            // An exact 1080×1920 measure and layout, like a device's first frame, so the tab
            // fragments have views before the server answers.
            d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            d.layout(0, 0, 1080, 1920);
        }
        // Waits until the detail fragment's WebView has received data through loadDataWithBaseURL.
        await(() -> html(page) != null);
        return page;
    }

    static View find(View v, String name) {
        // Depth-first search: returns the first view, in child order, tagged with a resource of
        // that name, or null if there is none.
        if (v.getTag() instanceof TrainingStudyResource && name.equals(((TrainingStudyResource) v.getTag()).name)) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = find(((android.view.ViewGroup) v).getChildAt(i), name);
            if (f != null) return f;
        }
        return null;
    }

    static String html(ClassDetailActivity page) {
        WebView web = page.detailFragment.getView().findViewById(R.id.webview);
        // Null until the page has called loadDataWithBaseURL on this WebView.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
