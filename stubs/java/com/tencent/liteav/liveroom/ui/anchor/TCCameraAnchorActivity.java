// Stand-in for the TUIKit live-room demo's anchor screen (com.tencent.liteav.liveroom, never
// published). Plain: no camera or stream here; an empty screen that opens the room "roomId" in the
// live-room stand-in while it is shown (closes with the room's message if that fails).
package com.tencent.liteav.liveroom.ui.anchor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.liveroom.model.TRTCLiveRoom;
import com.tencent.liteav.liveroom.model.TRTCLiveRoomDef;

public class TCCameraAnchorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserModel me = UserModelManager.getInstance().getUserModel();
        TRTCLiveRoomDef.TRTCCreateRoomParam param = new TRTCLiveRoomDef.TRTCCreateRoomParam();
        param.coverUrl = me.userAvatar;
        TRTCLiveRoom.sharedInstance(this).createRoom(getIntent().getIntExtra("roomId", 0), param, (code, msg) -> {
            if (code != 0) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        TRTCLiveRoom.sharedInstance(this).destroyRoom((code, msg) -> { });
        super.onDestroy();
    }
}
