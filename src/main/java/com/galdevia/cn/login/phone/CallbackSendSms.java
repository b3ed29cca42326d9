package com.galdevia.cn.login.phone;

import android.content.Context;

import com.galdevia.cn.util.BaseCallback;
import com.galdevia.cn.util.YoumenController;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the reply to a send-SMS request made by the phone bind screen or the SMS code screen.
 * The event type strings must match the switches of both screens.
 */
public class CallbackSendSms extends BaseCallback {
    public CallbackSendSms(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int errorCode, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
    }

    @Override
    public void onHttpSucc(String msg) throws Exception {
        EventBus.getDefault().post(new MessageEventSendSms("event_login_sendsms_succ", 0, 0));
    }

    @Override
    public void onBusinessFail(int errCode, String errMsg, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        // 21: too many codes requested for this phone.
        if(errCode == 21) {
            EventBus.getDefault().post(new MessageEventSendSms("event_login_sendsms_exceed", errCode, errMsg));
        }
    }
}
