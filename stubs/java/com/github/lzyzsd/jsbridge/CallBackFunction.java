// Stand-in for JsBridge's CallBackFunction (com.github.lzyzsd.jsbridge, not served): carries an
// answer back to the side that made the call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
