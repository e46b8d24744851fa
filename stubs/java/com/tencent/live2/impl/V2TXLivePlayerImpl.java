// Stand-in for the LiteAV SDK's V2TXLivePlayerImpl (com.tencent.live2.impl), whose calls need the
// SDK's native code, which the JVM can't load. Plain: no network, decoder or picture here. It plays a
// stream only while the pusher stand-in in this process pushes that stream id, keeps its audio and video paused or
// resumed, and answers with the SDK's codes; the members the app doesn't call answer V2TXLIVE_ERROR_NOT_SUPPORTED.
package com.tencent.live2.impl;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;

import com.tencent.live2.V2TXLiveCode;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayerImpl extends V2TXLivePlayer {
    TXCloudVideoView renderView;
    String playUrl;
    boolean audioPaused;
    boolean videoPaused;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    /** Plays the stream of a trtc://…/play/<id>?… address; fails while nobody pushes that stream id. */
    @Override
    public int startPlay(String url) {
        if (url == null || url.isEmpty()) return V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER;
        synchronized (V2TXLivePusherImpl.STREAMS) {
            if (!V2TXLivePusherImpl.STREAMS.contains(V2TXLivePusherImpl.streamId(url))) return V2TXLiveCode.V2TXLIVE_ERROR_FAILED;
        }
        playUrl = url;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int stopPlay() {
        playUrl = null;
        audioPaused = videoPaused = false;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int isPlaying() {
        return playUrl == null ? 0 : 1;
    }

    /**
     * The observer is dropped, so no playing, error or statistics events ever arrive, unlike the
     * SDK, which reports them to it.
     */
    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
    }

    @Override
    public int setRenderView(TextureView view) {
        return V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED;
    }

    @Override
    public int setRenderView(SurfaceView view) {
        return V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED;
    }

    @Override
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        return V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED;
    }

    @Override
    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        return V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED;
    }

    @Override
    public int pauseAudio() {
        audioPaused = true;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int resumeAudio() {
        audioPaused = false;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int pauseVideo() {
        videoPaused = true;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int resumeVideo() {
        videoPaused = false;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int setPlayoutVolume(int volume) {
        return V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED;
    }

    @Override
    public int setCacheParams(float minTime, float maxTime) {
        return V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED;
    }

    @Override
    public int enableVolumeEvaluation(int intervalMs) {
        return V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED;
    }

    @Override
    public int snapshot() {
        return V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED;
    }

    @Override
    public int enableCustomRendering(boolean enable, V2TXLiveDef.V2TXLivePixelFormat format, V2TXLiveDef.V2TXLiveBufferType type) {
        return V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED;
    }

    @Override
    public int enableReceiveSeiMessage(boolean enable, int payloadType) {
        return V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED;
    }

    /**
     * Shows nothing here. In the SDK it overlays debug information on the view.
     */
    @Override
    public void showDebugView(boolean show) {
    }

    @Override
    public int setProperty(String key, Object value) {
        return V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED;
    }
}
