// Stand-in for the LiteAV SDK's V2TXLivePusherImpl (com.tencent.live2.impl), whose constructor needs
// the SDK's native code, which the JVM can't load. Plain: no camera, microphone or stream here; only
// the members the app calls, keeping the pusher's state and answering with the SDK's codes. The stream
// ids being pushed are kept in this process, where the player stand-in looks them up.
package com.tencent.live2.impl;

import android.content.Context;

import com.tencent.live2.V2TXLiveCode;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashSet;
import java.util.Set;

public class V2TXLivePusherImpl {
    static final Set<String> STREAMS = new HashSet<>();
    final V2TXLiveDef.V2TXLiveMode mode;
    TXCloudVideoView renderView;
    V2TXLiveDef.V2TXLiveAudioQuality audioQuality;
    boolean cameraOn, frontCamera, microphoneOn;
    String pushUrl;

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
        this.mode = mode;
    }

    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    public int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality) {
        if (quality == null) return V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER;
        audioQuality = quality;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    public int startCamera(boolean frontCamera) {
        cameraOn = true;
        this.frontCamera = frontCamera;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    public int startMicrophone() {
        microphoneOn = true;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    public int startPush(String url) {
        if (url == null || url.isEmpty()) return V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER;
        pushUrl = url;
        synchronized (STREAMS) {
            STREAMS.add(streamId(url));
        }
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    public int stopPush() {
        if (pushUrl != null) synchronized (STREAMS) {
            STREAMS.remove(streamId(pushUrl));
        }
        pushUrl = null;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    public int stopMicrophone() {
        microphoneOn = false;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    public int stopCamera() {
        cameraOn = false;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    /** The stream id of a trtc://…/push/<id>?… or trtc://…/play/<id>?… address. */
    static String streamId(String url) {
        return url.replaceFirst("^.*/(push|play)/([^?]*).*$", "$2");
    }
}
