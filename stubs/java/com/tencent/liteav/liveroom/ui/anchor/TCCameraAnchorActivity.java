// Stand-in for the TUIKit live-room demo's anchor screen (com.tencent.liteav.liveroom, never
// published). Plain: no camera or stream here; an empty screen that the back key closes.
package com.tencent.liteav.liveroom.ui.anchor;

import android.app.Activity;

public class TCCameraAnchorActivity extends Activity {
}
