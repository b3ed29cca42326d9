/*
 * Receives the OkHttp reply to the address save request and reports network failures to the error
 * reporter. It logs the raw body, then parses it twice: once into BaseApiResult for the code, and
 * once as a tree to pull out the data object.
 */
package com.galdevia.cn.address.create;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.address.AddressMessageEvent;
import com.galdevia.cn.util.BaseApiResult;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the create or update response into EventBus events. It posts success only when code is 0
 * and a data object exists, and an error otherwise (network failure, non-200 status included).
 */
public class AddressCreateCallback implements Callback {

    private Context mContext;

    public AddressCreateCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Reports the exception, then posts the same payload-free error event that bad responses
        // produce.
        YoumenController.getInstance().reportErr(mContext, e);
        AddressMessageEvent messageEvent =
                new AddressMessageEvent("event_action_address_error", null);
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if(response.code() != 200) {
            AddressMessageEvent messageEvent =
                    new AddressMessageEvent("event_action_address_error", null);
            EventBus.getDefault().post(messageEvent);
            // This path returns without reading the body, so the response is closed here.
            response.close();
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // string() reads the whole body and closes it, so the text is kept in res for both parses
        // below.
        String res = body.string();
        Utils utils = Utils.getInstance();
        Log.i("devtag", "MineAddressCallback: " + res);
        BaseApiResult baseApiResult = gson.fromJson(res, BaseApiResult.class);
        // A nonzero code or a missing data object falls through to the error event.
        if (baseApiResult.getCode() == 0) {
            // Parses the same text as a JSON tree and takes its data member; a null here sends
            // control to the error event below.
            JsonObject jsonObject = utils.getJsonObject(JsonParser.parseString(res).getAsJsonObject(), "data");
            if (jsonObject != null) {
                // Only the id is mapped, since AddressCreateResp declares just that field.
                AddressCreateResp respItem = gson.fromJson(jsonObject.toString(), AddressCreateResp.class);
                AddressMessageEvent messageEvent =
                        new AddressMessageEvent("event_action_address_create_succ", respItem);
                EventBus.getDefault().post(messageEvent);
                return;
            }
        }
        EventBus.getDefault().post(new AddressMessageEvent("event_action_address_error", null));
    }
}
