/*
 * Runs the home, think-tank, college and search screens from a first-run start. It checks feeds,
 * refresh, video playback, document opening, search and the login gate on the mail icons. start
 * accepts the privacy dialog and builds the navigation activity from the splash's next intent, and
 * shown finds an attached fragment by its type. until and opened advance the main looper in 100 ms
 * steps so that delayed and routed starts happen. news sets the nav field so the video test can
 * pause that same activity. history reads the server's history list over plain HTTP to check what
 * the app recorded.
 */
package com.dorlaren.myclass.module.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Article;
import com.dorlaren.myclass.module.NavigationActivity;
import com.dorlaren.myclass.module.SplashActivity;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.mine.NoticeActivity;
import com.dorlaren.myclass.module.zhiku.ZhikuFragment;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewActivity;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpHtml;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import xyz.doikki.videoplayer.player.VideoView;

public class HomeTabsTest extends AppTest {
    /**
     * Set by news so that a test can drive the activity's lifecycle, as the video test does with
     * pause.
     */
    ActivityController<NavigationActivity> nav;

    /** First run: consent, then the tabs. */
    public static ActivityController<NavigationActivity> start() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.libui_dialog_confirm).performClick();
        return Robolectric.buildActivity(NavigationActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    public static <T extends Fragment> T shown(NavigationActivity nav, Class<T> type) {
        // Returns null rather than throwing when no fragment of the type is attached.
        return type.cast(nav.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().orElse(null));
    }

    public static void until(BooleanSupplier done) {
        // Each check first lets 100 ms of looper time pass, so delayed messages run while waiting.
        waitUntil(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return done.getAsBoolean(); });
    }

    /** The screen the app opens next (ARouter starts it through the main looper), or null if none within 2 s. */
    public static Intent opened() {
        Intent next = null;
        // Runs at most 20 rounds of 100 ms of looper time, so null means nothing opened within 2 s
        // of simulated time.
        for (int i = 0; i < 20 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep lets a background thread post its start before the queue is
            // read again.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    public static String file(String name) { return server.baseUrl() + "sys/common/static/" + name; }

    public static String url(Intent web) { return ((BrowserBean) web.getSerializableExtra("browserKey")).url; }

    public static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    TabFragment news() {
        nav = start();
        TabFragment tabs = shown(nav.get(), HomeTabFragment.class).zixunFragment;
        // Both the list of pages and the first page's items are awaited, because the pages may not
        // exist yet when the items are checked.
        until(() -> tabs.pageFragments != null && page(tabs, 0).mList.size() > 0);
        return tabs;
    }

    static ArticleListFragment page(TabFragment tabs, int i) { return (ArticleListFragment) tabs.pageFragments.get(i); }

    static View row(ArticleListFragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.libbasic_refresh_recycleview);
        // Scrolling first makes the RecyclerView bind the holder, because positions off screen
        // have none until then.
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void drag(View v, float dy) {
        // Sends twelve events: index 0 is ACTION_DOWN (0), index 11 is ACTION_UP (1) and the rest
        // are ACTION_MOVE (2). y moves from 200 toward 200 + dy in tenths and stops at index 10.
        // With dy 400 the moves go 240, 280 up to 600, and the up lands on 600.
        for (int i = 0; i <= 11; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i == 11 ? 1 : 2, 20, 200 + dy * Math.min(i, 10) / 10, 0));
    }

    @Test
    public void categoriesFeedBannerPopupRefreshAndMore() {
        TabFragment tabs = news();
        assertEquals("要闻", ((TextView) tabs.commonNavigator.getTitleContainer().getChildAt(0)).getText());
        ArticleListFragment first = page(tabs, 0);
        assertEquals("全市教师培训工作会议召开", text(row(first, 2), R.id.title)); // the banner card

        // Child 1 of the refresh layout is taken as the header text view that reports the refresh
        // result.
        TextView head = (TextView) ((ViewGroup) first.getView().findViewById(R.id.libbasic_refresh_layout)).getChildAt(1);
        // Scrolling to row 0 puts the list at its top, so the downward drag triggers a refresh.
        row(first, 0);
        drag((View) head.getParent(), 400);
        until(() -> "刷新成功".contentEquals(head.getText()));
        // One second of looper time lets the refresh header settle before the next drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(first, 3);
        // At row 3, the last of four items, an upward drag asks for more. The no-more-data toast
        // follows, and the list stays at 4.
        drag((View) head.getParent(), -400);
        until(() -> first.getString(R.string.libbasic_no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, first.mList.size());
        tabs.getView().findViewById(R.id.iv_show_all).performClick();
        assertTrue(tabs.popupWindow.isShowing());
        View cell = tabs.gridView.getAdapter().getView(1, null, tabs.gridView);
        assertEquals("经验", text(cell, R.id.name));
        // Picking cell 1 in the popup grid must close the popup and switch to page 1, which loads
        // one article.
        tabs.gridView.performItemClick(cell, 1, 1);
        assertFalse(tabs.popupWindow.isShowing());
        until(() -> page(tabs, 1).mList.size() == 1);
        assertEquals("如何上好一堂公开课", text(row(page(tabs, 1), 0), R.id.title));
    }

    @Test
    public void rowAndBannerSlideOpenTheArticleWhichShares() {
        ArticleListFragment first = page(news(), 0);
        row(first, 1).performClick();
        Intent open = opened();
        assertEquals(HttpHtml.Article + "nw4", url(open));
        row(first, 2).findViewById(R.id.image).performClick();
        assertEquals(HttpHtml.Article + "nw1", url(opened()));
        // The first article's intent is reused to build the browser, whose title-bar share icon is
        // found by its tag.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        View share = web.getWindow().getDecorView().findViewWithTag("ID_RIGHT_MAIN_ICON");
        share.performClick();
        // The share starts a chooser, so the actual send intent sits inside EXTRA_INTENT.
        Intent send = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(HttpHtml.Article + "nw4&p=0"));
    }

    @Test
    public void tappedVideoRowTakesThePlayerUntilTheScreenPauses() {
        // Registers a 60000 ms media with a preparation delay of 0 for the video URL, so the
        // shadow media player can prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file("lesson.mp4")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ArticleListFragment first = page(news(), 0);
        View container = row(first, 0).findViewById(R.id.player_container);
        container.performClick();
        // The tapped container receives the player as its first child.
        VideoView player = (VideoView) ((ViewGroup) container).getChildAt(0);
        assertEquals(0, first.playingIndex);
        // Pausing the activity must stop playback: the player leaves its container, returns to
        // idle, and the page's playing index resets to -1.
        nav.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(player.getParent());
        assertEquals(VideoView.STATE_IDLE, player.getCurrentPlayState());
        assertEquals(-1, first.playingIndex);
    }

    static String history(String token) throws Exception {
        // Queries the test server directly with the given token, so it keeps working after the
        // app's user is cleared.
        URLConnection c = new URL(server.baseUrl() + "collection/personalHistory/list").openConnection();
        c.setRequestProperty("X-Access-Token", token);
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Shows a tab, taps a view of it; returns the screen that opens. */
    static Intent tap(NavigationActivity nav, int tab, Class<? extends Fragment> type, int id) {
        nav.findViewById(tab).performClick();
        // Idling commits the tab switch, so the shown fragment has a view to tap.
        shadowOf(Looper.getMainLooper()).idle();
        shown(nav, type).getView().findViewById(id).performClick();
        return opened();
    }

    @Test
    public void documentsByCategoryOpenByTypeAndGoToHistoryWhenLoggedIn() throws Exception {
        login("13800000003");
        // The token is saved now because the user is cleared later in the test while history still
        // needs it.
        String token = UserInfo.getInstance().token;
        HomeTabFragment home = shown(start().get(), HomeTabFragment.class);
        home.getView().findViewById(R.id.zhiku).performClick();
        // Waits until the first think-tank page lists three documents.
        until(() -> home.zhikuFragment.pageFragments != null && ((ThinkTankFragment) home.zhikuFragment.pageFragments.get(0)).mList.size() == 3);
        ListView list = ((ThinkTankFragment) home.zhikuFragment.pageFragments.get(0)).getView().findViewById(R.id.libbasic_refresh_listview);
        assertEquals("课堂实录图集", text(list.getAdapter().getView(0, null, list), R.id.item_news_title));

        list.performItemClick(null, 1, 0);
        // A PDF opens through the bundled grid.html page, with the file URL as its fileUrl
        // parameter.
        assertEquals("file:///android_asset/grid.html?fileUrl=" + file("guide.pdf"), url(opened()));
        // The history record appears later than the open, so the server is polled until the id
        // shows up.
        until(() -> { try { return history(token).contains("\"tt3\""); } catch (Exception e) { throw new RuntimeException(e); } });
        list.performItemClick(null, 0, 0); // an image document opens nothing here
        assertNull(opened());
        // After the user is cleared, opening still works, but no history may be recorded for it.
        UserInfo.getInstance().clear(RuntimeEnvironment.getApplication());
        list.performItemClick(null, 2, 0);
        assertEquals(file("think.txt"), url(opened()));
        // Real time is allowed for any record request to land before absence is checked, since a
        // poll cannot prove absence.
        Thread.sleep(500);
        assertFalse(history(token).contains("\"tt1\""));

        home.getView().findViewById(R.id.zixun).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.zhikuFragment.isHidden() && !home.zixunFragment.isHidden());
    }

    @Test
    public void searchFromThreeTabsNeedsAKeyword() {
        NavigationActivity nav = start().get();
        // The index extra tells the search screen which page to show: 1 from the think-tank tab
        // and 2 from college. The home tab's intent is the one reused below.
        assertEquals(1, tap(nav, R.id.tabar_product_layout, ZhikuFragment.class, R.id.search_lay).getIntExtra("index", 0));
        assertEquals(2, tap(nav, R.id.tabar_view_layout, CollegeTabFragment.class, R.id.search_lay).getIntExtra("index", 0));
        Intent open = tap(nav, R.id.tabar_home_layout, HomeTabFragment.class, R.id.search_lay);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        until(() -> search.searchListFragment.mList.size() > 1 && search.libraryFragment.mList.size() > 1
                && search.collegeSearchFragment.mList.size() > 1); // each page first lists everything
        // With an empty keyword the search only shows a toast.
        search.findViewById(R.id.search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        String[] keywords = {"公开课", "评价", "提问"};
        // Each page is made current before its own keyword is typed and searched, so each list
        // narrows to one match.
        for (int i = 0; i < 3; i++) {
            search.viewPager.setCurrentItem(i);
            ((EditText) search.findViewById(R.id.keyword)).setText(keywords[i]);
            search.findViewById(R.id.search).performClick();
        }
        until(() -> search.searchListFragment.mList.size() == 1 && search.libraryFragment.mList.size() == 1
                && search.collegeSearchFragment.mList.size() == 1);
        assertEquals("提问的艺术", ((Article) search.collegeSearchFragment.mList.get(0)).name);
    }

    @Test
    public void mailIconsNeedALoginThenListTheClassNotices() {
        NavigationActivity nav = start().get();
        // While logged out, the mail icon on the home and college tabs opens the login screen.
        assertEquals(LoginActivity.class.getName(), tap(nav, R.id.tabar_home_layout, HomeTabFragment.class, R.id.email).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), tap(nav, R.id.tabar_view_layout, CollegeTabFragment.class, R.id.email).getComponent().getClassName());
        login("13800000002");
        nav.findViewById(R.id.tabar_insurance_layout).performClick(); // my class sets the class the notices are of
        // The notices depend on the class id, so the test waits until opening my class has set it.
        until(() -> "c1".equals(UserInfo.getInstance().classId));
        Intent open = tap(nav, R.id.tabar_product_layout, ZhikuFragment.class, R.id.email);
        assertEquals(NoticeActivity.class.getName(), open.getComponent().getClassName());
        ListView list = Robolectric.buildActivity(NoticeActivity.class, open).setup().get().findViewById(R.id.libbasic_refresh_listview);
        // Footer views are excluded, so the count is the three notices of the class.
        until(() -> list.getAdapter() != null && list.getCount() - list.getFooterViewsCount() == 3);
        assertEquals("课后作业", text(list.getAdapter().getView(0, null, list), R.id.title));
    }
}
