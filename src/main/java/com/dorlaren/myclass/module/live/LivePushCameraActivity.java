/*
 * Camera streaming page: the pusher is created in RTC mode, drawn into a full-screen
 * TXCloudVideoView and given the audio quality. The camera and microphone then start before the
 * push to a trtc URL signed like the player's. onDestroy undoes these in reverse order: push,
 * microphone, camera.
 */
package com.dorlaren.myclass.module.live;

import android.app.Activity;
import android.os.Bundle;

import com.pelvarel.basic.constant.UserInfo;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Pushes the camera and microphone to the RTC stream STREAM_ID (STREAM_TYPE 1 = RTC, the only type sent),
 * with the audio quality AUDIO_QUALITY, signed as the current user.
 */
public class LivePushCameraActivity extends Activity {

    V2TXLivePusherImpl pusher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TXCloudVideoView videoView = new TXCloudVideoView(this);
        setContentView(videoView);
        String userId = UserInfo.getInstance().userId;
        pusher = new V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC);
        pusher.setRenderView(videoView);
        // A missing AUDIO_QUALITY extra gives null, which the cast passes straight to
        // setAudioQuality.
        pusher.setAudioQuality((V2TXLiveDef.V2TXLiveAudioQuality) getIntent().getSerializableExtra("AUDIO_QUALITY"));
        // true picks the front camera.
        pusher.startCamera(true);
        pusher.startMicrophone();
        pusher.startPush("trtc://cloud.tencent.com/push/" + getIntent().getStringExtra("STREAM_ID") + "?sdkappid="
                + UserSigHelper.SDKAPPID + "&userId=" + userId + "&usersig=" + UserSigHelper.generateUserSig(userId));
    }

    @Override
    protected void onDestroy() {
        pusher.stopPush();
        pusher.stopMicrophone();
        pusher.stopCamera();
        super.onDestroy();
    }
}
