// Stand-in for the TUIKit live-room demo's TRTCLiveRoom (com.tencent.liteav.liveroom, never
// published). Plain: there is no live service or video here. Login and profile are kept on the
// device and succeed (code 0) for a user id; the room service knows no anchors, so a room's info
// carries its id only.
package com.tencent.liteav.liveroom.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TRTCLiveRoom {
    private static TRTCLiveRoom instance;
    private String userId;
    private String userName;
    private String avatar;

    public static synchronized TRTCLiveRoom sharedInstance(Context context) {
        if (instance == null) instance = new TRTCLiveRoom();
        return instance;
    }

    public void login(int sdkAppId, String userId, String userSig, TRTCLiveRoomDef.TRTCLiveRoomConfig config,
                      TRTCLiveRoomCallback.ActionCallback callback) {
        if (userId == null || userId.isEmpty()) {
            callback.onCallback(-1, "userId is empty");
            return;
        }
        this.userId = userId;
        callback.onCallback(0, "login success");
    }

    public void setSelfProfile(String userName, String avatarURL, TRTCLiveRoomCallback.ActionCallback callback) {
        if (userId == null) {
            callback.onCallback(-1, "not logged in");
            return;
        }
        this.userName = userName;
        this.avatar = avatarURL;
        callback.onCallback(0, "set profile success");
    }

    public void getRoomInfos(List<Integer> roomIdList, TRTCLiveRoomCallback.RoomInfoCallback callback) {
        List<TRTCLiveRoomDef.TRTCLiveRoomInfo> list = new ArrayList<>();
        for (Integer id : roomIdList) {
            TRTCLiveRoomDef.TRTCLiveRoomInfo info = new TRTCLiveRoomDef.TRTCLiveRoomInfo();
            info.roomId = id;
            list.add(info);
        }
        callback.onCallback(0, "success", list);
    }
}
