/*
 * OkHttp callback for a request that fetches a room's visitor users, turning the reply into
 * EventBus RoomMessageEvent posts. On success it posts "event_room_visitusers_update" with the
 * Userinfo list parsed from data.users. Network failure, a non-200 status, a non-zero result code
 * or a missing users array each post the fail event with null data. Network failures are also
 * reported through YoumenController before the fail event.
 */
package com.galdevia.cn.learnroom.discuss;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.learnroom.message.RoomMessageEvent;
import com.galdevia.cn.login.Userinfo;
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

public class RoomUserInfoUpdateCallback implements Callback {
    private Context mContext;

    public RoomUserInfoUpdateCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        EventBus.getDefault().post(new RoomMessageEvent("event_room_visitusers_update_fail", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any status other than 200 posts the fail event, and the body is not read.
        if (response.code() != 200) {
            // Closed here because the body is never read on this path.
            response.close();
            EventBus.getDefault().post(new RoomMessageEvent("event_room_visitusers_update_fail", null));
            return;
        }
        final ResponseBody responseBody = response.body();
        Gson gson = new Gson();

        // string() reads the whole body and closes it; an IOException here leaves onResponse
        // without posting any event.
        String jsonData = responseBody.string();
        // The body is parsed twice: as a tree to reach data.users, and into BaseApiResult for the
        // code. A body that is not a JSON object throws here, before any event posts.
        JsonObject jsonObj = JsonParser.parseString(jsonData).getAsJsonObject();

        Log.i("xiangshuyan", "RoomConfigCallBackResponse: " + jsonData);

        BaseApiResult result = gson.fromJson(jsonData, BaseApiResult.class);
        ArrayList<Userinfo> userinfos = null;
        Utils utils = Utils.getInstance();
        // A non-zero code or a missing users array posts the fail event with null data.
        if(result.getCode() == 0){
            JsonObject jsondata = utils.getJsonObject(jsonObj, "data");
            JsonArray jsonArray = utils.getJsonArray(jsondata, "users");
            if(jsonArray != null){
                Type userInfoType = new TypeToken<ArrayList<Userinfo>>() {}.getType();
                // The TypeToken keeps the generic ArrayList<Userinfo> type, so Gson builds
                // Userinfo elements.
                userinfos = gson.fromJson(jsonArray.toString(), userInfoType);

                EventBus.getDefault().post(new RoomMessageEvent("event_room_visitusers_update", userinfos));
                return;
            }
        }
        EventBus.getDefault().post(new RoomMessageEvent("event_room_visitusers_update_fail", null));
    }
}
