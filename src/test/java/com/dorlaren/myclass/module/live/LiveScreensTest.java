/*
 * Follows the Mine tab's two live entries. The push button's intent carries stream 189123 with
 * type 1 and default audio quality, and the play button's intent carries the same stream. Each
 * screen built from these intents puts a TXCloudVideoView first in its content. The play screen
 * reports playing only while the push screen is alive; after that screen is destroyed, a new play
 * screen reports 0.
 */
package com.dorlaren.myclass.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.NavigationActivity;
import com.pelvarel.basic.constant.PreferKey;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;

public class LiveScreensTest extends AppTest {

    /**
     * Set once before any test in the class runs, so the property is present when the live screens
     * are built.
     */
    @BeforeClass
    public static void liveKey() {
        System.setProperty("myclass.live.key", "test-key");
    }

    @Test
    public void mineOpensThePushAndPlayScreensOfTheTestStream() {
        login("13800000002");
        // The privacy popup is recorded as agreed before the navigation screen is built.
        UtilsPreferences.saveBoolean(RuntimeEnvironment.getApplication(), UtilsPreferKey.PreferFile, PreferKey.KeyAgreePrivacyPopup, true);
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        nav.findViewById(R.id.tabar_my_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        nav.findViewById(R.id.video_push_lay).performClick();
        Intent push = shadowOf(nav).getNextStartedActivity();
        assertEquals(LivePushCameraActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("189123", push.getStringExtra("STREAM_ID"));
        // getIntExtra defaults to 0, so a result of 1 proves the extra was set.
        assertEquals(1, push.getIntExtra("STREAM_TYPE", 0));
        assertEquals(V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault, push.getSerializableExtra("AUDIO_QUALITY"));
        ActivityController<LivePushCameraActivity> pushScreen = Robolectric.buildActivity(LivePushCameraActivity.class, push).setup();
        assertTrue(((ViewGroup) pushScreen.get().findViewById(android.R.id.content)).getChildAt(0) instanceof TXCloudVideoView);

        nav.findViewById(R.id.video_play_lay).performClick();
        Intent play = shadowOf(nav).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("189123", play.getStringExtra("STREAM_ID"));
        LivePlayActivity playScreen = Robolectric.buildActivity(LivePlayActivity.class, play).setup().get();
        assertTrue(((ViewGroup) playScreen.findViewById(android.R.id.content)).getChildAt(0) instanceof TXCloudVideoView);
        // isPlaying returns an int here, and the result of 1 relies on the push screen built above
        // still being alive.
        assertEquals(1, playScreen.player.isPlaying());

        // Destroying the push screen before a new play screen is built is what makes that screen
        // report 0.
        pushScreen.destroy();
        nav.findViewById(R.id.video_play_lay).performClick();
        LivePlayActivity nothingPushed = Robolectric.buildActivity(LivePlayActivity.class, shadowOf(nav).getNextStartedActivity()).setup().get();
        assertEquals(0, nothingPushed.player.isPlaying());
    }
}
