// Stand-in for JPush's JPushMessageReceiver (cn.jpush.android, not served). It takes the
// "cn.jpush.android.intent.RECEIVE_MESSAGE" broadcast and hands it, by its "type" extra
// (register, connected, message, notification_arrived, notification_opened,
// notification_dismissed), to the matching callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Only these six callbacks exist here; JPush's receiver also has result callbacks such as
 * onAliasOperatorResult, which this stub never calls.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = String.valueOf(intent.getStringExtra("type"));
        if (type.equals("register")) {
            onRegister(context, intent.getStringExtra("registration_id"));
        } else if (type.equals("connected")) {
            onConnected(context, intent.getBooleanExtra("connected", false));
        } else if (type.equals("message")) {
            CustomMessage message = new CustomMessage();
            message.messageId = intent.getStringExtra("msg_id");
            message.title = intent.getStringExtra("title");
            message.message = intent.getStringExtra("message");
            message.extra = intent.getStringExtra("extra");
            onMessage(context, message);
        } else if (type.startsWith("notification_")) {
            NotificationMessage message = new NotificationMessage();
            message.msgId = intent.getStringExtra("msg_id");
            message.notificationId = intent.getIntExtra("notification_id", 0);
            message.notificationTitle = intent.getStringExtra("title");
            message.notificationContent = intent.getStringExtra("content");
            message.notificationExtras = intent.getStringExtra("extra");
            if (type.equals("notification_arrived")) onNotifyMessageArrived(context, message);
            else if (type.equals("notification_opened")) onNotifyMessageOpened(context, message);
            else if (type.equals("notification_dismissed")) onNotifyMessageDismiss(context, message);
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }
}
