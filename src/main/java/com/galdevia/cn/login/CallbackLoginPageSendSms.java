/*
 * Turns the outcome of the send-SMS request into login events. Success posts
 * "event_login_sendsms_succ". A business error with code 21 posts "event_login_sendsms_exceed"
 * with that code and message. HTTP failures and every business failure go to YoumenController's
 * error report.
 */
package com.galdevia.cn.login;

import android.content.Context;

import com.galdevia.cn.login.webchat.MessageEventWebchat;
import com.galdevia.cn.util.BaseCallback;
import com.galdevia.cn.util.YoumenController;

import org.greenrobot.eventbus.EventBus;

public class CallbackLoginPageSendSms extends BaseCallback {
    public CallbackLoginPageSendSms(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int errorCode, Exception e) {
        //network fail
        YoumenController.getInstance().reportErr(mContext, e);

    }

    @Override
    public void onHttpSucc(String msg) throws Exception {
        EventBus.getDefault().post(new MessageEventWebchat("event_login_sendsms_succ", 0, 0));
    }

    @Override
    public void onBusinessFail(int errCode, String errMsg, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        // Any other business error code is only reported. No event is posted, so the login page
        // gets no answer and stays as it is.
        if(errCode == 21) {
            //发送验证码数量过多
            EventBus.getDefault().post(new MessageEventWebchat("event_login_sendsms_exceed", errCode, errMsg));
        }

    }
}
