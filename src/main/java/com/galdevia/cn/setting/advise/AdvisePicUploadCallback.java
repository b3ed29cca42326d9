/*
 * Turns the result of a picture upload into EventBus events for AdviseMessageDispatcher. When the
 * API code is 0, it reads the file URL from the response and posts it with the upload-success
 * event, which ends in picUploadSucc adding a tile. A non-zero code posts upload-fail with "code =
 * N". HTTP and business failures report the exception and post upload-fail with its message.
 */
package com.galdevia.cn.setting.advise;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.util.BaseApiResult;
import com.galdevia.cn.util.BaseCallback;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

public class AdvisePicUploadCallback extends BaseCallback {
    public AdvisePicUploadCallback(Context mContext) {
        super(mContext);
    }

    @Override
    public void onHttpFail(int httpErr, Exception e) {
        YoumenController.getInstance().reportErr(mContext,e);
        EventBus.getDefault().post(new AdviseMessageEvent(AdviseMessageDispatcher.EVENT_ACTION_ADVISE_PIC_UPLOAD_FAIL,e.getMessage()));
    }

    @Override
    public void onHttpSucc(String resStr) throws Exception {
        BaseApiResult result = new Gson().fromJson(resStr, BaseApiResult.class);
        Log.i("devtrace", "AdvisePicUploadCallback resStr: " + resStr);
        Utils utils = Utils.getInstance();
        if (result.getCode() == 0) {
            // Parses the response again as a raw JSON tree to read data.fileurl. If either is
            // missing, the exception leaves onHttpSucc as declared, and no event is posted.
            JsonObject jsonObject = JsonParser.parseString(resStr).getAsJsonObject();
            String url = utils.getJsonObject(jsonObject, "data").get("fileurl").getAsString();
            EventBus.getDefault().post(new AdviseMessageEvent(AdviseMessageDispatcher.EVENT_ACTION_ADVISE_PIC_UPLOAD_SUCC,url));
        } else {
            EventBus.getDefault().post(new AdviseMessageEvent(AdviseMessageDispatcher.EVENT_ACTION_ADVISE_PIC_UPLOAD_FAIL,"code = "+result.getCode()));
        }
    }

    @Override
    public void onBusinessFail(int code,String message, Exception e) {
        YoumenController.getInstance().reportErr(mContext,e);
        EventBus.getDefault().post(new AdviseMessageEvent(AdviseMessageDispatcher.EVENT_ACTION_ADVISE_PIC_UPLOAD_FAIL,e.getMessage()));
    }
}
