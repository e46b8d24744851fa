/*
 * Covers the Mine tab of the tabs screen and the screens it opens, both logged in and logged out.
 * openMineTab must run first. It stores the NavigationActivity controller and the MineFragment's
 * root view in navigation and mine, which tap and open then use to click an entry and read or
 * launch the intent it started. The static helpers search view trees by type and text, find the
 * latest dialog or one showing a given text, and click the first row of a refresh list to return
 * the intent it produced. When the list screen itself started nothing, that intent comes from the
 * application-level start the router makes. Preference reads check what was persisted.
 */
package com.dorlaren.myclass.module.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.dorlaren.myclass.*;
import com.dorlaren.myclass.module.NavigationActivity;
import com.dorlaren.myclass.module.tab.MineFragment;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.constant.*;
import com.pelvarel.basic.http.HttpHtml;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.*;

import cn.dalrolix.libutils.file.UtilsPath;
import cn.dalrolix.libutils.prefer.*;
import cn.dalrolix.upgrade.Upgrade;

public class MineTest extends AppTest {
    /**
     * GRID is the prefix of URLs for files shown through the bundled grid page; OFFER is the
     * heading text of the upgrade dialog.
     */
    static final String GRID = "file:///android_asset/grid.html?fileUrl=", OFFER = "发现新版本 V1.1.0";
    /**
     * Set by openMineTab; it is null until that method runs.
     */
    ActivityController<NavigationActivity> navigation;
    /**
     * Root view of the MineFragment found in the fragment manager; it stays null if no such
     * fragment is attached.
     */
    View mine;

    /** Logs in (given a phone), starts the app as a launch after the privacy agreement, shows the Mine tab. */
    void openMineTab(String phone) {
        // A null phone leaves the session logged out, and the name wait below is skipped.
        if (phone != null) login(phone);
        agree();
        navigation = Robolectric.buildActivity(NavigationActivity.class).setup();
        navigation.get().findViewById(R.id.tabar_my_layout).performClick();
        // Idling lets the tab's fragment transaction commit, so getFragments() includes the Mine
        // fragment.
        idle();
        for (Fragment f : navigation.get().getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) mine = f.getView();
        // The tab asks for the same profile as the profile screen; libtask refuses a duplicate while the first runs.
        if (phone != null) waitUntil(() -> ((TextView) mine.findViewById(R.id.name)).length() > 0);
    }

    /**
     * Consumes the next intent started by the tabs screen; the result is null when the click
     * started nothing there.
     */
    Intent tap(int id) {
        mine.findViewById(id).performClick();
        idle();
        return shadowOf(navigation.get()).getNextStartedActivity();
    }

    <T extends Activity> T open(int id, Class<T> screen) {
        // The target screen is built from the intent the entry started, so it receives the same
        // extras.
        T a = Robolectric.buildActivity(screen, tap(id)).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the same dialog so that callers can assert on isShowing() afterwards.
     */
    static Dialog tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
        return d;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends View> T find(View v, Class<T> type, String text) {
        // Depth-first, pre-order search returning the first match; a null text matches any view of
        // the type. When text is given, the cast assumes type is TextView or a subclass of it.
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) return type.cast(v);
        // Children are walked only for ViewGroups, and the first non-null result ends the search.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type, text);
            if (t != null) return t;
        }
        return null;
    }

    static View latest() {
        // Decor view of the dialog ShadowDialog reports as the latest, so it is the one the last
        // click opened.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static Intent tapFirstRow(Activity list, String title, String row) {
        // The list's title text must be on screen before the rows are checked.
        assertNotNull(find(list.getWindow().getDecorView(), TextView.class, title));
        ListView rows = list.findViewById(R.id.libbasic_refresh_listview);
        // Polls until the list reports at least two items; position 0 is then inflated afresh,
        // checked for its text, and clicked.
        waitUntil(() -> rows.getCount() > 1);
        View first = rows.getAdapter().getView(0, null, rows);
        assertNotNull(find(first, TextView.class, row));
        rows.performItemClick(first, 0, 0);
        idle();
        Intent next = shadowOf(list).getNextStartedActivity();
        // When the list screen started nothing, the row's destination went through the router, so
        // the application's queue is read instead.
        return next != null ? next : routed();
    }

    /** The router starts a screen after its interceptors ran on a worker thread. */
    static Intent routed() {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        // Each poll consumes one queued intent, and the assignment inside the condition keeps the
        // one from the successful poll.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static String pref(String key, boolean encrypted) {
        // Reads from the user preference file; the default x tells a missing key apart from a
        // stored empty value, as in the logout test.
        return UtilsPreferences.getString(AppApplication.getInstance(), UtilsPreferKey.PreferUser, key, "x", encrypted);
    }

    /** The showing dialog with a text. */
    static Dialog shown(String text) {
        // getShownDialogs also lists dialogs that were later dismissed, so isShowing() is checked;
        // null is returned when none matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && find(d.getWindow().getDecorView(), TextView.class, text) != null) return d;
        return null;
    }

    static boolean opens(Intent i, String screen) {
        // Matches a suffix of the short class name, so a package part such as pay.MemberActivity
        // can be included.
        return i.getComponent().getShortClassName().endsWith(screen);
    }

    static String page(Intent web) {
        // Web screens carry a BrowserBean under browserKey, and its url is the page loaded.
        return ((BrowserBean) web.getSerializableExtra("browserKey")).url;
    }

    @Test
    public void loggedOutShowsLoginPromptAndEveryGatedEntryOpensLogin() {
        // Logged out, each entry in gated must route to the login screen instead of its own
        // screen.
        openMineTab(null);
        assertEquals("立即登录", ((TextView) mine.findViewById(R.id.name)).getText().toString());
        int[] gated = {R.id.email, R.id.head_lay, R.id.follow_lay, R.id.praise_lay, R.id.comment_lay, R.id.history_lay,
                R.id.offline_lay, R.id.setting_lay, R.id.member, R.id.answer_lay, R.id.my_answer_lay};
        for (int id : gated) assertTrue(opens(tap(id), "LoginActivity"));
    }

    @Test
    public void loggedInShowsNameOrganisationAvatarAndTheFourUnhookedEntriesWork() {
        openMineTab("13900000015");
        waitUntil(() -> "赵学员".contentEquals(((TextView) mine.findViewById(R.id.name)).getText()));
        assertEquals("第四中学", ((TextView) mine.findViewById(R.id.organization)).getText().toString());
        // The profile is also persisted, encrypted, in the user preferences.
        assertEquals("赵学员", pref(PreferKey.KeyRealName, true));
        assertTrue(pref(PreferKey.KeyHead, true).endsWith("avatar15.png"));
        // These entries open their screens directly; the questions list gets type 3 and its title
        // as extras.
        assertTrue(opens(tap(R.id.member), "pay.MemberActivity"));
        assertTrue(opens(tap(R.id.answer_lay), "PublishArticleActivity"));
        Intent questions = tap(R.id.my_answer_lay);
        assertTrue(opens(questions, "ArticleListActivity"));
        assertEquals(3, questions.getIntExtra("type", 0));
        assertEquals("我的提问", questions.getStringExtra("title"));
        // The help entry reports success by toast.
        tap(R.id.help_lay);
        waitUntil(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedNewestIsToldWhenAsked() {
        openMineTab(null);
        // The offer appears on its own at launch; after a cancel, the upgrade entry must show it
        // again along with its release notes.
        waitUntil(() -> shown(OFFER) != null);
        tap(shown(OFFER), R.id.libui_dialog_cancel);
        tap(R.id.upgrade_lay);
        waitUntil(() -> shown(OFFER) != null);
        assertNotNull(shown("修复已知问题"));
        // Confirming starts the download service with an Upgrade whose downloadUrl points at the
        // 1.1.0 package on the server.
        tap(shown(OFFER), R.id.libui_dialog_confirm);
        Intent service = shadowOf(navigation.get()).getNextStartedService();
        assertTrue(opens(service, "UpgradeIntentService"));
        assertEquals(server.baseUrl() + "sys/common/static/myclass-1.1.0.apk", ((Upgrade) service.getSerializableExtra("upgrade")).downloadUrl);
        // With the installed version code raised to 2, the check reports the app as current; the
        // finally block restores the shared static for other tests.
        int installed = AppInfo.VersionCode;
        AppInfo.VersionCode = 2;
        try {
            tap(R.id.upgrade_lay);
            waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppInfo.VersionCode = installed;
        }
    }

    @Test
    public void aboutShowsLogoAndVersion() {
        openMineTab(null);
        AboutActivity about = open(R.id.about_lay, AboutActivity.class);
        assertEquals("V1.0.0", text(about, R.id.version));
        // The logo loads later, so its drawable is polled.
        waitUntil(() -> ((ImageView) about.findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void editedProfileIsSavedAndShownInTheSummary() throws IOException {
        openMineTab("13900000016");
        MineActivity screen = open(R.id.head_lay, MineActivity.class);
        waitUntil(() -> "孙学员".equals(text(screen, R.id.nickname)));
        // The nickname is edited through an input dialog, and confirming closes it.
        screen.findViewById(R.id.nickname_lay).performClick();
        ((EditText) latest().findViewById(R.id.input)).setText("孙新名");
        assertFalse(tap(ShadowDialog.getLatestDialog(), R.id.libui_dialog_confirm).isShowing());
        screen.findViewById(R.id.sex_lay).performClick();
        // In the sex picker, value 1 gives the 女 label checked below.
        find(latest(), NumberPicker.class, null).setValue(1);
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_confirm);
        screen.findViewById(R.id.birthday_lay).performClick();
        // Submitting the date picker unchanged gives 1980-01-01.
        tap(ShadowDialog.getLatestDialog(), R.id.btnSubmit);
        assertEquals("女", text(screen, R.id.sex));
        assertEquals("1980-01-01", text(screen, R.id.birthday));

        screen.findViewById(R.id.head_lay).performClick();
        // Item 1 of the avatar menu picks from the album. The pick result then starts a crop
        // request whose EXTRA_OUTPUT names the file to produce.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        Uri photo = Uri.parse("content://media/external/images/media/15");
        // The content resolver serves three bytes for the picked URI so the screen can read the
        // image.
        shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop is faked by writing the requested output file into the app's image folder, then
        // returning RESULT_OK with no data.
        Files.write(Paths.get(UtilsPath.getImgPath(screen), cropped.getLastPathSegment()), "cropped".getBytes());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload is done once the user's avatar becomes a .jpg path.
        waitUntil(() -> screen.user.avatar.endsWith(".jpg"));

        // On this screen the logout view saves the profile; success shows a toast and finishes the
        // screen.
        screen.findViewById(R.id.logout).performClick();
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertTrue(MineEntryScreensTest.ask("sys/user/queryUserInfo?userId=u16", "13900000016", null).contains("\"birthday\":\"1980-01-01\""));
        // Resuming the tabs screen must show the new name, and the saved head pref must equal the
        // uploaded avatar.
        navigation.pause().resume();
        waitUntil(() -> "孙新名".contentEquals(((TextView) mine.findViewById(R.id.name)).getText()));
        assertEquals(screen.user.avatar, pref(PreferKey.KeyHead, true));
    }

    @Test
    public void textFieldsAskForTheirValueAndKeepTheirLengthLimits() {
        openMineTab("13800000002");
        MineActivity screen = open(R.id.head_lay, MineActivity.class);
        waitUntil(() -> "李同学".equals(text(screen, R.id.nickname)));
        assertEquals("", text(screen, R.id.sign)); // no signature yet
        int[] required = {R.id.nickname_lay, R.id.title_lay, R.id.company_lay, R.id.offices_lay, R.id.sign_lay};
        String[] names = {"昵称", "职称", "工作单位", "科室", "签名"};
        for (int i = 0; i < required.length; i++) {
            screen.findViewById(required[i]).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            assertEquals(names[i], ((TextView) input.findViewById(R.id.libui_dialog_title)).getText().toString());
            EditText edit = input.findViewById(R.id.input);
            // Sixty copies of one character show the caps: the first four fields keep 20, and the
            // signature keeps 50.
            edit.setText(new String(new char[60]).replace('\0', '字'));
            assertEquals(i < 4 ? 20 : 50, edit.length());
            // For a single space, the four required fields toast 请输入 plus their name and stay
            // open, while the signature accepts it and closes.
            edit.setText(" ");
            tap(input, R.id.libui_dialog_confirm);
            assertEquals(i < 4, input.isShowing());
            if (i < 4) assertEquals("请输入" + names[i], ShadowToast.getTextOfLatestToast());
            // Cancel closes the still-open dialog before the next field is tried.
            if (i < 4) tap(input, R.id.libui_dialog_cancel);
        }
        // The accepted one-space signature is shown unchanged.
        assertEquals(" ", text(screen, R.id.sign));
    }

    @Test
    public void favouritesLikesHistoryAndCommentsListAndOpenByType() {
        openMineTab("13900000015");
        String files = server.baseUrl() + "sys/common/static/";
        // Each list's first row opens by its type. A file goes through the grid page, an article
        // through its id page, images to the image viewer as a |-separated URL list, and a
        // comment's attachment through the grid page.
        assertTrue(page(tapFirstRow(open(R.id.follow_lay, HistoryListActivity.class), "我的收藏", "新课标解读"))
                .startsWith(GRID + server.baseUrl()));
        assertEquals(HttpHtml.Article + "nl15", page(tapFirstRow(open(R.id.praise_lay, HistoryListActivity.class), "我的点赞", "如何上好一堂公开课")));
        Intent images = tapFirstRow(open(R.id.history_lay, HistoryListActivity.class), "我的足迹", "培训现场照片");
        assertTrue(opens(images, "ImageDetailsActivity"));
        assertTrue(images.getStringExtra("images").endsWith("p1.png|" + files + "p2.png"));
        Intent web = tapFirstRow(open(R.id.comment_lay, CommentListActivity.class), "我的评论", "讲义很实用");
        assertEquals(GRID + files + "handout.pdf", page(web));
    }

    @Test
    public void offlineFilesListTheSavedOnesAndOpenInGrid() {
        openMineTab("13900000015");
        // Offline entries are stored as name__path and joined by ##. The malformed second entry
        // must not break the list, and the first entry opens its local path in the grid page.
        UtilsPreferences.saveString(AppApplication.getInstance(), UtilsPreferKey.PreferUser, PreferKey.OfflineCache, "讲义__/files/a.pdf##坏条目", false);
        Intent web = tapFirstRow(open(R.id.offline_lay, OfflineActivity.class), "离线缓存", "讲义");
        assertEquals("file:///android_asset/grid.html?fileUrl=/files/a.pdf", page(web));
    }

    @Test
    public void settingsShowVersionClearCacheExplainAccountDeletionAndLogOut() {
        openMineTab("13800000003");
        SettingActivity settings = open(R.id.setting_lay, SettingActivity.class);
        // Settings shows the version without the V prefix used on the About screen.
        assertEquals("1.0.0", text(settings, R.id.upgrade));
        settings.findViewById(R.id.password_lay).performClick();
        assertEquals(1, shadowOf(settings).getNextStartedActivity().getIntExtra("type", 0)); // FindPasswordActivity
        // An offline entry is seeded so that clearing the cache can be seen to empty that pref as
        // well.
        UtilsPreferences.saveString(settings, UtilsPreferKey.PreferUser, PreferKey.OfflineCache, "讲义__/files/a.pdf", false);
        settings.findViewById(R.id.cache_lay).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref(PreferKey.OfflineCache, false));
        settings.findViewById(R.id.logout_account_lay).performClick();
        // Account deletion only shows an explanation dialog, and confirming closes it.
        assertFalse(tap(shown("如您需要注销平台账号，请联系客服电话400-000-0000。"), R.id.libui_dialog_confirm).isShowing());
        settings.findViewById(R.id.logout).performClick();
        // A second logout click shows this same dialog instance. Cancelling keeps the session,
        // while confirming routes to login, clears the token and finishes settings.
        Dialog confirm = shown("您确定要退出账号吗？");
        tap(confirm, R.id.libui_dialog_cancel);
        settings.findViewById(R.id.logout).performClick();
        tap(confirm, R.id.libui_dialog_confirm);
        assertTrue(opens(routed(), "LoginActivity"));
        assertEquals("", UserInfo.getInstance().token);
        // An empty string, not the default x, shows the key was overwritten with empty rather than
        // removed.
        assertEquals("", pref(PreferKey.KeyToken, true));
        assertTrue(settings.isFinishing());
    }
}
