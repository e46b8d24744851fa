/*
 * Drives article screens under Robolectric by starting each one directly with the intent its code
 * reads, then checking list rows, toasts and which screen a tap opens. Rows arrive from the test
 * server, so every test waits for list contents before it acts. Logging in partway through a test
 * changes what the same tap opens later. The tests cover the community list, the article page with
 * comments, likes and follows, the video player's history and collection, and the label lists and
 * label search.
 */
package com.dorlaren.myclass.module.article;

import static com.dorlaren.myclass.module.mine.MineEntryScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.*;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.pay.MemberActivity;
import com.pelvarel.basic.constant.AppRouter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import xyz.doikki.videoplayer.player.VideoView;

/** Article screens that nothing opens, started by the intents their code reads. */
public class ArticleEntryScreensTest extends AppTest {
    /**
     * Account that the article test logs in with; ask() reads the stored operation info back for
     * this same account.
     */
    static final String ME = "13700000071";
    /**
     * Text a gated row shows in place of its body; the label tests expect it on row 1.
     */
    static final String MASK = "---------VIP会员查看---------";

    /**
     * Builds a fresh view for position i with no recycled view, so each call reflects the
     * adapter's current item rather than what was last drawn.
     */
    static View row(ListView l, int i) { return l.getAdapter().getView(i, null, l); }

    @Test
    public void communityOpensAQuestionAfterLogin() {
        RequestListActivity community = start(RequestListActivity.class, new Intent());
        ListView l = list(community);
        // The seeded question must load, while the other seeded article must stay out of this
        // list.
        waitUntil(() -> rows(l).contains("如何上好一堂公开课"));
        assertFalse(rows(l).contains("全市教师培训工作会议召开"));
        // Logged out, the first row's tap opens login; the same tap after login opens the detail
        // page, so the gate reads the login state at click time.
        l.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), opened(community));
        login("13800000002");
        l.performItemClick(null, 0, 0);
        assertEquals(ArticleDetailActivity.class.getName(), opened(community));
    }

    @Test
    public void articleRouteCommentsLikesFollows() {
        login(ME);
        agree();
        // Routes with only an article id, then takes the intent that ARouter started from the
        // application shadow, so the page gets the extras the route passes.
        ARouter.getInstance().build(AppRouter.ArticleActivity).withString("articleId", "nw2").navigation();
        ArticleDetailActivity page = start(ArticleDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView l = list(page);
        waitUntil(() -> rows(l).contains("很有帮助"));
        assertEquals("如何上好一堂公开课", page.titleView.getText().toString());

        // The send button is reached through the popup's content view; sending with no text must
        // toast and add nothing.
        page.findViewById(R.id.comment_tip).performClick();
        page.commentPopup.getContentView().findViewById(R.id.send).performClick();
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        page.commentInput.setText("受益匪浅");
        page.commentPopup.getContentView().findViewById(R.id.send).performClick();
        waitUntil(() -> rows(l).contains("受益匪浅"));
        // Row 1 is expected to hold the comment liked here; the wait needs both its text and a
        // like count of 1.
        row(l, 1).findViewById(R.id.praise).performClick();
        waitUntil(() -> texts(row(l, 1)).contains("很有帮助|") && texts(row(l, 1)).contains("点赞：1"));

        // Both types are captured before the taps, so the wait only needs each to change,
        // whichever way it flips. The server's stored info must then hold the same two values, in
        // that field order.
        int praise = page.praiseType, follow = page.followType;
        row(l, 0).findViewById(R.id.praise_lay).performClick();
        row(l, 0).findViewById(R.id.follow_lay).performClick();
        waitUntil(() -> page.praiseType != praise && page.followType != follow);
        String info = ask("app/user/operation/info.auth", ME, "{\"targetType\":1,\"targetId\":\"nw2\"}");
        assertTrue(info, info.contains("\"praiseType\":" + page.praiseType + ",\"followType\":" + page.followType));
    }

    @Test
    public void videoPlaysFollowsAndKeepsHistory() {
        String me = "13800000002";
        login(me);
        Article a = new Article();
        a.id = "nw5";
        a.videoUrl = server.baseUrl() + "sys/common/static/lesson.mp4";
        // Registers a 60000 ms media info for the video URL, so the shadow media player has data
        // for that source when the screen starts playing it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.videoUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayActivity video = start(VideoPlayActivity.class, new Intent().putExtra("bean", a));
        assertNotEquals(VideoView.STATE_IDLE, video.player.getCurrentPlayState());
        // Opening the video must add a history entry for its resource id, read back from the
        // server.
        waitUntil(() -> ask("collection/personalHistory/list", me, null).contains("\"resourceId\":\"nw5\""));
        int follow = video.followType;
        video.findViewById(R.id.follow_img).performClick();
        waitUntil(() -> video.followType != follow);
        // Holds in both directions: the collection list contains the video exactly when followType
        // ended at 1.
        assertEquals(video.followType == 1, ask("collection/personalCollection/list", me, null).contains("\"resourceId\":\"nw5\""));
    }

    @Test
    public void labelListGatedForNonMembers() {
        Label label = new Label("沟通话术", "LAGL008");
        LoveListActivity love = start(LoveListActivity.class, new Intent().putExtra("label", label));
        ListView l = list(love);
        waitUntil(() -> rows(l).contains("家访开场"));
        // As a guest, row 0 shows its body and row 1 shows the mask; copying row 0 while logged
        // out opens login.
        assertTrue(texts(row(l, 0)).contains("各位家长晚上好"));
        assertTrue(texts(row(l, 1)).contains(MASK));
        row(l, 0).findViewById(R.id.copy).performClick();
        assertEquals(LoginActivity.class.getName(), opened(love));

        login("13800000002");
        // A fresh screen after login: row 1 is still masked for this account, and both copying it
        // and tapping search open the member screen.
        LoveListActivity member = start(LoveListActivity.class, new Intent().putExtra("label", label));
        waitUntil(() -> rows(list(member)).contains("家访开场"));
        assertTrue(texts(row(list(member), 1)).contains(MASK));
        row(list(member), 1).findViewById(R.id.copy).performClick();
        assertEquals(MemberActivity.class.getName(), opened(member));
        member.findViewById(R.id.search).performClick();
        assertEquals(MemberActivity.class.getName(), opened(member));
    }

    @Test
    public void labelSearchByKeywordGated() {
        login("13800000002");
        // The keyword extra runs a search on start; it must match one seeded entry and leave out
        // the other.
        LoveSearchActivity search = start(LoveSearchActivity.class, new Intent().putExtra("label", new Label("沟通话术", "LAGL008")).putExtra("keyword", "家访"));
        ListView l = list(search);
        waitUntil(() -> rows(l).contains("家访开场"));
        assertFalse(rows(l).contains("家长会开场"));
        ((EditText) search.findViewById(R.id.keyword)).setText(" ");
        search.findViewById(R.id.search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.keyword)).setText("开场");
        ((EditText) search.findViewById(R.id.keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(l).contains("家长会开场") && rows(l).contains("家访开场"));
        assertTrue(texts(row(l, 1)).contains(MASK));
        row(l, 1).findViewById(R.id.copy).performClick();
        assertEquals(MemberActivity.class.getName(), opened(search));
    }
}
