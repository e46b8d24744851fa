/*
 * Drives the my-class tab through the real navigation activity and checks what it shows for each
 * class and which entries it lets through. openTab clears the static current class, builds the
 * activity and returns the tab's view. tapEntry then waits on that static field before tapping, so
 * the two must run in that order. The list, intent and visibility helpers are public statics that
 * other class tests reuse. next pops the application's queue of started activities, so each
 * started screen can be read only once.
 */
package com.dorlaren.myclass.module.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlaren.myclass.AppApplication;
import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Banner;
import com.dorlaren.myclass.module.NavigationActivity;
import com.dorlaren.myclass.module.classteam.MyTaskActivity;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.pelvarel.basic.constant.PreferKey;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.fragment.app.FragmentManager;

import cn.dalrolix.libui.banner.BannerView;
import cn.dalrolix.libui.banner.OnBannerPictureClickListener;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;

/** The my-class tab and its gates; the helpers serve the other class tests. */
public class CenterTabTest extends AppTest {

    /**
     * Runs after every test so that a class picked in one test cannot carry into the next through
     * the static field.
     */
    @After
    public void forgetClass() { CenterTabFragment.currentClass = null; } // static: a new process has none

    /** The app after the privacy consent, on the my-class tab, logged in as phone unless null. */
    public static View openTab(String phone) throws Exception {
        // Cleared before building so that the wait in tapEntry can only succeed once this run's
        // tab has loaded a class.
        CenterTabFragment.currentClass = null;
        agree();
        // A null phone builds the activity with a null intent instead of the one login returns.
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, phone == null ? null : login(phone)).setup().get();
        nav.findViewById(R.id.tabar_insurance_layout).performClick();
        // Idling the main looper lets the tab's fragment transaction commit, so the fragment and
        // its view exist for the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        // findFirst().get() throws if no CenterTabFragment is attached, which fails the test at
        // this point.
        return nav.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CenterTabFragment).findFirst().get().getView();
    }

    public static void tapEntry(String phone, int id) throws Exception {
        View v = openTab(phone);
        // The entries check the current class, so tapping before it loads would exercise the
        // no-class path instead.
        waitUntil(() -> CenterTabFragment.currentClass != null);
        v.findViewById(id).performClick();
    }

    public static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Returns null when nothing was started, and each call removes the intent it returns from the
     * queue.
     */
    public static Intent next() { return shadowOf(AppApplication.getInstance()).getNextStartedActivity(); }

    /**
     * Checks that the next started screen is cls, then builds that screen from the same intent so
     * it receives the extras the app put in.
     */
    public static <T extends Activity> T started(Class<T> cls) {
        Intent i = next();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    public static View root(Activity a) { return a.getWindow().getDecorView(); }

    public static ListView rows(View root) {
        ListView l = root.findViewById(R.id.libbasic_refresh_listview);
        // Blocks until the adapter holds at least one data row, so callers can safely index row 0.
        waitUntil(() -> count(l) > 0);
        return l;
    }

    /**
     * Counts data rows only. With 5 adapter items, one header and one footer this gives 3, and
     * with no adapter it gives 0.
     */
    public static int count(ListView l) { return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount(); }

    /**
     * Row indexes are data positions, and adding the header count skips the headers: with one
     * header, row 0 asks the adapter for position 1.
     */
    public static View row(ListView l, int row) { return l.getAdapter().getView(row + l.getHeaderViewsCount(), null, l); }

    public static void tapRow(ListView l, int row) { l.performItemClick(null, row + l.getHeaderViewsCount(), 0); }

    /**
     * Returns the raw visibility constant so callers can compare it with View.VISIBLE or
     * View.GONE.
     */
    static int shown(View v, int id) { return v.findViewById(id).getVisibility(); }

    @Test
    public void dashboardShowsFirstClassNoticesDotsAndPickerSwitchesClass() throws Exception {
        View v = openTab("13800000003");
        waitUntil(() -> text(v, R.id.class_name).equals("骨干教师研修班"));
        waitUntil(() -> text(v, R.id.notice).startsWith("课后作业"));
        waitUntil(() -> shown(v, R.id.course_2_dot) == View.VISIBLE);
        // View.VISIBLE is 0 while INVISIBLE and GONE are 4 and 8, so the OR of the four
        // visibilities equals VISIBLE only when every one of them is visible.
        assertEquals(View.VISIBLE, shown(v, R.id.course_3_dot) | shown(v, R.id.class_team_4_dot) | shown(v, R.id.message_dot) | shown(v.getRootView(), R.id.insurance_dot));
        assertFalse(v.findViewById(R.id.student_1).isShown() || v.findViewById(R.id.student_4).isShown());
        // The banner adapter must report one item before the test swaps in its own banners.
        waitUntil(() -> ((BannerView) v.findViewById(R.id.banner_view)).getAdapter().getCount() == 1);
        Banner blank = new Banner(), linked = new Banner("b.png");
        linked.detailUrl = server.baseUrl() + "news/2";
        // Replaces the loaded banners with a blank one and one whose detail URL points at the test
        // server.
        FragmentManager.<CenterTabFragment>findFragment(v).showBanners(new ArrayList<>(Arrays.asList(blank, linked)));
        // Calls the banner's private click listener through reflection at position 0, and the next
        // started screen must carry linked's detail URL.
        ReflectionHelpers.<OnBannerPictureClickListener>getField(v.findViewById(R.id.banner_view), "mClickListener").onPictureClick(null, 0, null);
        assertEquals(linked.detailUrl, HomeTabsTest.url(next()));

        v.findViewById(R.id.class_lay).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The options picker nests its wheels two layouts deep, and the first child of the first
        // child is the class wheel.
        NumberPicker wheel = (NumberPicker) ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.optionspicker)).getChildAt(0)).getChildAt(0);
        assertEquals("班主任工作坊", wheel.getDisplayedValues()[1]);
        // Selecting index 1 and confirming switches to the second class, and the assertions below
        // check the new name, notice, student entries and dots.
        wheel.setValue(1);
        picker.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("班主任工作坊", text(v, R.id.class_name));
        assertTrue(v.findViewById(R.id.student_1).isShown() && v.findViewById(R.id.student_4).isShown());
        waitUntil(() -> text(v, R.id.notice).equals("暂无最新消息"));
        waitUntil(() -> shown(v, R.id.course_2_dot) == View.GONE);
        assertEquals(View.GONE, shown(v, R.id.course_3_dot));
        assertEquals(View.VISIBLE, shown(v, R.id.class_team_4_dot)); // my to-do counts in every class
    }

    @Test
    public void entriesNeedLoginThenAClassExceptMyTasks() throws Exception {
        openTab(null).findViewById(R.id.course_1).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        View v = openTab("13900000021");
        // A non-empty notice is taken as the sign that the tab finished loading for this user.
        waitUntil(() -> text(v, R.id.notice).length() > 0);
        v.findViewById(R.id.materials_1).performClick();
        assertEquals("你还没有班级，请联系班主任", ShadowToast.getTextOfLatestToast());
        // With no class the entry only shows a toast, so no screen may have been started.
        assertNull(next());
        v.findViewById(R.id.class_team_4).performClick();
        assertEquals(MyTaskActivity.class.getName(), next().getComponent().getClassName());
    }
}
