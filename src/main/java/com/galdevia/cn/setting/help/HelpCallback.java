/*
 * OkHttp callback for the help-list request. onResponse reads the body text once and parses it as
 * a BaseApiResult. A status other than 200, or text that does not parse, is sent to onFailure,
 * which reports the error and posts an error RoomMessageEvent. When the result code is 0 it parses
 * the same text again as a JSON tree, takes data.messages and maps it to HelpDataItem objects. It
 * then posts them as a success HelpMessageEvent for HelpMessageDispatcher.
 */
package com.galdevia.cn.setting.help;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.learnroom.message.RoomMessageEvent;
import com.galdevia.cn.util.BaseApiResult;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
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

public class HelpCallback implements Callback {

    private Context mContext;

    public HelpCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        EventBus.getDefault().post(new RoomMessageEvent("event_action_help_content_err", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // A ResponseBody can be read only once, so the text is kept and reused for the second
        // parse below.
        String responseStr = body.string();

        Log.i("devlog", "HelpCallBackResponse: " + responseStr);

        BaseApiResult result;
        try {
            result = gson.fromJson(responseStr, BaseApiResult.class);
        } catch (JsonParseException e) {
            result = null;
        }
        // An HTTP error, or a body that is empty or no JSON, fails as a lost connection does.
        if (response.code() != 200 || result == null) {
            // The synthetic exception carries the HTTP status, for example "help reply 500" for a
            // 500 reply.
            onFailure(call, new IOException("help reply " + response.code()));
            return;
        }
        Utils utils = Utils.getInstance();

        // A nonzero result code posts nothing, neither items nor an error event.
        if (result.getCode() == 0) {
            JsonObject json = JsonParser.parseString(responseStr).getAsJsonObject();
            JsonObject data = utils.getJsonObject(json, "data");
            JsonArray messageJson = utils.getJsonArray(data, "messages");
            Log.i("devlog", "messages = " + messageJson);
            // With no messages array, no event is posted and the list stays as it was.
            if (messageJson != null) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // HelpDataItem objects instead of maps.
                Type itemType = new TypeToken<ArrayList<HelpDataItem>>(){}.getType();
                ArrayList<HelpDataItem> helpContents = gson.fromJson(messageJson.toString(), itemType);
                EventBus.getDefault().post(new HelpMessageEvent("event_action_help_content_succ", helpContents));
            }
        }
    }

    private ArrayList<HelpDataItem> getTestData() {
        ArrayList<HelpDataItem> result = new ArrayList<>();
        String t1 = "如何修改用户名？";
        String t2 = "如何上课？";
        String t3 = "如何返现？";
        HelpDataItem item1 = new HelpDataItem(1L, t1);
        HelpDataItem item2 = new HelpDataItem(2L, t2);
        HelpDataItem item3 = new HelpDataItem(3L, t3);

        result.add(item1);
        result.add(item2);
        result.add(item3);

        return result;
    }
}
