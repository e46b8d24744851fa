/*
 * Checks the member purchase screen reached from the Mine tab's member entry, both logged in and
 * logged out. tapMember marks the privacy popup as agreed, builds the tabs screen, opens Mine and
 * returns the intent the member entry starts; the tests build MemberActivity from that intent. The
 * purchase test reads the plan prices, switches plan, tries to pay and feeds a failed payment
 * response to the payment entry activity. It then checks that each start of the tabs screen
 * reloads the member flag from the server.
 */
package com.dorlaren.myclass.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.NavigationActivity;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.wxapi.WXPayEntryActivity;
import com.pelvarel.basic.constant.PreferKey;
import com.pelvarel.basic.constant.UserInfo;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;

public class MemberTest extends AppTest {

    /** Taps Mine's member entry; returns the screen it opens. */
    private static Intent tapMember() {
        // The privacy-agreed flag is stored in the file preferences before the tabs screen starts.
        UtilsPreferences.saveBoolean(RuntimeEnvironment.getApplication(), UtilsPreferKey.PreferFile, PreferKey.KeyAgreePrivacyPopup, true);
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        nav.findViewById(R.id.tabar_my_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        nav.findViewById(R.id.member).performClick();
        return shadowOf(nav).getNextStartedActivity();
    }

    private static String text(MemberActivity m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    @Test
    public void memberBuysAPlanChosenFromThePricedPlans() {
        login("13900000014");
        MemberActivity m = Robolectric.buildActivity(MemberActivity.class, tapMember()).setup().get();
        // Prices arrive later; the first plan is preselected, so price shows 68 until another plan
        // is chosen.
        waitUntil(() -> "￥68".equals(text(m, R.id.one_price)));
        assertEquals("￥168", text(m, R.id.six_price));
        assertEquals("￥298", text(m, R.id.year_price));
        assertEquals("￥498", text(m, R.id.forever_price));
        assertEquals("68", text(m, R.id.price));
        m.findViewById(R.id.year_lay).performClick();
        assertEquals("298", text(m, R.id.price));
        assertEquals("原价￥588", text(m, R.id.price_old));
        // Without the payment app installed, paying only shows a toast; the payment response is
        // then delivered directly.
        m.findViewById(R.id.btn).performClick();
        waitUntil(() -> m.getString(R.string.webchat_not_install).equals(ShadowToast.getTextOfLatestToast()));
        PayResp unpaid = new PayResp();
        // An errCode of -2 is reported as a failed payment and closes the member screen.
        unpaid.errCode = -2;
        Robolectric.setupActivity(WXPayEntryActivity.class).onResp(unpaid);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(m.isFinishing());
        // The tabs screen asks the server for the member flag each time it starts.
        UserInfo.getInstance().member = 1;
        // member is first set to 1 locally so the wait proves the server's 0 replaced it; after
        // the server gets 4 for this user, a new start sets it to 1.
        Robolectric.buildActivity(NavigationActivity.class).setup();
        waitUntil(() -> UserInfo.getInstance().member == 0);
        server.setMember("13900000014", 4);
        Robolectric.buildActivity(NavigationActivity.class).setup();
        waitUntil(() -> UserInfo.getInstance().member == 1);
    }

    @Test
    public void memberEntryNeedsALoginAndTapsWaitForThePlans() {
        assertEquals(LoginActivity.class.getName(), tapMember().getComponent().getClassName());
        login("13900000014");
        // Only create() runs, so the plans have not loaded when one is tapped, and the tap reports
        // a network error.
        MemberActivity m = Robolectric.buildActivity(MemberActivity.class, tapMember()).create().get();
        m.findViewById(R.id.one_lay).performClick();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }
}
