/*
 * Robolectric tests check the in-app browser: how WebViewActivity loads inline HTML or a URL, and
 * what script it evaluates once a page finishes. They also check how its JavaScript bridge answers
 * handler calls, how its client handles custom and tel: links, and how its chrome client serves
 * file inputs and full-screen video. openPrivacyPage logs in, taps Settings' privacy entry and
 * starts the browser from the intent that tap fires. load plays the client's page callbacks, so
 * each check reads what the shadow WebView recorded instead of a rendered page.
 */
package com.pelvarel.basic.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.mine.SettingActivity;
import com.pelvarel.basic.BaseConfig;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpHtml;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import cn.dalrolix.libbasic.fragment.BasicWebFragment;
import cn.dalrolix.libutils.secret.UtilsCrypto;
import cn.dalrolix.libutils.string.UtilsString;

public class WebViewTest extends AppTest {

    /** Logged in, opens Settings' privacy page (the stand-in's H5 host) and returns its WebView. */
    private static WebView openPrivacyPage() {
        // The agreement and login come first so the page URL is built with a token.
        agree();
        login("13800000002");
        Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.privacy_lay).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.webview);
    }

    /** The WebView engine's part: a page has started and finished loading. */
    private static String load(WebView web, String url) {
        // Calls the client's start and finish callbacks in load order and returns the last
        // evaluated script, which is an earlier one if the finish step evaluated nothing.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void anArticlesInlineHtmlStaysShownAfterResume() {
        agree();
        BrowserBean bean = new BrowserBean();
        bean.html = "<p>正文</p>";
        bean.url = "-----"; // as ArticleListActivity opens an article
        WebViewUtils.startActivity(bean);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup runs create through resume, so the HTML must still be the last data load after
        // onResume.
        WebView web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.webview);
        assertEquals(bean.html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void standInPageGetsTheTokenInItsUrlButAppInfoGoesOnlyToTheAppOrigin() {
        WebView web = openPrivacyPage();
        String token = UserInfo.getInstance().token;
        // The token and the fixed appType and version parameters are appended to the privacy URL's
        // query.
        assertEquals(HttpHtml.PrivacyProtocol + "?token=" + token + "&appType=4&version=1", shadowOf(web).getLastLoadedUrl());
        // The privacy page gets no sanAppInfo script, while a page under BASE_URL gets one
        // carrying the token and user id.
        assertFalse(load(web, shadowOf(web).getLastLoadedUrl()).contains("sanAppInfo"));
        String js = load(web, BaseConfig.BASE_URL + "/pelvarel/index");
        assertTrue(js.contains("sanAppInfo") && js.contains(token) && js.contains(UserInfo.getInstance().userId));
    }

    @Test
    public void bridgeHandlersAndUrlInterceptsAnswerThePage() throws Exception {
        WebView web = openPrivacyPage();
        load(web, shadowOf(web).getLastLoadedUrl());
        // The bridge's send is called by reflection as the page would call it; the request is JSON
        // nested twice and quoted at each level.
        Object bridge = shadowOf(web).getJavascriptInterface("_jsBridgeNative");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        String req = "{\"page\":\"1\"}";
        send.invoke(bridge, "{\"handlerName\":\"xhReqDataHandle\",\"callbackId\":\"js_cb_1\",\"data\":" + JSONObject.quote("{\"isAes\":\"0\",\"reqDataJson\":" + JSONObject.quote(req) + "}") + "}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The reply is a script call whose argument, between the first ( and the last ), is a JSON
        // string literal that JSONTokener unquotes.
        JSONObject message = new JSONObject((String) new JSONTokener(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).nextValue());
        assertEquals("js_cb_1", message.getString("responseId"));
        JSONObject answer = new JSONObject(message.getString("responseData"));
        // sign is the MD5 of the raw request joined by & with the sign key.
        assertEquals(UtilsString.getStringMD5(req + "&" + UtilsCrypto.getSignKey()), answer.getString("sign"));
        assertEquals(UserInfo.getInstance().token, answer.getString("token"));
        // The expiry handler must clear the stored token.
        send.invoke(bridge, "{\"handlerName\":\"xhTokenExpired\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UtilsString.isBlank(UserInfo.getInstance().token));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The custom scheme is consumed and opens the login screen.
        assertTrue(client.shouldOverrideUrlLoading(web, "myclass://login"));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes a tel: link
        // With activity checks on, nothing resolves a tel: intent, yet the client must still
        // report the link handled.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
    }

    @Test
    public void fileInputTakesAPhotoAndVideoGoesFullScreen() {
        WebView web = openPrivacyPage();
        Activity activity = (Activity) web.getContext();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        Uri[] chosen = new Uri[1];
        ((BasicWebFragment.MyWebChromeClient) chrome).openFileChooser(uri -> chosen[0] = uri, "image/*", null);
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // 相机
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo URI comes from the app's own FileProvider authority.
        assertEquals(activity.getPackageName() + ".basic.file.provider", photo.getAuthority());
        // A null result intent still delivers the EXTRA_OUTPUT URI, since that is where the camera
        // writes.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo, chosen[0]);

        View video = new View(activity);
        // Showing a custom view switches to landscape and attaches the view, and hiding it
        // detaches the view again.
        chrome.onShowCustomView(video, () -> { });
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(video.isAttachedToWindow());
        chrome.onHideCustomView();
        assertFalse(video.isAttachedToWindow());
    }
}
