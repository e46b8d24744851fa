/*
 * Receives WeChat's pay callback through the static wxApi held by BasePayActivity, forwards pay
 * responses as an EventBus MsgEvent, and finishes immediately.
 */
package com.dorlaren.myclass.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dorlaren.myclass.module.pay.BasePayActivity;
import com.pelvarel.basic.bean.MsgEvent;
import com.pelvarel.basic.constant.ConstantApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调：WeChat opens this screen with the pay answer, which goes out as MsgEvent "WxPay" with
 * the error code ("0" paid, "-1" failed, "-2" cancelled).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If BasePayActivity's static wxApi is null, the intent is not handled and nothing is
        // posted, but the screen still closes.
        if (BasePayActivity.wxApi != null) {
            BasePayActivity.wxApi.handleIntent(getIntent(), this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other command types are ignored. errCode is posted as its decimal string,
        // so -2 becomes "-2".
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            MsgEvent event = new MsgEvent();
            event.action = ConstantApp.MsgEventAction.WXPay;
            event.message = "" + resp.errCode;
            EventBus.getDefault().post(event);
        }
    }
}
