/*
 * Base for screens that pay through WeChat: a subclass passes a PayOrder to startWxPay, which
 * copies the order's fields into a PayReq and sends it through the WeChat SDK. The outcome arrives
 * later as a MsgEvent on the EventBus, so the activity registers in onCreate and unregisters in
 * onDestroy. payCallback then shows a toast and closes the screen on success, or on failure when
 * finishOnFailure is set.
 */
package com.dorlaren.myclass.module.pay;

import android.os.Bundle;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libutils.log.UtilsLog;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.PayOrder;
import com.pelvarel.basic.bean.MsgEvent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信支付
 */
public abstract class BasePayActivity extends BasicTitleActivity {

    static String TAG = "BasePayActivity";

    /**
     * Static, so it is shared by every pay screen and replaced on each startWxPay call.
     */
    public static IWXAPI wxApi;
    /**
     * Subclasses set this to also close the screen after a failed payment; success always closes
     * it.
     */
    public boolean finishOnFailure = false;
    public boolean pendingPay = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
    }

    public void startWxPay(PayOrder bean){
        wxApi = WXAPIFactory.createWXAPI(this, bean.appId, false);
        wxApi.registerApp(bean.appId);
        UtilsLog.d(TAG, "-----------------------pay---------------------prepayId="+bean.prepayId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageName;
        req.nonceStr = bean.nonce;
        req.timeStamp = bean.timestamp;
        req.sign = bean.signature;

        // Without WeChat installed no request is sent; only a toast is shown.
        if (wxApi.isWXAppInstalled()) {
            UtilsLog.d(TAG, "-----------------------pay---------isWXAppInstalled----");
            wxApi.sendReq(req);
        }else{
            showToast(R.string.webchat_not_install);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payCallback(MsgEvent event) {
        if("WxPay".equals(event.action)){
            // Message "0" counts as success, "-1" or "-2" as failure; any other message shows
            // nothing and leaves the screen open.
            if(event.message.equals("0")){
                showToast("支付成功");
                finish();
            }
            else if(event.message.equals("-1")
                    ||event.message.equals("-2")
            ){
                showToast("支付失败");
                if(finishOnFailure){
                    finish();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
