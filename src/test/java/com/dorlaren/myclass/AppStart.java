/*
 * Runs the app once outside the test suite. main() starts the local server on any free port, puts
 * its address in the myclass.host property and runs the Launch class through JUnitCore. It then
 * stops the server, prints any failure traces and exits with 0 on success or 1 otherwise. Launch
 * opens the launcher activity and prints its view tree and each showing dialog's tree as indented
 * lines.
 */
package com.dorlaren.myclass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

/**
 * Starts the app in its host: the stand-in server, then under Robolectric the application class and the
 * manifest's launcher activity, as Android would; prints what the screen shows, then stops everything.
 */
public class AppStart {
    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("myclass.host", "http://127.0.0.1:" + server.port());
        Result result = new JUnitCore().run(Launch.class);
        server.stop();
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The activity class is loaded by the name in the launch intent and built with that
            // same intent.
            Activity activity = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Activity: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "  ");
            // The set drops any dialog listed twice while keeping the show order; dialogs already
            // dismissed are skipped.
            for (Dialog dialog : new java.util.LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
                if (!dialog.isShowing()) continue;
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }

        private static void print(View view, String indent) {
            // A view that isn't VISIBLE is left out together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) return;
            // Only positive ids are looked up by resource name. Each line holds the indent, the
            // simple class name, then #id and the quoted text when present, with children two
            // spaces deeper.
            String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
            String text = view instanceof TextView && ((TextView) view).length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
