package com.dorlaren.myclass.module.college;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PaidCourseTest extends AppTest {

    /** WeChat's answer to the payment, delivered to the app's pay callback screen. */
    static void wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.setupActivity(WXPayEntryActivity.class).onResp(resp);
    }

    @Test
    public void paidCourseOpensOnlyOnceThePaymentIsMade() {
        login("13900000014");
        ClassDetailActivity page = LiveClassTest.openFromCollege("f2");
        View lock = page.findViewById(R.id.pay_layout);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals("( 9.9元 )", ((TextView) page.findViewById(R.id.price)).getText().toString());
        page.findViewById(R.id.pay_lay).performClick();
        waitUntil(() -> page.getString(R.string.webchat_not_install).equals(ShadowToast.getTextOfLatestToast()));
        wechatAnswers(-2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, lock.getVisibility());
        server.setPaid("13900000014", "f2");
        wechatAnswers(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> lock.getVisibility() == View.GONE);
    }

    @Test
    public void payNeedsALoginAndOpensOnlyForThePayer() {
        ClassDetailActivity page = LiveClassTest.openFromCollege("f2");
        page.findViewById(R.id.pay_lay).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        server.setPaid("13900000014", "f2");
        login("13800000003");
        page = LiveClassTest.openFromCollege("f2");
        assertEquals(View.VISIBLE, page.findViewById(R.id.pay_layout).getVisibility());
    }
}
