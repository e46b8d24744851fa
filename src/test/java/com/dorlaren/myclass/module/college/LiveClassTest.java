/*
 * Drives the live class flow end to end: a teacher opens a course from the college tab and starts
 * hosting, then a student plays the stream and joins the room. openFromCollege accepts the privacy
 * popup, starts the navigation screen and switches to the college tab. It then polls for the card
 * tagged with the course id, taps it, starts the captured intent and waits for the page to replace
 * the intent's bean. host() logs in as the teacher and returns the set-up anchor controller, which
 * the caller must destroy. The live key is read from a system property set once before the class
 * runs.
 */
package com.dorlaren.myclass.module.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.dorlaren.myclass.module.NavigationActivity;
import com.dorlaren.myclass.module.live.LivePushCameraActivity;
import com.dorlaren.myclass.module.live.UserSigHelper;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.pelvarel.basic.constant.PreferKey;
import com.tencent.liteav.liveroom.ui.anchor.TCCameraAnchorActivity;
import com.tencent.liteav.liveroom.ui.audience.TCAudienceActivity;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;

public class LiveClassTest extends AppTest {

    /** Opens the College tab and taps the card of the course, as a user does; returns its page once loaded. */
    static ClassDetailActivity openFromCollege(String id) {
        UtilsPreferences.saveBoolean(RuntimeEnvironment.getApplication(), UtilsPreferKey.PreferFile, PreferKey.KeyAgreePrivacyPopup, true);
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        nav.findViewById(R.id.tabar_view_layout).performClick();
        View[] card = new View[1];
        // The one-slot array lets the lambda hand the found card out; polling covers a tab that
        // has not rendered the card yet.
        waitUntil(() -> (card[0] = find(nav.getWindow().getDecorView(), id)) != null);
        card[0].performClick();
        Intent intent = shadowOf(nav).getNextStartedActivity();
        Object first = intent.getSerializableExtra("bean");
        ClassDetailActivity page = Robolectric.buildActivity(ClassDetailActivity.class, intent).setup().get();
        // Compares by reference: returns only after the page holds a bean object other than the
        // one in the intent.
        waitUntil(() -> page.bean != first);
        return page;
    }

    static View find(View v, String id) {
        // Same depth-first search as in ClassDetailTest, but matching the resource id instead of
        // the name.
        if (v.getTag() instanceof TrainingStudyResource && id.equals(((TrainingStudyResource) v.getTag()).id)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    private static ActivityController<TCCameraAnchorActivity> host() {
        login("13800000001");
        ClassDetailActivity page = openFromCollege("cf5");
        // For the teacher account the title bar's right text is the start-live action; its tap
        // opens the anchor screen with room id 1005.
        TextView start = page.findViewById(R.id.libui_titlebar_tv_right);
        assertEquals("开始直播", start.getText().toString());
        start.performClick();
        Intent anchor = shadowOf(page).getNextStartedActivity();
        assertEquals(TCCameraAnchorActivity.class.getName(), anchor.getComponent().getClassName());
        assertEquals(1005, anchor.getIntExtra("roomId", 0));
        return Robolectric.buildActivity(TCCameraAnchorActivity.class, anchor).setup();
    }

    @BeforeClass
    public static void liveKey() {
        // Runs before any test of the class; the join test later restores UserSigHelper's key from
        // this property.
        System.setProperty("myclass.live.key", "test-key");
    }

    @Test
    public void teacherHostsTheLiveClass() {
        host().destroy();
    }

    @Test
    public void studentJoinsTheRoomItsTeacherOpened() {
        ActivityController<TCCameraAnchorActivity> anchor = host();
        login("13800000003");
        ClassDetailActivity page = openFromCollege("cf5");
        page.findViewById(R.id.tx_play).performClick();
        // Reads the page's private txPlayer field by reflection; before any stream is pushed it
        // must report 0 for isPlaying.
        V2TXLivePlayer player = ReflectionHelpers.getField(page, "txPlayer");
        assertEquals(0, player.isPlaying());
        // Starting the push screen with a stream id gives the player something to play, so the
        // second tap must report 1; the push screen is destroyed right after.
        ActivityController<LivePushCameraActivity> push = Robolectric.buildActivity(LivePushCameraActivity.class, new Intent()
                .putExtra("STREAM_ID", "189123").putExtra("AUDIO_QUALITY", V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault)).setup();
        page.findViewById(R.id.tx_play).performClick();
        assertEquals(1, player.isPlaying());
        push.destroy();
        // The poster play opens the audience screen with room 1005 and the host's pusher id and
        // name.
        page.findViewById(R.id.poster_img_play).performClick();
        Intent audience = shadowOf(page).getNextStartedActivity();
        assertEquals(TCAudienceActivity.class.getName(), audience.getComponent().getClassName());
        assertEquals(1005, audience.getIntExtra("group_id", 0));
        assertEquals("u1", audience.getStringExtra("pusher_id"));
        assertEquals("张老师", audience.getStringExtra("pusher_name"));
        Robolectric.buildActivity(TCAudienceActivity.class, audience).setup();
        // The anchor is destroyed last, so the room stays open while the student joins.
        anchor.destroy();
    }

    @Test
    public void joiningNeedsALoginASignedUserAndAnOpenRoom() {
        ClassDetailActivity page = openFromCollege("cf5");
        // Without a login the poster tap opens login.
        page.findViewById(R.id.poster_img_play).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        login("13800000002");
        // With the key cleared the tap must start no screen; once it is restored, the tap reaches
        // the room lookup, which toasts that the room does not exist because no teacher is hosting
        // in this test.
        UserSigHelper.SECRETKEY = "";
        page.findViewById(R.id.poster_img_play).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        UserSigHelper.SECRETKEY = System.getProperty("myclass.live.key");
        page.findViewById(R.id.poster_img_play).performClick();
        assertEquals("直播房间不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        page = openFromCollege("cf5");
        // Reopened as a student, the title's right text is not the start-live action the teacher
        // account gets in host().
        assertNotEquals("开始直播", ((TextView) page.findViewById(R.id.libui_titlebar_tv_right)).getText().toString());
    }
}
