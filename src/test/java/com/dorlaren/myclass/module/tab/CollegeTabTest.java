/*
 * Opens the college tab the way a first-run user reaches it, then checks its banner, label grid,
 * live, recommended and series blocks and the screens each one opens. openCollegeTab accepts the
 * privacy dialog on the splash screen and starts navigation from the splash's next intent. It then
 * visits any given tabs and returns the college fragment once every block is filled. The click
 * helpers pair an action with the activity whose started-intent queue is read right after it. The
 * row and text helpers let other college tests match screens with regular expressions over joined
 * row texts.
 */
package com.dorlaren.myclass.module.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.*;
import com.dorlaren.myclass.module.*;
import com.pelvarel.basic.browser.BrowserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** College home; its helpers serve the other college tests. */
public class CollegeTabTest extends AppTest {

    @Test
    public void collegeHomeShowsBannerGridLivesBlocksAndSeries() {
        CollegeTabFragment tab = openCollegeTab();
        assertEquals("训播间", tab.banners.get(0).title);
        // rows joins each grid cell's texts with "|", so the pattern checks which label comes
        // first and that the all-categories label follows later.
        assertTrue(rows(tab.gridView).matches("名师课堂\\|.*全部分类\\|.*"));
        String lives = texts(tab.liveContent);
        // Passing lives as the message shows the joined text whenever the pattern fails.
        assertTrue(lives, lives.matches("期中家长会直播\\|.*班会直播\\|.*\\|12人参加\\|直播中\\|.*"));
        assertTrue(texts(tab.contentLayout).contains("班级管理"));
        assertTrue(texts(tab.seriesContent).matches("教学方法\\|.*班级管理\\|.*"));

        // clickLabel finds a label by its code, so these taps do not depend on grid positions.
        assertEquals("ClassLabelListActivity", name(clickLabel(tab, "")));
        assertEquals("期中家长会直播", bean(next(tab.getActivity(), tab.liveContent.findViewById(R.id.item_layout)::performClick)).name);
        Intent recommend = next(tab.getActivity(), tab.contentLayout.findViewById(R.id.item_header)::performClick);
        assertEquals("RecommendActivity", name(recommend));
        assertEquals(((TextView) tab.contentLayout.findViewById(R.id.item_name)).getText(), recommend.getStringExtra("title"));
        Intent series = next(tab.getActivity(), tab.seriesContent.findViewById(R.id.series_lay_12)::performClick);
        // Joins the screen name and two extras into one string, so a single comparison reports all
        // three at once.
        assertEquals("ClassListActivity 班级管理 2", name(series) + " " + series.getStringExtra("title") + " " + series.getStringExtra("secondaryType"));
        assertEquals("LiveListActivity", name(next(tab.getActivity(), tab.getView().findViewById(R.id.live_header)::performClick)));
        assertEquals("SeriesCoursesActivity", name(next(tab.getActivity(), tab.getView().findViewById(R.id.series_header)::performClick)));
    }

    @Test
    public void shopLabelOpensTheShopPage() {
        BrowserBean bean = (BrowserBean) clickLabel(openCollegeTab(), "3").getSerializableExtra("browserKey");
        assertEquals("https://shop.example", bean.url);
        assertTrue(bean.showClose);
    }

    /** Starts the app as on its first run, opens the given tabs and then the college tab. */
    public static CollegeTabFragment openCollegeTab(int... firstTabs) {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.libui_dialog_confirm).performClick();
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Visiting other tabs first lets callers check the college tab after the navigation has
        // already switched fragments.
        for (int t : firstTabs) {
            nav.findViewById(t).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        nav.findViewById(R.id.tabar_view_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CollegeTabFragment tab = (CollegeTabFragment) nav.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CollegeTabFragment).findFirst().get();
        // The tab fills its blocks separately. Waiting for every block, and for the first banner
        // to have a title, keeps each test from reading a half-filled screen.
        await(() -> tab.labelAdapter.getCount() > 1 && tab.liveContent.getChildCount() > 0
                && tab.contentLayout.getChildCount() > 0 && tab.seriesContent.getChildCount() > 0 && tab.banners.get(0).title != null);
        return tab;
    }

    /** waitUntil, letting the app's delayed messages run as time passes. */
    public static void await(BooleanSupplier done) {
        // Each poll advances the main looper clock by 100 ms, so messages the app posts with a
        // delay come due while the test waits.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    public static Intent clickLabel(CollegeTabFragment tab, String code) {
        int i = 0;
        while (!code.equals(((Label) tab.labelAdapter.mList.get(i)).code)) i++;
        // Copied into an effectively final local because the lambda below cannot capture the
        // changing i.
        int at = i;
        return next(tab.getActivity(), () -> tab.gridView.performItemClick(null, at, 0));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent i) {
        try {
            // The target class comes from the intent's component name, so any screen the app
            // started can be built with its extras intact.
            return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class becomes an assertion failure, so the test reports it without needing
            // a throws clause.
            throw new AssertionError(e);
        }
    }

    public static Intent next(Activity a, Runnable click) {
        // The click runs first so that the intent it starts is the one popped from a's queue.
        click.run();
        return shadowOf(a).getNextStartedActivity();
    }

    public static String name(Intent i) {
        // Drops everything up to the last dot, so ".module.ClassListActivity" becomes
        // "ClassListActivity".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    public static TrainingStudyResource bean(Intent i) {
        return (TrainingStudyResource) i.getSerializableExtra("bean");
    }

    public static ListView list(View root) {
        return root.findViewById(R.id.libbasic_refresh_listview);
    }

    /** The texts of a list's rows, or of a view, each followed by "|". */
    public static String rows(AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        // Row views are built fresh from the adapter rather than taken from on-screen children, so
        // rows scrolled out of view are included. A null adapter gives an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) b.append(texts(list.getAdapter().getView(i, null, list)));
        return b.toString();
    }

    public static int at(AdapterView<?> list, String text) {
        int i = 0;
        while (!texts(list.getAdapter().getView(i, null, list)).contains(text)) i++;
        return i;
    }
}
