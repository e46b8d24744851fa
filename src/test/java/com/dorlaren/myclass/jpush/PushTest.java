/*
 * Follows the push alias through an account's life. Logging in leaves JPush's registration id
 * recorded on the server and the phone number stored as the alias. An opened-notification
 * broadcast starts the tab screen in a new task, and logging out from settings clears the alias
 * and returns to the login screen.
 */
package com.dorlaren.myclass.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.NavigationActivity;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.mine.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AppTest {

    @Test
    public void aliasFollowsTheAccountAndAnOpenedNotificationOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        agree();
        login("13800000003");
        // The registration id JPush holds locally must equal the one the server recorded for this
        // phone.
        assertEquals(JPushInterface.getRegistrationID(app), server.registrationId("13800000003"));
        assertEquals("13800000003", alias(app));

        // setPackage limits the broadcast to the app's own package.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("type", "notification_opened").putExtra("title", "开班通知"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), opened.getComponent().getClassName());
        // NEW_TASK is required for an activity started from a non-activity context.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.logout).performClick();
        // The logout asks for confirmation in a dialog, and confirming it completes the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.libui_dialog_confirm).performClick();
        assertNull(alias(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static String alias(Context context) {
        // Reads the alias from the jpush preferences file; null means no alias is stored.
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null);
    }
}
