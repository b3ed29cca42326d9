package com.galdevia.cn.setting.advise;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.util.BaseApiResult;
import com.galdevia.cn.util.BaseCallback;
import com.galdevia.cn.util.YoumenController;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the result of the feedback submit request into EventBus events for
 * AdviseMessageDispatcher. Only an API code of 0 counts as success. A non-zero code, an HTTP
 * failure or a business failure each post the commit-fail event, and the last two also report the
 * exception.
 */
public class AdviseCommitCallback extends BaseCallback {
    public AdviseCommitCallback(Context mContext) {
        super(mContext);
    }

    @Override
    public void onHttpFail(int httpErr, Exception e) {
        YoumenController.getInstance().reportErr(mContext,e);
        EventBus.getDefault().post(new AdviseMessageEvent(AdviseMessageDispatcher.EVENT_ACTION_ADVISE_COMMIT_FAIL,e.getMessage()));
    }

    @Override
    public void onHttpSucc(String resStr) throws Exception {
        BaseApiResult result = new Gson().fromJson(resStr, BaseApiResult.class);
        Log.i("devtrace", "AdvisePicUploadCallback resStr: " + resStr);
        // The JSON is parsed only to read the code. The event payload is not read for commit
        // events, so only the event type matters.
        if (result.getCode() == 0) {
            EventBus.getDefault().post(new AdviseMessageEvent(AdviseMessageDispatcher.EVENT_ACTION_ADVISE_COMMIT_SUCC,""));
        } else {
            EventBus.getDefault().post(new AdviseMessageEvent(AdviseMessageDispatcher.EVENT_ACTION_ADVISE_COMMIT_FAIL,"code = "+result.getCode()));
        }
    }

    @Override
    public void onBusinessFail(int code,String message, Exception e) {
        YoumenController.getInstance().reportErr(mContext,e);
        EventBus.getDefault().post(new AdviseMessageEvent(AdviseMessageDispatcher.EVENT_ACTION_ADVISE_COMMIT_FAIL,e.getMessage()));
    }
}
