/*
 * Checks that course f2 stays locked behind its pay layout until the server records a purchase for
 * the logged-in phone and WeChat reports success. It also checks that a purchase counts for one
 * user only. Taps reach the player as real touch events dispatched through the root view, so a tap
 * made while the course is locked leaves the player idle.
 */
package com.dorlaren.myclass.module.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import xyz.doikki.videoplayer.player.VideoView;

public class PaidCourseTest extends AppTest {

    /** WeChat's answer to the payment, delivered to the app's pay callback screen. */
    static void wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.setupActivity(WXPayEntryActivity.class).onResp(resp);
    }

    /** A finger's tap inside the view, off its middle, delivered to the screen as a touch there. */
    static void tapOnScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The touch point lies a quarter of the way into the view from its top-left corner: a
        // 400×300 view placed at window (0, 100) is touched at (100, 175).
        float x = at[0] + v.getWidth() / 4f, y = at[1] + v.getHeight() / 4f;
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs whatever the touch posted before the caller reads the play
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paidCourseOpensOnlyOnceThePaymentIsMade() {
        login("13900000014");
        ClassDetailActivity page = LiveClassTest.openFromCollege("f2");
        View lock = page.findViewById(R.id.pay_layout);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals("( 9.9元 )", ((TextView) page.findViewById(R.id.price)).getText().toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "sys/common/static/lesson.txt"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoView player = page.findViewById(R.id.player);
        tapOnScreen(player);
        // Still idle, because the tap landed while the pay layout was shown.
        assertEquals(VideoView.STATE_IDLE, player.getCurrentPlayState());
        page.findViewById(R.id.pay_lay).performClick();
        waitUntil(() -> page.getString(R.string.webchat_not_install).equals(ShadowToast.getTextOfLatestToast()));
        wechatAnswers(-2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, lock.getVisibility());
        // The server is marked paid before the success answer is delivered; the lock hides
        // asynchronously, so the test waits for it rather than asserting at once.
        server.setPaid("13900000014", "f2");
        wechatAnswers(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> lock.getVisibility() == View.GONE);
        tapOnScreen(player);
        assertNotEquals(VideoView.STATE_IDLE, player.getCurrentPlayState());
    }

    @Test
    public void payNeedsALoginAndOpensOnlyForThePayer() {
        // There is no login here, so paying first sends the user to the login screen.
        ClassDetailActivity page = LiveClassTest.openFromCollege("f2");
        page.findViewById(R.id.pay_lay).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The purchase is recorded for another phone, so the user who logs in below still sees the
        // lock.
        server.setPaid("13900000014", "f2");
        login("13800000003");
        page = LiveClassTest.openFromCollege("f2");
        assertEquals(View.VISIBLE, page.findViewById(R.id.pay_layout).getVisibility());
    }
}
