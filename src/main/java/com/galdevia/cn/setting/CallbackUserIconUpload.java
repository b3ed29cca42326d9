/*
 * Handles the response of an image upload. On HTTP success it parses the JSON, requires code 0,
 * reads data.fileurl and posts that URL on EventBus under an event name chosen by the picture type
 * given to the constructor. Failures are only reported through YoumenController, and no event is
 * posted for them.
 */
package com.galdevia.cn.setting;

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

public class CallbackUserIconUpload extends BaseCallback {
    /**
     * Picture type compared with ProfileActivity.PicSelectTypeUserIcon and
     * PicSelectTypeUserQrCode; any other value posts no event.
     */
    private int mCurrentSelectType;

    public CallbackUserIconUpload(Context context,int type) {
        super(context);
        this.mCurrentSelectType = type;
    }

    @Override
    public void onHttpFail(int errType, Exception e) {
        YoumenController.getInstance().reportErr(mContext,e);
    }

    @Override
    public void onHttpSucc(String resStr) throws Exception {
        BaseApiResult apiResult = new Gson().fromJson(resStr,BaseApiResult.class);
        Log.i("appdebug", "AdvisePicUploadCallback resStr: " + resStr);
        Utils util = Utils.getInstance();

        // A non-zero code throws, which stops the method before fileurl is read or any event is
        // posted.
        if (apiResult.getCode() != 0) {
            throw new Exception("CallBackUserIconUploadErr");
        }
        // The body is parsed a second time as a JSON tree to reach the data object, and fileurl is
        // read from it as a string.
        JsonObject jsonObject = util.getJsonObject(JsonParser.parseString(resStr).getAsJsonObject(),"data");
        String fileurl = jsonObject.get("fileurl").getAsString();

        if (mCurrentSelectType == ProfileActivity.PicSelectTypeUserIcon)
            EventBus.getDefault().post(new MessageEventMine("event_mine_icon_upload_succ",fileurl,0));
        else if (mCurrentSelectType == ProfileActivity.PicSelectTypeUserQrCode)
            EventBus.getDefault().post(new MessageEventMine("event_mine_qr_icon_upload_succ",fileurl,0));
    }

    @Override
    public void onBusinessFail(int errCode, String errMsg, Exception e) {
        YoumenController.getInstance().reportErr(mContext,e);
    }
}
