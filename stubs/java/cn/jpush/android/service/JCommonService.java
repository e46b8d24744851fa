// Stand-in for JPush's JCommonService (cn.jpush.android, not served): the service the app
// declares for the push core; with no push core here it binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
