/*
 * Handles the network reply to a land page detail request and turns it into EventBus messages. A
 * failure or any non-200 status posts an error event. A 200 reply is parsed with Gson, and when
 * its code is 0 the data object's items list and config object are each posted if present,
 * followed by an init-finish event. A 200 reply with any other code posts nothing at all.
 */
package com.galdevia.cn.landpage;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.landpage.content.ContentItem;
import com.galdevia.cn.landpage.data.LandConfig;
import com.galdevia.cn.landpage.message.LandMessageEvent;
import com.galdevia.cn.util.BaseApiResult;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class DetailCallBack implements Callback {
    private Context context;
    public DetailCallBack(Context context){
        this.context = context;
    }

    /**
     * Reports the I/O error through YoumenController, then posts the same error event as a non-200
     * reply, with a null payload.
     */
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(context, e);
        EventBus.getDefault().post(new LandMessageEvent("event_land_contents_err", null));
    }

    public void onResponse(Call call, Response response) throws IOException {
        // Any status other than 200 counts as failure, and the body is closed unread.
        if (response.code() != 200) {
            response.close();
            EventBus.getDefault().post(new LandMessageEvent("event_land_contents_err", null));
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // string() consumes the body, so the text is kept and used both for the BaseApiResult
        // parse and for the JSON tree parse below.
        String res = body.string();
        Log.i("appdebug", "DetailCallBack: " + res);
        BaseApiResult result = gson.fromJson(res, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        if (result.getCode() == 0) {
            // The same text is parsed again as a JSON tree to reach the nested data object, which
            // the code check above does not expose.
            JsonObject all = utils.getJsonObject(JsonParser.parseString(res).getAsJsonObject(), "data");
            //获取内容
            JsonArray jsonArray = utils.getJsonArray(all, "items");
            if (jsonArray != null) {
                Log.i("appdebug", "items != null");
                // The TypeToken keeps the ArrayList<ContentItem> element type that erasure would
                // lose, so Gson builds ContentItem objects rather than generic maps.
                Type type = new TypeToken<ArrayList<ContentItem>>() {}.getType();
                ArrayList<ContentItem> items = gson.fromJson(jsonArray.toString(), type);
                EventBus.getDefault().post(new LandMessageEvent("event_land_contents", items));
            }
            //获取配置信息
            JsonObject jsonConfig = utils.getJsonObject(all, "config");
            if (jsonConfig != null) {
                LandConfig config = gson.fromJson(jsonConfig.toString(), LandConfig.class);
                EventBus.getDefault().post(new LandMessageEvent("event_land_config", config));
            }
            // Posted after the optional items and config events, whether or not either of them was
            // present.
            EventBus.getDefault().post(new LandMessageEvent("event_land_init_finish", null));
        }
    }
}
