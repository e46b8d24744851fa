/*
 * Drives Mine-area screens directly with Robolectric, building each one from the Intent extras it
 * reads instead of navigating to it, then checks both the screen and what the server reports
 * afterwards. The static helpers are shared with other tests. start builds an activity and drains
 * the main looper. list and rows read the refresh list's adapter rows as text. right finds the
 * title bar's right-hand view by tag. opened names the next started activity. ask queries the
 * server over HTTP with a token issued for a given user. Tests log in first where a screen needs a
 * session, and use waitUntil for results that arrive later.
 */
package com.dorlaren.myclass.module.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Notice;
import com.dorlaren.myclass.module.NavigationActivity;
import com.dorlaren.myclass.module.article.*;
import com.dorlaren.myclass.module.pay.MemberActivity;
import com.pelvarel.basic.constant.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import xyz.doikki.videoplayer.player.VideoView;

import java.net.*;
import java.nio.charset.StandardCharsets;

/** Mine screens that nothing opens, started by the intents their code reads. Also helpers of the other such tests. */
public class MineEntryScreensTest extends AppTest {
    /**
     * Phone number of the logged-in user in most tests here; ask is given the same value, and the
     * queries pair it with userId u71 and classId c71.
     */
    static final String ME = "13700000071";

    /**
     * setup() runs create, start, resume and visible; idling the main looper afterwards runs
     * whatever those callbacks posted, so the returned activity has done its first round of queued
     * UI work.
     */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    public static ListView list(Activity a) { return a.findViewById(R.id.libbasic_refresh_listview); }

    public static String rows(ListView l) {
        StringBuilder b = new StringBuilder();
        // The adapter is re-checked on each pass, so a list with no adapter gives an empty string.
        // Each row is inflated afresh (convertView null), and its texts are followed by a newline,
        // so matching text in any loaded row can be found with contains.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) b.append(texts(l.getAdapter().getView(i, null, l))).append('\n');
        return b.toString();
    }

    /**
     * Looks up the view tagged ID_RIGHT_TEXT anywhere in the decor view; the result is null if the
     * screen has no such view.
     */
    public static View right(Activity a) { return a.getWindow().getDecorView().findViewWithTag("ID_RIGHT_TEXT"); }

    /**
     * Consumes the next intent from the shadow's started queue, so a second call returns the one
     * after it; it throws NullPointerException if nothing was started.
     */
    public static String opened(Activity a) { return shadowOf(a).getNextStartedActivity().getComponent().getClassName(); }

    /** Asks the stand-in as the user's own session would (a POST when a JSON body is given). */
    public static String ask(String path, String user, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestProperty("X-Access-Token", server.issueToken(user));
            c.setRequestProperty("Content-Type", "application/json");
            // setDoOutput(true) makes HttpURLConnection send a POST; with a null body the request
            // stays a GET.
            c.setDoOutput(body != null);
            if (body != null) c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            // Reading the input stream sends the request. A non-2xx status makes getInputStream
            // throw IOException, which is rethrown unchecked so callers inside waitUntil lambdas
            // need no try block.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) { throw new RuntimeException(e); }
    }

    @Test
    public void editNameChecksAndSavesTheNickname() {
        login(ME);
        EditNameActivity edit = start(EditNameActivity.class, new Intent().putExtra("title", "修改昵称").putExtra("name", "钱学员"));
        EditText name = edit.findViewById(R.id.text);
        // Two spaces must be refused as empty, so the name is checked after trimming; the screen
        // stays open.
        name.setText("  ");
        right(edit).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // Quotes and a trailing backslash exercise JSON escaping; the assertion below expects the
        // server to hold typographic quotes and no backslash.
        name.setText("\"小钱\"老师\\");
        right(edit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(ask("sys/user/queryUserInfo?userId=u71", ME, null).contains("\"nickname\":\"“小钱”老师\""));
    }

    @Test
    public void complainScreenOpens() {
        // With an empty intent the complaint screen must open and not finish itself.
        assertFalse(start(ComplainActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void readNoticeDropsTheRedDot() {
        login(ME);
        agree();
        ActivityController<NavigationActivity> nav = Robolectric.buildActivity(NavigationActivity.class).setup();
        // Opening this tab loads the class; the wait needs both the class id set and the type-2
        // dot visible, so that the later GONE check means something.
        nav.get().findViewById(R.id.tabar_insurance_layout).performClick();
        waitUntil(() -> "c71".equals(UserInfo.getInstance().classId) && nav.get().findViewById(R.id.course_2_dot).getVisibility() == View.VISIBLE);
        View dot = nav.get().findViewById(R.id.course_2_dot);

        // Category 2 matches the type 2 red-dot counter that is checked below.
        Notice n = new Notice();
        n.anntId = "n71";
        n.titile = "课程调整";
        n.msgCategory = "2";
        NoticeDetailActivity detail = start(NoticeDetailActivity.class, new Intent().putExtra("bean", n));
        // Each texts() result ends in a separator, so title and type join as title|type|; category
        // 2 is shown as 系统消息.
        assertEquals("课程调整|系统消息|", texts(detail.titleText) + texts(detail.typeText));
        // Opening the detail marks the notice read on the server, so the type-2 count is polled
        // until it reaches zero.
        waitUntil(() -> ask("sys/sysAnnouncementSend/getRedDotCount?classId=c71", ME, null).contains("{\"type\":2,\"count\":0"));
        // Pausing and resuming the tabs screen gives it the chance to refetch the counts; the wait
        // below depends on that to hide the dot.
        nav.pause().resume();
        waitUntil(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void collectionsGateRowsPastTheSecond() {
        login(ME);
        ArticleListActivity mine = start(ArticleListActivity.class, new Intent().putExtra("type", 0).putExtra("title", "我的收藏"));
        ListView l = list(mine);
        waitUntil(() -> rows(l).contains("教研组长会议纪要"));
        // The row position decides where a tap goes: row 0 opens the article detail, row 1 a
        // video, and row 2 the member purchase screen.
        l.performItemClick(null, 0, 0);
        assertEquals(ArticleDetailActivity.class.getName(), opened(mine));
        l.performItemClick(null, 1, 0);
        // The shadow MediaPlayer can only prepare a data source that has registered info; here it
        // is 60 seconds long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "sys/common/static/lesson.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The video screen is built from the intent that the row-1 tap started, so it gets the
        // same extras.
        VideoView player = start(VideoPlayActivity.class, shadowOf(mine).getNextStartedActivity()).findViewById(R.id.player);
        assertNotEquals(VideoView.STATE_IDLE, player.getCurrentPlayState());
        l.performItemClick(null, 2, 0);
        assertEquals(MemberActivity.class.getName(), opened(mine));
    }

    @Test
    public void postedQuestionShowsInMyArticles() {
        login(ME);
        PublishArticleActivity publish = start(PublishArticleActivity.class, new Intent());
        ((EditText) publish.findViewById(R.id.title)).setText("怎样组织小组讨论");
        ((EditText) publish.findViewById(R.id.content)).setText("请老师们分享经验");
        right(publish).performClick();
        waitUntil(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // Type 3 lists the user's own questions, which should include the one just published.
        ArticleListActivity mine = start(ArticleListActivity.class, new Intent().putExtra("type", 3).putExtra("title", "我的提问"));
        waitUntil(() -> rows(list(mine)).contains("怎样组织小组讨论"));
        // This list's right-hand title entry opens the request list.
        right(mine).performClick();
        assertEquals(RequestListActivity.class.getName(), opened(mine));
    }
}
