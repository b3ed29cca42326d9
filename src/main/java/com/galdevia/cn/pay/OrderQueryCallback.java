/*
 * Turns the order query reply into a PayMessageEvent on the default EventBus, which
 * PayMessageDispatcher hands to the current PayNetworkInterface. A reply with data carries a
 * parsed OrderQueryRespInfo, and a failure carries its code.
 */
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
 * Handles the reply of the order query. data is the OrderQueryRespInfo; every failure posts its
 * code (HTTP status, business code or -1).
 */
public class OrderQueryCallback extends BaseCallback {

    public OrderQueryCallback(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int code, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        // Both failure methods post the same type. The receiver cannot tell an HTTP status from a
        // business code by event type, unlike RequestOrderCallback, which uses two types.
        EventBus.getDefault().post(new PayMessageEvent("event_action_pay_query_fail", code));
    }

    @Override
    public void onBusinessFail(int code, String message, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        EventBus.getDefault().post(new PayMessageEvent("event_action_pay_query_fail", code));
    }

    @Override
    public void onHttpSucc(String content) throws Exception {
        // A reply that is not a JSON object makes getAsJsonObject throw, so no event is posted
        // from here.
        JsonObject json = JsonParser.parseString(content).getAsJsonObject();
        JsonObject data = Utils.getInstance().getJsonObject(json, "data");
        if (data == null) {
            // Caught by BaseCallback and reported as onBusinessFail(-1, ...).
            throw new Exception("query reply without data");
        }
        // Gson fills fields by name, and keys absent from data keep the defaults: tradeSuccess
        // false and empty URL strings.
        OrderQueryRespInfo respInfo = new Gson().fromJson(data, OrderQueryRespInfo.class);
        EventBus.getDefault().post(new PayMessageEvent("event_action_pay_query_succ", respInfo));
    }
}
