// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge, not served). Once a page has
// loaded it gets a window.WebViewJavascriptBridge (init, registerHandler, callHandler, send, and a
// WebViewJavascriptBridgeReady event). The page reaches the app through a JavaScript interface and
// the app reaches the page through evaluateJavascript; both sides send JSON messages
// {handlerName, data, callbackId} and answer with {responseId, responseData}, each side keeping
// its own callbacks by id. Messages the app sends before the page is ready wait for it.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library's BridgeWebView, this stub has no send(data) methods; only callHandler
 * reaches the page.
 */
public class BridgeWebView extends WebView {
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0,defaultHandler=null;"
            + "function send(m){_jsBridgeNative.send(JSON.stringify(m));}"
            + "var bridge=window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){m.callbackId='js_cb_'+(++uid);callbacks[m.callbackId]=cb;}send(m);},"
            + "send:function(data,cb){bridge.callHandler(null,data,cb);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var reply=function(d){if(m.callbackId)send({responseId:m.callbackId,responseData:d});};"
            + "var h=(m.handlerName&&handlers[m.handlerName])||defaultHandler;if(h)h(m.data,reply);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=bridge;"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private List<JSONObject> waiting = new ArrayList<>();
    private long uid;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(final String json) {
                new Handler(Looper.getMainLooper()).post(() -> receive(json));
            }
        }, "_jsBridgeNative");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject m = new JSONObject();
        try {
            m.put("handlerName", handlerName).put("data", data);
            if (callBack != null) {
                String id = "java_cb_" + (++uid);
                callbacks.put(id, callBack);
                m.put("callbackId", id);
            }
        } catch (JSONException ignored) {
        }
        dispatch(m);
    }

    void pageStarted() {
        if (waiting == null) waiting = new ArrayList<>();
    }

    void pageLoaded() {
        // The bridge script is inline here; the library loads its script file from its assets when
        // the page finishes.
        evaluateJavascript(BRIDGE_JS, null);
        List<JSONObject> list = waiting;
        waiting = null;
        if (list != null) for (JSONObject m : list) dispatch(m);
    }

    private void dispatch(JSONObject m) {
        if (waiting != null) waiting.add(m);
        else evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(m.toString()) + ");", null);
    }

    private void receive(String json) {
        try {
            JSONObject m = new JSONObject(json);
            if (!m.isNull("responseId")) {
                CallBackFunction callBack = callbacks.remove(m.getString("responseId"));
                if (callBack != null) callBack.onCallBack(m.isNull("responseData") ? null : m.getString("responseData"));
                return;
            }
            final String callbackId = m.isNull("callbackId") ? null : m.getString("callbackId");
            BridgeHandler handler = m.isNull("handlerName") ? null : handlers.get(m.getString("handlerName"));
            if (handler == null) handler = defaultHandler;
            if (handler == null) return;
            handler.handler(m.isNull("data") ? null : m.getString("data"), data -> {
                if (callbackId == null) return;
                JSONObject r = new JSONObject();
                try {
                    r.put("responseId", callbackId).put("responseData", data);
                } catch (JSONException ignored) {
                }
                dispatch(r);
            });
        } catch (JSONException ignored) {
        }
    }
}
