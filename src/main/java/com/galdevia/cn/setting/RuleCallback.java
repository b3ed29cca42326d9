/*
 * Parses the getrule reply into RuleItem objects and posts them to the default EventBus as an
 * event_rule_get RuleMessageEvent. The two failure methods post no event, so the receiver hears
 * nothing on failure.
 */
package com.galdevia.cn.setting;

import android.content.Context;

import com.galdevia.cn.util.BaseCallback;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the getrule reply of RuleActivity. The lines under data.messages are posted as one list
 * (an empty one when there are none); failures are only reported.
 */
public class RuleCallback extends BaseCallback {

    /**
     * state is handed to BaseCallback unchanged; this class never reads it.
     */
    public RuleCallback(Context context, int state) {
        super(context, state);
    }

    @Override
    public void onHttpFail(int code, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
    }

    @Override
    public void onBusinessFail(int code, String message, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
    }

    @Override
    public void onHttpSucc(String content) throws Exception {
        Utils utils = Utils.getInstance();
        JsonObject json = JsonParser.parseString(content).getAsJsonObject();
        // getJsonObject and getJsonArray return null instead of throwing. A missing data object
        // therefore gives a null messages array, and the result is an empty list rather than an
        // exception.
        JsonObject data = utils.getJsonObject(json, "data");
        JsonArray messages = utils.getJsonArray(data, "messages");
        ArrayList<RuleItem> items = new ArrayList<>();
        // For example, data {} or data without messages leaves items as the empty list created
        // above.
        if (messages != null) {
            // The TypeToken keeps the generic element type, so Gson builds RuleItem objects rather
            // than maps.
            Type itemType = new TypeToken<ArrayList<RuleItem>>(){}.getType();
            items = new Gson().fromJson(messages, itemType);
        }
        EventBus.getDefault().post(new RuleMessageEvent("event_rule_get", items));
    }
}
