/*
 * Turns the verify reply into MessageEventSendSms posts that PhoneSmsActivity switches on: a
 * parsed user on success, or a wrong, exceed or fail event on errors. HTTP and business errors are
 * also reported through YoumenController. On success the reply's data object is parsed by Gson
 * into a Userinfo.
 */
package com.galdevia.cn.login.phone;

import android.content.Context;

import com.galdevia.cn.login.Userinfo;
import com.galdevia.cn.util.BaseCallback;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the reply to the SMS code check (action login or bindphone). The reply's data is the
 * user; server code 22 is a wrong code, 23 too many wrong tries.
 */
public class CallbackPhoneVerify extends BaseCallback {
    private final int ErrCodeWrong = 22;
    private final int ErrCodeExceed = 23;

    public CallbackPhoneVerify(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int code, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        // An HTTP failure carries its code in mObject and no message.
        EventBus.getDefault().post(new MessageEventSendSms("event_login_verify_fail", code, null));
    }

    @Override
    public void onHttpSucc(String content) throws Exception {
        JsonObject json = JsonParser.parseString(content).getAsJsonObject();
        JsonObject data = Utils.getInstance().getJsonObject(json, "data");
        if(data == null) {
            // Caught by BaseCallback and reported as onBusinessFail(-1, ...).
            throw new Exception("verify reply without data");
        }
        Userinfo userinfo = new Gson().fromJson(data, Userinfo.class);
        // mExtra is 0 here, and the screen reads only mObject.
        EventBus.getDefault().post(new MessageEventSendSms("event_login_verify_succ", userinfo, 0));
    }

    @Override
    public void onBusinessFail(int code, String message, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        // Example: code 22 posts the wrong event, so the screen toasts and stays open. Code 23
        // ends the screen with result 10. Any other code, including -1 from a reply without data,
        // posts the generic fail event.
        if(code == ErrCodeWrong) {
            EventBus.getDefault().post(new MessageEventSendSms("event_login_verify_wrong", code, message));
        } else if(code == ErrCodeExceed) {
            EventBus.getDefault().post(new MessageEventSendSms("event_login_verify_exceed", code, message));
        } else {
            EventBus.getDefault().post(new MessageEventSendSms("event_login_verify_fail", code, message));
        }
    }
}
