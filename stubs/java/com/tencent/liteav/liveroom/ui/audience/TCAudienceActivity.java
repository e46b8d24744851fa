// Stand-in for the TUIKit live-room demo's audience screen (com.tencent.liteav.liveroom, never
// published). Plain: no video here; an empty screen that the back key closes.
package com.tencent.liteav.liveroom.ui.audience;

import android.app.Activity;

public class TCAudienceActivity extends Activity {
}
