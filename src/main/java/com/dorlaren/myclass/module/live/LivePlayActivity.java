/*
 * Full-screen player: a TXCloudVideoView becomes both the content view and the render target.
 * Playback of the STREAM_ID stream starts at once, with a trtc URL carrying SDKAPPID, the current
 * userId and a fresh sig from UserSigHelper.
 */
package com.dorlaren.myclass.module.live;

import android.app.Activity;
import android.os.Bundle;

import com.pelvarel.basic.constant.UserInfo;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays the RTC stream STREAM_ID (STREAM_TYPE 1 = RTC, the only type sent), signed as the current user.
 */
public class LivePlayActivity extends Activity {

    V2TXLivePlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TXCloudVideoView videoView = new TXCloudVideoView(this);
        setContentView(videoView);
        // The same userId goes into the URL and into the sig, which is signed for that identifier.
        String userId = UserInfo.getInstance().userId;
        player = new V2TXLivePlayerImpl(this);
        player.setRenderView(videoView);
        player.startPlay("trtc://cloud.tencent.com/play/" + getIntent().getStringExtra("STREAM_ID") + "?sdkappid="
                + UserSigHelper.SDKAPPID + "&userId=" + userId + "&usersig=" + UserSigHelper.generateUserSig(userId));
    }

    @Override
    protected void onDestroy() {
        // Playback stops before the base teardown runs.
        player.stopPlay();
        super.onDestroy();
    }
}
