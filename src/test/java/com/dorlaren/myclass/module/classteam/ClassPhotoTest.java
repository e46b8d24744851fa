/*
 * Starts the album screen with a logged-in account and plays the first row's sample video inline.
 * It then pauses the activity to check that the player goes back to idle. Finally it refreshes and
 * waits for the server's album, a single entry, to replace the three initial rows.
 */
package com.dorlaren.myclass.module.classteam;

import static com.dorlaren.myclass.module.mine.MineEntryScreensTest.list;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingClassPhoto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import xyz.doikki.videoplayer.player.VideoView;

/** The class album: its sample videos play inline; a pull loads the album from the server. */
public class ClassPhotoTest extends AppTest {

    @Test
    public void albumPlaysAndPullLoadsTheServerAlbum() {
        login("13800000002");
        ActivityController<ClassPhotoActivity> c = Robolectric.buildActivity(ClassPhotoActivity.class, new Intent()).setup();
        ListView l = list(c.get());
        // Unwraps the header adapter so counts and positions cover only the album rows.
        ListAdapter rows = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
        assertEquals(3, rows.getCount());
        TrainingClassPhoto first = (TrainingClassPhoto) rows.getItem(0);
        // Registers the first row's video URL with the shadow media player before the tap plays
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.videoUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        FrameLayout box = rows.getView(0, null, l).findViewById(R.id.player_container);
        box.performClick();
        // The tap must add a VideoView as the container's first child.
        View player = box.getChildAt(0);
        assertTrue(player instanceof VideoView);
        // Pausing the activity must stop the inline player, leaving it idle.
        c.pause();
        assertEquals(VideoView.STATE_IDLE, ((VideoView) player).getCurrentPlayState());

        // Calling onRefresh directly reloads the list; the wait expects one server entry in place
        // of the three initial rows.
        c.get().onRefresh(null);
        waitUntil(() -> rows.getCount() == 1 && "开班合影".equals(((TrainingClassPhoto) rows.getItem(0)).title));
    }
}
