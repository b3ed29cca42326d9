/*
 * Turns the reply to an address-list request, delivered through OkHttp's asynchronous Callback,
 * into an EventBus event. A usable reply posts a PayMessageEvent that carries the parsed
 * AddressItem list. A network failure or an unusable reply posts a RoomMessageEvent with the fail
 * action and no payload. The Context is held only for error reporting.
 */
package com.galdevia.cn.pay;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.address.AddressItem;
import com.galdevia.cn.learnroom.message.RoomMessageEvent;
import com.galdevia.cn.util.BaseApiResult;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class MineAddressCallback implements Callback {

    /**
     * Used only by onFailure, to report the IOException.
     */
    private Context mContext;

    public MineAddressCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        EventBus.getDefault().post(new RoomMessageEvent("event_action_pay_address_fail", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only HTTP 200 is parsed. A 200 with a non-zero result code or no data object posts the
        // fail event, as a non-200 reply does.
        if (response.code() == 200) {
            ResponseBody responseBody = response.body();
            Gson gson = new Gson();
            // string() reads the whole body and closes it, so this branch needs no explicit close.
            // The text is then parsed twice: once into BaseApiResult for the result code, and once
            // as a JSON tree to reach data.addresses.
            String ret = responseBody.string();
            Utils utils = Utils.getInstance();
            Log.i("xiangshuyan", "MineAddressCallback: " + ret);
            BaseApiResult result = gson.fromJson(ret, BaseApiResult.class);
            ArrayList<AddressItem> addressItems;
            int code = result.getCode();
            if (code == 0) {
                final JsonObject jsonObj = JsonParser.parseString(ret).getAsJsonObject();
                final JsonObject dataObj = utils.getJsonObject(jsonObj, "data");
                if (dataObj != null) {
                    JsonArray addresses = utils.getJsonArray(dataObj, "addresses");
                    // The TypeToken supplies the generic list type, which a class literal can't
                    // express, so Gson builds AddressItem elements for the list.
                    addressItems = gson.fromJson(addresses, new TypeToken<ArrayList<AddressItem>>(){}.getType());
                    EventBus.getDefault().post(new PayMessageEvent("event_action_pay_address_succ", addressItems));
                    return;
                }
            }
            EventBus.getDefault().post(new RoomMessageEvent("event_action_pay_address_fail", null));
        } else {
            EventBus.getDefault().post(new RoomMessageEvent("event_action_pay_address_fail", null));
            // This branch never reads the body, so the response is closed here to release its
            // resources.
            response.close();
        }
    }
}
