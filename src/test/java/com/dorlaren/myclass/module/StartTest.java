/*
 * Covers the app's start: the splash screen's consent dialog on first run, its privacy link, the
 * timed move to the tab screen once consent exists, and tab switching with back needing two
 * presses. Consent is the saved KeyAgreePrivacyPopup flag, and the tests that skip the dialog save
 * it themselves before starting an activity. shown() finds which tab fragment is visible.
 */
package com.dorlaren.myclass.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.dorlaren.myclass.module.tab.CollegeTabFragment;
import com.dorlaren.myclass.module.tab.HomeTabFragment;
import com.dorlaren.myclass.module.tab.MineFragment;
import com.dorlaren.myclass.module.zhiku.ZhikuFragment;
import com.pelvarel.basic.constant.PreferKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;

public class StartTest extends AppTest {

    @Test
    public void firstRunAsksForConsentThenOpensTheTabs() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming saves the consent flag, starts the tab screen and finishes the splash.
        dialog.findViewById(R.id.libui_dialog_confirm).performClick();
        assertTrue(UtilsPreferences.getBoolean(splash, UtilsPreferKey.PreferFile, PreferKey.KeyAgreePrivacyPopup, false));
        assertEquals(NavigationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyLinkOpensItsPage() {
        Robolectric.setupActivity(SplashActivity.class);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.libui_dialog_content);
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) content.getText()).getSpans(0, content.length(), android.text.style.ClickableSpan.class);
        // The consent text holds three clickable spans, and the second one opens a page in
        // WebViewActivity.
        assertEquals(3, links.length);
        links[1].onClick(content);
        Intent page = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getComponent().getClassName().endsWith("WebViewActivity"));
    }

    @Test
    public void laterLaunchOpensTheTabsAfterTwoSeconds() {
        UtilsPreferences.saveBoolean(org.robolectric.RuntimeEnvironment.getApplication(), UtilsPreferKey.PreferFile, PreferKey.KeyAgreePrivacyPopup, true);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // With consent already saved, no dialog is showing; the latest dialog may be null here,
        // hence the null check.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // 2100 ms of looper time is just past the two-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(NavigationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchAndBackNeedsTwoPresses() {
        UtilsPreferences.saveBoolean(org.robolectric.RuntimeEnvironment.getApplication(), UtilsPreferKey.PreferFile, PreferKey.KeyAgreePrivacyPopup, true);
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        NavigationActivity nav = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(nav) instanceof HomeTabFragment);
        // tabs and fragments pair by index, and each tap must leave the matching fragment as the
        // visible one.
        int[] tabs = {R.id.tabar_product_layout, R.id.tabar_insurance_layout, R.id.tabar_view_layout, R.id.tabar_my_layout};
        Class<?>[] fragments = {ZhikuFragment.class, CenterTabFragment.class, CollegeTabFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            nav.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(shown(nav)));
        }
        // A new intent carrying index 1 brings back the home tab from the last tab.
        controller.newIntent(new Intent().putExtra("index", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(nav) instanceof HomeTabFragment);
        // The first back press only shows the exit toast and keeps the activity open.
        nav.onBackPressed();
        assertEquals(nav.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(nav.isFinishing());
    }

    private static Fragment shown(NavigationActivity nav) {
        // Returns the first BFragment that isn't hidden; other fragments are skipped, and the
        // result is null if none qualifies.
        for (Fragment f : nav.getSupportFragmentManager().getFragments()) {
            if (f instanceof cn.dalrolix.libbasic.fragment.BFragment && !f.isHidden()) return f;
        }
        return null;
    }
}
