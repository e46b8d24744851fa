/*
 * Helpers for opening and setting up the app's in-app browser. The startActivity overloads fill a
 * BrowserBean and hand it to the router path "/base/webView". getWebViewUrl adds token, appType
 * and version query parameters. initWebView sets up a platform WebView, and registerHandler wires
 * the JS bridge actions for close, back, clipboard, token expiry and request encoding.
 * replaceHtmlWithUrl shares the static html cache with getHtmlFromAssets, which fills it from the
 * grid.html asset.
 */
package com.pelvarel.basic.browser;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.dalrolix.libutils.file.UtilsPath;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.string.UtilsString;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.pelvarel.basic.BaseApplication;
import com.pelvarel.basic.constant.AppInfo;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUtils {
    static final String TAG="WebViewUtils";

    public static void startActivity(String url){
        BrowserBean browserBean=new BrowserBean();
        browserBean.url = url;
        startActivity(url, "");
    }
    public static void startActivity(String url,int titleStyleType){
        BrowserBean browserBean=new BrowserBean();
        browserBean.url = url;
        browserBean.titleStyleType = titleStyleType;
        startActivity(browserBean);
    }
    public static void startActivity(String url, String title){
        BrowserBean browserBean=new BrowserBean();
        browserBean.url = url;
        browserBean.title = title;
        startActivity(browserBean);
    }
    public static void startActivity(String url, String title, int titleType){
        BrowserBean browserBean=new BrowserBean();
        browserBean.url = url;
        browserBean.title = title;
        browserBean.titleType = titleType;
        startActivity(browserBean);
    }
    public static void startActivity(String url,String title,boolean addAppInfo){
        BrowserBean browserBean=new BrowserBean();
        browserBean.url = url;
        browserBean.title= title;
        browserBean.titleType=1;
        browserBean.addAppInfo = addAppInfo;
        startActivity(browserBean);
    }
    public static void startActivity(String url,String title,int titleType,boolean addAppInfo){
        BrowserBean browserBean=new BrowserBean();
        browserBean.url = url;
        browserBean.title= title;
        browserBean.titleType=titleType;
        browserBean.addAppInfo = addAppInfo;
        startActivity(browserBean);
    }

    /**
     * Every overload ends here, and the bean is carried under "browserKey" as a Serializable, so
     * BrowserBean must stay serializable.
     */
    public static void startActivity(BrowserBean browserBean){
        ARouter.getInstance().build("/base/webView")
                .withSerializable("browserKey", browserBean)
                .navigation();
    }


    /**
     * Cached template text, filled lazily by replaceHtmlWithUrl and shared by all callers for the
     * life of the process.
     */
    public static String html;
    /**
     * 转为网页用Html
     */
    public static String replaceHtmlWithUrl(String url){
        // A null or very short cache counts as not loaded. If the asset read returned "", the read
        // is retried on the next call.
        if(html==null || html.length()<10){
            html=getHtmlFromAssets();
        }
        // Replaces every literal "FileUrl" in the template, case-sensitively; the url is inserted
        // without escaping.
        return html.replace("FileUrl",url);
    }

    public static String getHtmlFromAssets() {
        String result="";
        AssetManager assetManager = BaseApplication.mContext.getAssets();
        try {
            // readLine drops line breaks and the lines are joined with nothing between them, so
            // the template must not depend on newlines. The bytes are decoded with the platform
            // default charset.
            InputStream is = assetManager.open("grid.html");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // result is set only after the whole file is read, so any IOException returns "".
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
    在URL上补充token、appType和version参数
     */
    public static String getWebViewUrl(String url) {
        String token=UserInfo.getInstance().token;
        if(UtilsString.isNotBlank(token)){
            if(!url.contains("token")){
                if(url.contains("?")){
                    url=url+"&token="+token;
                }else{
                    url=url+"?token="+token;
                }
            }else if(url.contains("token=&") || url.endsWith("token=")){
                url=url.replace("token=","token="+token);
            }
        }
        // Each step re-checks for "?" because an earlier step may have just added one.
        if(!url.contains("appType")){
            if(url.contains("?")){
                url=url+"&appType=4";
            }else{
                url=url+"?appType=4";
            }
        }
        if(!url.contains("version")){
            if(url.contains("?")){
                url=url+"&version="+ AppInfo.VersionCode;
            }else{
                url=url+"?version="+ AppInfo.VersionCode;
            }
        }
        return url;
    }

    /**
     * 初始化WebView,设置参数
     */
    public static void initWebView(WebView webView, final Context context) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);
        // 禁用文件访问
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        //不保存密码
        webSettings.setSavePassword(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        // The cache directory comes from the library path helper; setAppCachePath takes effect
        // only when app cache is on, which is enabled just above.
        String appCachePath = UtilsPath.getWebViewCache(context);
        webSettings.setAppCachePath(appCachePath);
        // Webview在安卓5.0之前默认允许其加载混合网络协议内容
        // 在安卓5.0之后，默认不允许加载http与https混合内容，需要设置webview允许其加载混合网络协议内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some http sub-resources load inside https pages on API 21
            // and later.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http and https downloads are handed to an ACTION_VIEW intent, so another
                // app opens them; any other scheme is dropped silently.
                if(url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
            }
        });


    }

    public static void registerHandler(final BridgeWebView webView, final AlertDialog alertDialog,final Context context) {
        //设置默认处理器
        webView.setDefaultHandler(new DefaultHandler());
        webView.registerHandler("xhReqDataHandle", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                UtilsLog.e(TAG, "handler=xhReqDataHandle, data =" + data);
                String encodeStr = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing isAes, or the value "0", means plain params; any other value, e.g.
                    // "1", asks HttpTools for the encrypted form.
                    if (jsonObject.has("isAes") && !"0".equals(jsonObject.getString("isAes"))) {
                        encodeStr = HttpTools.webViewParams(jsonObject.getString("reqDataJson"),true);
                    } else {
                        encodeStr = HttpTools.webViewParams(jsonObject.getString("reqDataJson"),false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UtilsLog.e(TAG, "handler=xhReqDataHandle, encodeStr =" + encodeStr);
                // Always answers, so the page is never left waiting; on malformed JSON it receives
                // "".
                callback.onCallBack(encodeStr);
            }
        });
        webView.registerHandler("xhTokenExpired", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                UtilsLog.e(TAG, "handler=xhTokenExpired, data =" + data);
                // Only clears the stored user; no callback is sent back to the page.
                UserInfo.getInstance().clear(context);
            }
        });
        webView.registerHandler("xhWapGoBack", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                UtilsLog.e(TAG, "handler=xhWapGoBack, data =" + data);
                // wapCloseWeb：关闭窗口，wapGoBackWeb：返回上一页
                if("wapCloseWeb".equals(data)){
                    if (null!=alertDialog&&alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }else if ("wapGoBackWeb".equals(data)){
                    // Back uses the WebView's own history first; the dialog closes only when there
                    // is no page to go back to.
                    if (webView.canGoBack()) {
                        webView.goBack();
                     }else if (null!=alertDialog&&alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            }
        });
        webView.registerHandler("xhOpenAppPasteboard", new com.github.lzyzsd.jsbridge.BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction callback) {
                UtilsLog.e(TAG, "handler=xhOpenAppPasteboard, data =" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String content ="";
                     if (jsonObject.has("content")) {
                        content = jsonObject.getString("content");
                    }
                    // Blank or missing content leaves the clipboard as it was.
                    if (!UtilsString.isBlank(content)){
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("text", content);
                        cm.setPrimaryClip(clipData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The toast and success reply are sent even when nothing was copied or the JSON
                // failed to parse.
                Toast.makeText(context,"复制成功", Toast.LENGTH_SHORT).show();

                callback.onCallBack("调用复制成功");
            }
        });

    }

    /**
     * @return 返回网页内容
     */
    public static String getArticleContent(String title, String content) {
        // Builds a self-contained mobile page. title and content are inserted as raw HTML with no
        // escaping, and only content appears in the body, inside the articleContent div whose
        // images are scaled to full width.
        return "<html>" +
                "<head>" +
                "<meta charset=\"utf-8\"/>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>" +
                "<meta name=\"format-detection\" content=\"telephone=no\" />" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no\">" +
                "<title>" + title + "</title>" +
                "<style>" +
                ".body-bg{ padding:0px 5px 5px 5px; }" +
                ".articleTitle{display: block; margin-top: 12px; margin-bottom: 12px; margin-inline-start: 0px; margin-inline-end: 0px; font-weight: bold; font-size:1em;}" +
                ".articleMes{ font-size:0.8em; }" +
                ".articleType{ display:inline-block; background-color:#ff2020; padding:4px; color: #fff; border-radius: 3px; }" +
                ".articleAuthor{ margin-left:12px; color:#ff2020; }" +
                ".articleTime{ margin-left:12px; color:#ff2020; }" +
                ".articleContent{ font-size:1em; }" +
                ".articleContent img{ width:100% }" +
                "</style>" +
                "</head>" +
                "<body class=\"body-bg\">" +
                "<div class=\"articleContent\">" +
                content +
                "</div>" +
                "</body>" +
                "</html>";
    }
}
