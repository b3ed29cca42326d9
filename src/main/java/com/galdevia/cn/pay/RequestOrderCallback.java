package com.galdevia.cn.pay;

import android.content.Context;

import com.galdevia.cn.util.BaseCallback;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the reply of the order creation (pay action). data is the OrderRespInfo; a business
 * failure posts the server's code, a network failure the HTTP status or -1.
 */
public class RequestOrderCallback extends BaseCallback {

    public RequestOrderCallback(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int code, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        EventBus.getDefault().post(new PayMessageEvent("event_action_pay_order_fail", code));
    }

    @Override
    public void onBusinessFail(int code, String message, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        EventBus.getDefault().post(new PayMessageEvent("event_action_pay_order_fail_code", code));
    }

    @Override
    public void onHttpSucc(String content) throws Exception {
        JsonObject json = JsonParser.parseString(content).getAsJsonObject();
        JsonObject data = Utils.getInstance().getJsonObject(json, "data");
        if (data == null) {
            // Caught by BaseCallback and reported as onBusinessFail(-1, ...).
            throw new Exception("order reply without data");
        }
        OrderRespInfo respInfo = new Gson().fromJson(data, OrderRespInfo.class);
        EventBus.getDefault().post(new PayMessageEvent("event_action_pay_order_succ", respInfo));
    }
}
