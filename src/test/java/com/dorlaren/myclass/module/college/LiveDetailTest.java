/*
 * Drives the live detail screen through one logged-in session. It opens the screen with a
 * ClassLive that carries only an id and a name, waits for the loaded record to bring a pull
 * address, plays it, posts a comment and tries to pay. Each phase reads state left by the one
 * before, so the steps must run in this order within the single test.
 */
package com.dorlaren.myclass.module.college;

import static com.dorlaren.myclass.module.mine.MineEntryScreensTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.*;
import android.widget.ListView;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.ClassLive;
import com.dorlaren.myclass.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.player.VideoView;

/** The live detail started by the intent its code reads: the record, its player, comments and payment. */
public class LiveDetailTest extends AppTest {

    /**
     * Depth-first, pre-order search that returns v itself or the first descendant of the given
     * type, or null if none matches. The instanceof test in the loop condition keeps a leaf from
     * ever being cast to ViewGroup.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void liveDetailPlaysCommentsAndPays() {
        login("13700000071");
        ClassLive bean = new ClassLive();
        bean.id = "lv1";
        bean.name = "家校沟通直播";
        LiveDetailActivity live = start(LiveDetailActivity.class, new Intent().putExtra("bean", bean));
        assertEquals("家校沟通直播", live.titleView.getText().toString());
        // The pull address is not in the intent's bean; it appears only once the screen has loaded
        // the record, and the media info below must be keyed by that exact address.
        waitUntil(() -> live.classLive.pullAddress != null);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live.classLive.pullAddress), new ShadowMediaPlayer.MediaInfo(60000, 0));
        find(live.videoView, PrepareView.class).performClick();
        assertNotEquals(VideoView.STATE_IDLE, live.videoView.getCurrentPlayState());

        live.findViewById(R.id.comment_tip).performClick();
        live.commentPopup.getContentView().findViewById(R.id.send).performClick();
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        live.commentInput.setText("老师讲得真好");
        live.commentPopup.getContentView().findViewById(R.id.send).performClick();
        ListView comments = live.commentFragment.getView().findViewById(R.id.libbasic_refresh_listview);
        waitUntil(() -> rows(comments).contains("老师讲得真好"));

        live.findViewById(R.id.pay_lay).performClick();
        // The test device has no WeChat, so the pay tap ends in this toast; the payment answer is
        // then delivered straight to the callback screen.
        waitUntil(() -> live.getString(R.string.webchat_not_install).equals(ShadowToast.getTextOfLatestToast()));
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Robolectric.setupActivity(WXPayEntryActivity.class).onResp(resp);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
