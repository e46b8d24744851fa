// Stand-in for the TUIKit live-room demo's LiveRoomManager (com.tencent.liteav.liveroom, never
// published). Plain: the group lookup asks the in-memory rooms of TRTCLiveRoom; a room that
// doesn't exist answers with the IM SDK's empty result (its own non-zero result code).
package com.tencent.liteav.liveroom.model;

import com.tencent.imsdk.v2.V2TIMGroupInfoResult;

public class LiveRoomManager {
    private static final LiveRoomManager INSTANCE = new LiveRoomManager();

    public static LiveRoomManager getInstance() {
        return INSTANCE;
    }

    /**
     * onFailed is never called, and onSuccess runs before this returns.
     */
    public void getGroupInfo(String roomId, GetGroupInfoCallback callback) {
        boolean exists;
        synchronized (TRTCLiveRoom.ROOMS) {
            exists = TRTCLiveRoom.ROOMS.containsKey(roomId);
        }
        callback.onSuccess(exists ? new V2TIMGroupInfoResult() {
            @Override
            public int getResultCode() {
                return 0;
            }
        } : new V2TIMGroupInfoResult());
    }

    public interface GetGroupInfoCallback {
        void onSuccess(V2TIMGroupInfoResult result);

        void onFailed(int code, String msg);
    }
}
