// Stand-in for the TUIKit live-room demo's LiveRoomManager (com.tencent.liteav.liveroom, never
// published). Plain: there is no group service here, so a group lookup answers onFailed.
package com.tencent.liteav.liveroom.model;

import com.tencent.imsdk.v2.V2TIMGroupInfoResult;

public class LiveRoomManager {
    private static final LiveRoomManager INSTANCE = new LiveRoomManager();

    public static LiveRoomManager getInstance() {
        return INSTANCE;
    }

    public void getGroupInfo(String roomId, GetGroupInfoCallback callback) {
        callback.onFailed(-1, "live group service unavailable");
    }

    public interface GetGroupInfoCallback {
        void onSuccess(V2TIMGroupInfoResult result);

        void onFailed(int code, String msg);
    }
}
