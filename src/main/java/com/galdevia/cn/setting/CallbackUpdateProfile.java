/*
 * Turns the result of a profile update request into EventBus posts. Success posts
 * event_mine_profile_update_succ. HTTP failure and business failure both post
 * event_mine_profile_update_fail, with the error type or code as data, and both report the
 * exception through YoumenController.
 */
package com.galdevia.cn.setting;

import android.content.Context;

import com.galdevia.cn.util.BaseCallback;
import com.galdevia.cn.util.YoumenController;

import org.greenrobot.eventbus.EventBus;

public class CallbackUpdateProfile extends BaseCallback {
    public CallbackUpdateProfile(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int errType, Exception e) {
        YoumenController.getInstance().reportErr(mContext,e);
        EventBus.getDefault().post(new MessageEventMine("event_mine_profile_update_fail",errType,0));
    }

    @Override
    public void onHttpSucc(String resStr) throws Exception {
        // The response body is not read, so any HTTP success counts as a successful update.
        EventBus.getDefault().post(new MessageEventMine("event_mine_profile_update_succ",0,0));
    }

    @Override
    public void onBusinessFail(int errCode, String errMsg, Exception e) {
        EventBus.getDefault().post(new MessageEventMine("event_mine_profile_update_fail",errCode,0));
        YoumenController.getInstance().reportErr(mContext,e);
    }
}
