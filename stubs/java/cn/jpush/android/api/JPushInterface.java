// Stand-in for JPush's JPushInterface (cn.jpush.android, not served). There is no push service
// here: the registration id is made once on the device and kept, with the alias, in
// SharedPreferences; a new id (made by init or the first getRegistrationID) is announced to the
// app's JPushMessageReceiver as a registration (onRegister).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /** Registers this device: makes its registration id if it has none yet. */
    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static String getRegistrationID(Context context) {
        String id = prefs(context).getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("registration_id", id).apply();
            context.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE")
                    .setPackage(context.getPackageName()).putExtra("type", "register").putExtra("registration_id", id));
        }
        return id;
    }

    /**
     * Only stored on the device and the sequence is ignored; JPush sets it on its server and
     * reports back.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
    }
}
