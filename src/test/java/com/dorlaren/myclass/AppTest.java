package com.dorlaren.myclass;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.pelvarel.basic.constant.PreferKey;
import com.pelvarel.basic.constant.UserInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;

import stub.server.StubServer;

/** Base of the tests: the app runs under Robolectric against the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server serves every test class in the JVM.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started only once; later classes reuse the running server and its host property.
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("myclass.host", "http://127.0.0.1:" + server.port());
        }
    }

    /** The app's session, FileProvider's roots and ARouter's Application live in static fields, which outlast
     * a test (Robolectric makes a new Application with new folders for each): each test starts logged out,
     * with fresh roots, and ARouter takes the new Application when the app initialises it. */
    @Before
    public void loggedOut() throws ReflectiveOperationException {
        UserInfo.getInstance().clear(RuntimeEnvironment.getApplication());
        // These private field names must match the library's own, or every test fails in setup.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        java.lang.reflect.Field routerReady = ARouter.class.getDeclaredField("hasInit");
        routerReady.setAccessible(true);
        routerReady.set(null, false);
    }

    /** Agrees to the privacy guide, as its popup's confirm does: the app then initialises its SDKs. */
    protected static void agree() {
        // The flag is saved before init so the app sees the agreement when it initialises.
        UtilsPreferences.saveBoolean(RuntimeEnvironment.getApplication(), UtilsPreferKey.PreferFile, PreferKey.KeyAgreePrivacyPopup, true);
        AppApplication.getInstance().initAfterPrivacyAgreed();
    }

    /** Logs in through the login screen, as a user does; returns the intent of the screen it opens. */
    protected static Intent login(String phone) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        // The password is always "123456". The login answer arrives from the server
        // asynchronously, hence the wait.
        login.findViewById(R.id.login).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in next[0] as soon as it is
        // seen.
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts of a view and its children, each followed by "|". */
    public static String texts(android.view.View v) {
        // Views that are neither TextViews nor groups add nothing. A group holding "a" and "b"
        // gives "a|b|".
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Runs the main looper until the app's answer from the server has arrived. */
    protected static void waitUntil(BooleanSupplier done) {
        // Wall-clock limit of 15 s, after which the wait fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the app's background work time to post its result before the next
            // idle.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
