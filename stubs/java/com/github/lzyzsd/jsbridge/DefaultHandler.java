// Stand-in for JsBridge's DefaultHandler (com.github.lzyzsd.jsbridge, not served): takes the page's
// messages that name no registered handler and answers them with no data, so the page's callback
// still runs.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        // Answers null, where the library answers a fixed text.
        if (function != null) function.onCallBack(null);
    }
}
