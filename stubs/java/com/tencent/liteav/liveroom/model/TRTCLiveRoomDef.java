// Stand-in for the TUIKit live-room demo's TRTCLiveRoomDef (com.tencent.liteav.liveroom, never
// published).
package com.tencent.liteav.liveroom.model;

public class TRTCLiveRoomDef {
    public static class TRTCLiveRoomConfig {
        public boolean useCDNFirst;
        public String cdnPlayDomain;

        public TRTCLiveRoomConfig(boolean useCDNFirst, String cdnPlayDomain) {
            this.useCDNFirst = useCDNFirst;
            this.cdnPlayDomain = cdnPlayDomain;
        }
    }

    public static class TRTCCreateRoomParam {
        public String coverUrl;
    }

    public static class TRTCLiveRoomInfo {
        public int roomId;
        public String ownerId;
        public String ownerName;
        public String coverUrl;
    }
}
