// Stand-in for the TUIKit live-room demo's TRTCLiveRoom (com.tencent.liteav.liveroom, never
// published). Plain: there is no live service or video here. Login (refused with an empty userSig,
// as the service would) and profile are kept on the device; rooms are kept in memory: a room
// exists from its anchor's createRoom until destroyRoom.
package com.tencent.liteav.liveroom.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCLiveRoom {
    static final Map<String, TRTCLiveRoomDef.TRTCLiveRoomInfo> ROOMS = new HashMap<>();
    private static TRTCLiveRoom instance;
    private String userId;
    private String userName;
    private String avatar;
    private TRTCLiveRoomDef.TRTCLiveRoomInfo myRoom;

    public static synchronized TRTCLiveRoom sharedInstance(Context context) {
        if (instance == null) instance = new TRTCLiveRoom();
        return instance;
    }

    /**
     * sdkAppId and config are ignored, and the callback runs before login returns. The real room
     * logs in to the service with them and answers later.
     */
    public void login(int sdkAppId, String userId, String userSig, TRTCLiveRoomDef.TRTCLiveRoomConfig config,
                      TRTCLiveRoomCallback.ActionCallback callback) {
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onCallback(-1, "userId or userSig is empty");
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

    public void createRoom(int roomId, TRTCLiveRoomDef.TRTCCreateRoomParam roomParam, TRTCLiveRoomCallback.ActionCallback callback) {
        synchronized (ROOMS) {
            if (userId == null || ROOMS.containsKey("" + roomId)) {
                callback.onCallback(-1, userId == null ? "not logged in" : "room already exists");
                return;
            }
            myRoom = new TRTCLiveRoomDef.TRTCLiveRoomInfo();
            myRoom.roomId = roomId;
            myRoom.ownerId = userId;
            myRoom.ownerName = userName;
            myRoom.coverUrl = roomParam.coverUrl;
            ROOMS.put("" + roomId, myRoom);
        }
        callback.onCallback(0, "create room success");
    }

    public void destroyRoom(TRTCLiveRoomCallback.ActionCallback callback) {
        synchronized (ROOMS) {
            if (myRoom == null) {
                callback.onCallback(-1, "not in a room");
                return;
            }
            ROOMS.remove("" + myRoom.roomId);
            myRoom = null;
        }
        callback.onCallback(0, "destroy room success");
    }

    public void getRoomInfos(List<Integer> roomIdList, TRTCLiveRoomCallback.RoomInfoCallback callback) {
        List<TRTCLiveRoomDef.TRTCLiveRoomInfo> list = new ArrayList<>();
        synchronized (ROOMS) {
            for (Integer id : roomIdList) {
                if (ROOMS.containsKey("" + id)) list.add(ROOMS.get("" + id));
            }
        }
        callback.onCallback(0, "success", list);
    }
}
