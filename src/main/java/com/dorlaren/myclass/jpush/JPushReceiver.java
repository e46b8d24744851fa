/*
 * Receives push callbacks from the JPush SDK through JPushMessageReceiver and logs each one with
 * UtilsLog under a single TAG. Each override calls its superclass method, so the SDK's default
 * handling still runs. Opening a notification is the only callback that does more: it starts
 * NavigationActivity.
 */
package com.dorlaren.myclass.jpush;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.dalrolix.libutils.log.UtilsLog;

import com.dorlaren.myclass.module.NavigationActivity;

public class JPushReceiver extends JPushMessageReceiver {

    private static final String TAG = "-------------------------------JPushReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        UtilsLog.d(TAG, "[onMessage] " + customMessage);

        super.onMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);

        UtilsLog.d(TAG, "[onNotifyMessageOpened] " + message);

        // Nothing from the notification message is put on this intent. If NavigationActivity
        // receives it through onNewIntent, the index extra reads as 0, and selectTab ignores that
        // value. FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
        // Activity.
        Intent intent = new Intent(context, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);

        UtilsLog.d(TAG, "[onNotifyMessageArrived] " + message);

    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        // 通知被删除回调
        super.onNotifyMessageDismiss(context, message);
        UtilsLog.d(TAG, "[onNotifyMessageDismiss] " + message);

    }

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        UtilsLog.d(TAG, "[onRegister] " + s);

    }

    @Override
    public void onConnected(Context context, boolean connected) {
        super.onConnected(context, connected);
        UtilsLog.d(TAG, "[onConnected] " + connected);

    }
}
