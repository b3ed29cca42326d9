/*
 * Wraps the WeChat open SDK for sign-in and web-page sharing behind one lazily created shared
 * instance. registWx must run before the other SDK calls: it creates the IWXAPI handle, registers
 * the app with WeChat and listens for WeChat's refresh broadcast, which registers the app again.
 * startAuth sends an authorization request, setIntent hands an incoming Intent and a handler to
 * the SDK, and onResp takes the resulting SendAuth response. A successful response's code is sent
 * as a wxlogin GET to the mine endpoint, and LoginCallback turns the reply into a login-success
 * event on EventBus. Failures at either step are reported as error maps, and no event is posted.
 */
package com.galdevia.cn.login.webchat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;

import com.galdevia.cn.login.Userinfo;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.setting.LoginInterface;
import com.galdevia.cn.util.GlobalStatus;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class WebChat {
    /**
     * Single shared instance, created by the first getInstance call and never reset here.
     */
    private static WebChat mWebChat = null;
    /**
     * Null until registWx runs; share, startAuth and setIntent all call through it.
     */
    private IWXAPI mWxApi;
    /**
     * Constant sent as the state field of each auth request.
     */
    private final String STATE = "xiangshushuostate";
    /**
     * Written by LoginCallback with the parsed login reply, or null when the reply cannot be used.
     */
    private Userinfo mUserinfo;
    /**
     * Created together with the instance, so registWx and unRegistWx work on the same receiver
     * object.
     */
    private WxStartReceiver mWxStartReceiver = new WxStartReceiver();
    private LoginInterface mLoginInterface;

    private WebChat(){

    }

    public static WebChat getInstance() {
        if(mWebChat == null) {
            mWebChat  = new WebChat();
        }

        return mWebChat;
    }

    /**
     * Call this before any other SDK method here. unRegistWx should get the same context (the
     * Activity) that was passed here, because Android unregisters a receiver only through the
     * context that registered it.
     */
    public void registWx(Context context) {
        mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        mWxApi.registerApp("YOUR_WX_APP_ID");
        // 将该app注册到微信
        context.registerReceiver(mWxStartReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public void unRegistWx(Activity act) {
        if(mWxStartReceiver != null) {
            act.unregisterReceiver(mWxStartReceiver);
        }
    }

    /**
     * Builds a web-page message and sends it to WeChat, with scene picking the target, such as the
     * timeline or a chat. A null thumb sends the message without preview image data.
     * GlobalStatus.mUserinfo must be set, because its uid becomes the open id.
     */
    public void share(String title,String desc,Bitmap thumb,String url,int scene){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (thumb != null) {
            // JPEG at quality 100 keeps the full image quality, and the bytes become the message
            // preview.
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            msg.thumbData = baos.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "moments";
        req.message = msg;
        req.scene = scene;       //SendMessageToWX.Req.WXSceneTimeline是分享到微信朋友圈。   SendMessageToWX.Req.WXSceneSession是分享到微信会话。
        req.userOpenId = Long.toString(GlobalStatus.mUserinfo.getUid());
        mWxApi.sendReq(req);
    }

    /**
     * Asks WeChat for user-info authorization. The result arrives later through setIntent, not as
     * a return value.
     */
    public void startAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = STATE;
        mWxApi.sendReq(req);
    }

    public void setIntent(Intent intent, IWXAPIEventHandler handler) {
        mWxApi.handleIntent(intent, handler);
    }

    /**
     * Any errCode other than OK, including a user cancel, is only reported under WxAuthRet
     * together with the device cuid; no event is posted.
     */
    public void onResp(Context context, SendAuth.Resp resp) {
        Log.i("AppDebug","WebChat.onResp code " + resp.errCode + " str = " + resp.errStr);
        if(resp.errCode != BaseResp.ErrCode.ERR_OK) {
            YoumenController.getInstance().getYoumenMapErr()
                    .add("errCode",resp.errCode)
                    .add("cuid", Utils.getInstance().getCuid())
                    .reportMapErr(context,"WxAuthRet");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("code", resp.code);
            params.put("action", "wxlogin");
            // The one-time auth code is sent with action wxlogin to the mine endpoint, and
            // LoginCallback handles the reply off the UI thread.
            String urlCom = Utils.getInstance().getApiCommonPart() + "mine"
                    + Utils.getInstance().getApiCommonParams(context);
            String queryStr = Utils.getInstance().getQueryStr(params);
            NetController.getInstance().AsynGet(urlCom + queryStr, new LoginCallback(context));
        }
    }

    /**
     * Registered in registWx; it registers the app again whenever WeChat sends its refresh
     * broadcast.
     */
    class WxStartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 将该app注册到微信
            mWxApi.registerApp("YOUR_WX_APP_ID");
        }
    }

    /**
     * Handles the wxlogin reply and keeps the context only to report errors.
     */
    class LoginCallback implements Callback {
        private Context mContext;

        public LoginCallback(Context context) {
            mContext = context;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            YoumenController.getInstance().reportErr(mContext,e);
        }

        /**
         * Runs on OkHttp's worker thread, so the result reaches the UI only through EventBus.
         * Errcode 0 posts event_webchat_login_succ with the parsed user and data2 0; any other
         * code, an HTTP error or a body that is empty or no JSON is reported (the HTTP status
         * standing for the missing errcode) and no event is posted.
         */
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            ResponseBody responseBody = response.body();
            Gson gson = new Gson();
            // string() reads the whole body at once, and the body can be read only one time.
            String resStr = responseBody.string();
            try {
                mUserinfo = response.code() == 200 ? gson.fromJson(resStr, Userinfo.class) : null;
            } catch (JsonParseException e) {
                mUserinfo = null;
            }
            // The null check comes first, so a failed parse never reaches getErrcode.
            if(mUserinfo != null && 0 == mUserinfo.getErrcode()) {
                EventBus.getDefault().post(new MessageEventWebchat("event_webchat_login_succ", mUserinfo,0));
            } else {
                YoumenController.getInstance().getYoumenMapErr()
                        .add("errCode", mUserinfo != null ? mUserinfo.getErrcode() : response.code())
                        .add("cuid", Utils.getInstance().getCuid())
                        .reportMapErr(mContext,"WxLoginErr");
            }
        }
    }
}
