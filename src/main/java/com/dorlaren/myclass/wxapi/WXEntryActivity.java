/*
 * Receives WeChat's callback intent, lets the shared WeChat API object route it to onResp, and
 * closes at once. A successful SendAuth response is posted on the default EventBus as a MsgEvent
 * with action "WxLoginAuth", carrying the auth code in message.
 */
package com.dorlaren.myclass.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dorlaren.myclass.AppApplication;
import com.pelvarel.basic.bean.MsgEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat calls this screen with its answer; a granted sign-in hands its auth code to LoginActivity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.wxApi.handleIntent(getIntent(), this);
        // No UI is shown; the activity closes as soon as the intent has been handed on.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only sign-in responses with ERR_OK are forwarded; denied, cancelled or other responses
        // post nothing.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            MsgEvent event = new MsgEvent();
            event.action = "WxLoginAuth";
            event.message = ((SendAuth.Resp) resp).code;
            EventBus.getDefault().post(event);
        }
    }
}
