/*
 * Runs the account flows against the test server: password login and its field checks,
 * registration, and SMS password reset from both the login and the settings screens. It also
 * covers WeChat sign-in through the SDK's message to the entry screen, the QQ button, and the
 * dialog shown when a token has expired. State is shared through the UserInfo singleton, the
 * preferences and the started-intent queues, which getNextStartedActivity empties as it reads
 * them. The helpers at the end idle the main looper after each click so posted work finishes
 * before any assertion.
 */
package com.dorlaren.myclass.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlaren.myclass.AppApplication;
import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.NavigationActivity;
import com.dorlaren.myclass.module.mine.NoticeActivity;
import com.dorlaren.myclass.module.mine.SettingActivity;
import com.dorlaren.myclass.wxapi.WXEntryActivity;
import com.pelvarel.basic.constant.AppRouter;
import com.pelvarel.basic.constant.PreferKey;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.utils.CountDownInstance;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;
import cn.dalrolix.libutils.string.UtilsString;

public class LoginTest extends AppTest {

    @Test
    public void passwordLoginKeepsTheSessionAndOpensTheTabs() {
        // login returns the intent it led to. The session then shows up in UserInfo, in the saved
        // token and in the push alias stored under the phone number.
        assertEquals(NavigationActivity.class.getName(), login("13800000002").getComponent().getClassName());
        assertEquals("李同学", UserInfo.getInstance().realname);
        assertEquals(UserInfo.getInstance().token, UtilsPreferences.getString(app(), UtilsPreferKey.PreferUser, PreferKey.KeyToken, "", true));
        assertEquals("13800000002", app().getSharedPreferences("jpush", 0).getString("alias", null));
    }

    @Test
    public void loginChecksTheFieldsThenShowsTheServersAnswer() {
        UserInfo.getInstance().token = "old";
        // Opening the login screen clears any token left from before.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(UtilsString.isBlank(UserInfo.getInstance().token));
        ImageView captcha = login.findViewById(R.id.code_img);
        waitUntil(() -> captcha.getDrawable() instanceof BitmapDrawable);
        // Clearing the image means the wait below can only be satisfied by a newly loaded captcha.
        captcha.setImageDrawable(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a new ?time= in the URL: no cached image
        click(login, R.id.code_img);
        waitUntil(() -> captcha.getDrawable() instanceof BitmapDrawable);
        // Each case overwrites both fields: a blank account, a blank password, then passwords of 5
        // and 19 characters, both outside the 6 to 18 range.
        String[][] cases = {{"", "123456", "请输入账号"}, {"13800000002", "", "请输入登录密码"},
                {"13800000002", "12345", "密码为6-18位字符"}, {"13800000002", "1234567890123456789", "密码为6-18位字符"}};
        for (String[] c : cases) {
            type(login, R.id.phone, c[0]);
            type(login, R.id.password, c[1]);
            click(login, R.id.login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The phone from the last case is kept, so this is a password of valid length that only
        // the server rejects.
        type(login, R.id.password, "654321");
        click(login, R.id.login);
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.register);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // A ten-digit number is refused before any code is requested.
        type(reg, R.id.phone, "1390000007");
        click(reg, R.id.code_btn);
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        // fill returns the button text during the countdown; once fill has let the 60 seconds
        // pass, the button shows its first text again.
        assertTrue(fill(reg, "13900000071", "123456").matches("重发\\(\\d+s\\)"));
        assertEquals("获取验证码", ((TextView) reg.findViewById(R.id.code_btn)).getText().toString());
        click(reg, R.id.login);
        assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        agreeAndSubmit(reg);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Registering does not log the new user in.
        assertTrue(UtilsString.isBlank(UserInfo.getInstance().token));
        assertEquals(NavigationActivity.class.getName(), login("13900000071").getComponent().getClassName());
    }

    @Test
    public void resetThePasswordBySmsFromLoginAndFromSettings() {
        String phone = "13900000072";
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        fill(reg, phone, "123456");
        agreeAndSubmit(reg);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.forget_password);
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Resets the password to 654321 with a fresh SMS code; afterwards the old password is
        // refused and the new one accepted.
        fill(find, phone, "654321");
        click(find, R.id.login);
        waitUntil(find::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, phone);
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.password, "654321");
        click(login, R.id.login);
        // This wait also takes the started intent off the queue.
        waitUntil(() -> shadowOf(login).getNextStartedActivity() != null);
        assertEquals(phone, UserInfo.getInstance().username);

        agree();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        click(settings, R.id.password_lay);
        Intent change = shadowOf(settings).getNextStartedActivity();
        // The settings route reuses FindPasswordActivity, but finishing it there also clears the
        // session and starts LoginActivity from the application.
        find = Robolectric.buildActivity(FindPasswordActivity.class, change).setup().get();
        fill(find, phone, "123456");
        click(find, R.id.login);
        waitUntil(find::isFinishing);
        assertTrue(UtilsString.isBlank(UserInfo.getInstance().token));
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Feeding RESULT_OK for the change intent back to settings makes settings finish.
        shadowOf(settings).receiveResult(change, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void weChatSignInLogsInTheBoundUser() {
        agree();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Without the agreement box checked the button only warns; with it checked, the missing
        // WeChat app stops the sign-in.
        click(login, R.id.wechat);
        assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.login_check)).setChecked(true);
        click(login, R.id.wechat);
        assertEquals("您手机尚未安装微信，请安装后再登录", ShadowToast.getTextOfLatestToast());
        // WeChat answers with its SDK's message to the app's .wxapi.WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        // Builds the message the SDK sends: an auth response with a code, addressed to this
        // package, with content sendresp and the SDK's token key. MMessageActV2 turns this message
        // into an activity start.
        resp.code = "wx-openid-3";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = login.getPackageName();
        args.content = "sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(login, args);
        Intent answer = shadowOf(app()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // The lambda needs an effectively final variable, so the one-element array keeps the
        // intent that getNextStartedActivity removes while polling.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(NavigationActivity.class.getName(), next[0].getComponent().getClassName());
        // The code sent above signs in account 13800000003.
        assertEquals("13800000003", UserInfo.getInstance().username);
    }

    @Test
    public void qqButtonOnlyChecksTheAgreement() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.qq);
        assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.login_check)).setChecked(true);
        click(login, R.id.qq);
        // Still only one toast, the agreement warning, and nothing is started: with the box
        // checked, the QQ button does nothing visible.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void expiredTokenAsksToLogInAgain() {
        agree();
        UserInfo.getInstance().token = "expired";
        NoticeActivity notice = Robolectric.setupActivity(NoticeActivity.class);
        waitUntil(() -> UtilsString.isBlank(UserInfo.getInstance().token));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的登录信息已失效，请重新登录", ((TextView) dialog.findViewById(R.id.libui_dialog_content)).getText().toString());
        // Pressing and releasing Back leaves the dialog showing; only confirm moves on.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.libui_dialog_confirm));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        // The login screen is started with AppRouter's token-lost marker.
        assertEquals(AppRouter.TokenLose, login.tokenExpire);
    }

    /** Asks the stand-in for an SMS code through the screen and fills the form with it; returns the code
     * button's text while the countdown runs, then lets the countdown run out. */
    private static String fill(Activity a, String phone, String password) {
        type(a, R.id.phone, phone);
        click(a, R.id.code_btn);
        // The code button's countdown has started once CountDownInstance stops being clickable;
        // idling lets the first tick's text appear before it is read.
        waitUntil(() -> !CountDownInstance.getInstance().isClickable());
        shadowOf(Looper.getMainLooper()).idle();
        String counting = ((TextView) a.findViewById(R.id.code_btn)).getText().toString();
        // Running the full 60 seconds ends the countdown before the rest of the form is filled in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The server hands back the SMS code it issued for this phone.
        type(a, R.id.code_txt, server.smsCode(phone));
        type(a, R.id.password, password);
        return counting;
    }

    private static void agreeAndSubmit(RegisterActivity reg) {
        ((CheckBox) reg.findViewById(R.id.login_check)).setChecked(true);
        click(reg, R.id.login);
        // A successful submit finishes the screen.
        waitUntil(reg::isFinishing);
    }

    static android.app.Application app() { return RuntimeEnvironment.getApplication(); }

    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    static void click(Activity a, int id) { click(a.findViewById(id)); }

    /**
     * performClick alone can leave posted work queued; idling the main looper runs that work
     * before the caller asserts.
     */
    static void click(android.view.View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
