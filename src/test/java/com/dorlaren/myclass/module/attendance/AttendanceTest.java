/*
 * Tests a student's attendance screens. open() logs in, shows the my-class tab on the navigation
 * screen, taps one entry and starts the activity that tap launched. The static nav field keeps
 * that navigation screen, so tests can check its views or tap further entries on it. Helpers read
 * texts, titles and list rows from an activity's decor view or from a fragment's view. rows()
 * joins each row's texts, so tests match "|"-separated strings, and the waits poll because data
 * reaches a screen after it starts.
 */
package com.dorlaren.myclass.module.attendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlaren.myclass.*;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.pelvarel.basic.constant.PreferKey;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.dalrolix.libutils.prefer.*;

/** A student's attendance: sign-in records, check-in, activity and lodging applications. */
public class AttendanceTest extends AppTest {
    /**
     * Set by each open() call and replaced by the next one, so it holds the navigation screen of
     * the current test.
     */
    static Activity nav;

    @Test
    public void mySignInRecords() {
        Activity records = open("13800000002", R.id.attendance_1);
        // For a student account the teacher section of the tab stays hidden.
        assertEquals(View.GONE, nav.findViewById(R.id.teacher_lay_1).getVisibility());
        waitUntil(() -> rows(records).contains("李同学|电子签到|2024-03-05 08:55:00|骨干教师研修班|正常|"));
    }

    @Test
    public void checkInToTheCurrentTask() {
        Activity check = open("13800000003", R.id.address_lay);
        // The button is pressed only once the info shows the class name and sign-in kind, i.e.
        // after the current task has loaded.
        waitUntil(() -> text(check, R.id.info).startsWith("骨干教师研修班\n电子签到\n"));
        click(check, R.id.btn);
        waitUntil(check::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // A successful check-in finishes the screen and starts the records screen. Restarting with
        // the original intent must then show the task as signed, with the button hidden.
        Activity records = start(shadowOf(check).getNextStartedActivity());
        waitUntil(() -> rows(records).contains("王同学|"));
        Activity again = start(check.getIntent());
        waitUntil(() -> text(again, R.id.info).contains("已签到 "));
        assertEquals(View.GONE, again.findViewById(R.id.btn).getVisibility());
    }

    @Test
    public void noCurrentSignInTaskAndNoLodgingType() {
        // An account with no current task sees a fixed message and no check-in button.
        Activity check = open("13900000012", R.id.address_lay);
        waitUntil(() -> text(check, R.id.info).equals("当前没有签到任务"));
        assertEquals(View.GONE, check.findViewById(R.id.btn).getVisibility());
        click(nav, R.id.attendance_4);
        Activity add = start(shadowOf(nav).getNextStartedActivity());
        assertEquals("申请食宿", title(add));
        // Waits one second of wall-clock time so the request for lodging types has answered before
        // the tap; the tap must then toast that no types exist.
        long answered = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > answered);
        click(add, R.id.type_lay);
        assertEquals("暂时没有食宿类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyForAnActivityAndSeeMyApplications() {
        Activity add = open("13800000003", R.id.attendance_3);
        assertEquals("申请活动", title(add));
        // Submitting before a type is chosen fails with a toast.
        submit(add, "请选择类型");
        // Retries the tap until a dialog with a confirm button is showing, since the options may
        // not be ready when the screen starts.
        waitUntil(() -> {
            click(add, R.id.type_lay);
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.dialog_confirm) != null;
        });
        // Confirming the picker's default choice must set the visit type.
        press(R.id.dialog_confirm);
        assertEquals("参观学习", text(add, R.id.type));
        submit(add, "请填写活动时间");
        // Confirming the time picker's default fills the start time, which is enough for the
        // submit to succeed.
        click(add, R.id.startTime_lay);
        press(R.id.btnSubmit);
        click(add, R.id.btn);
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The title bar's right text, found by tag, opens the user's applications; the new row
        // carries today's date in yyyy-MM-dd form.
        screen(add).findViewWithTag("ID_RIGHT_TEXT").performClick();
        Activity mine = start(shadowOf(add).getNextStartedActivity());
        waitUntil(() -> rows(mine).contains("参观学习|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "|王同学|"));
    }

    /** Logs in, opens the my-class tab and taps one of its entries; returns the screen it opens. */
    static Activity open(String phone, int entry) {
        // Clears currentClass so the wait below sees the class loaded for this login, not one left
        // over from an earlier test.
        agree();
        CenterTabFragment.currentClass = null;
        // login() returns an intent, which goes to the local start(Intent) below.
        nav = start(login(phone));
        click(nav, R.id.tabar_insurance_layout);
        waitUntil(() -> CenterTabFragment.currentClass != null);
        // The entry is tapped only after the class has loaded.
        click(nav, entry);
        return start(shadowOf(nav).getNextStartedActivity());
    }

    static Activity start(Intent intent) {
        return com.dorlaren.myclass.module.tab.CollegeTabTest.start(intent);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps the view in the shown dialog (a picker's confirm button). */
    static void press(int id) {
        // Works on the latest dialog; if none has been shown, getLatestDialog gives null and this
        // throws.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static void submit(Activity a, String message) {
        click(a, R.id.btn);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String title(Activity a) {
        return ((TextView) screen(a).findViewWithTag("ID_CENTER_TEXT")).getText().toString();
    }

    /** An activity's window or a fragment's view. */
    static View screen(Object o) {
        // Anything that is not an activity is cast to View, so any other object throws
        // ClassCastException.
        return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
    }

    /** The texts of the list's rows, each text ended by "|". */
    static String rows(Object root) {
        // The list is found by the shared refresh-list id. With no adapter set yet the loop runs
        // zero times and gives an empty string.
        ListView list = screen(root).findViewById(R.id.libbasic_refresh_listview);
        StringBuilder b = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) b.append(texts(list.getAdapter().getView(i, null, list)));
        return b.toString();
    }

    /** Taps the first row of the list that shows the text. */
    static void tap(Object root, String text) {
        ListView list = screen(root).findViewById(R.id.libbasic_refresh_listview);
        int i = 0;
        while (!texts(list.getAdapter().getView(i, null, list)).contains(text)) i++;
        list.performItemClick(null, i, 0);
    }
}
