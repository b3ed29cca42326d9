/*
 * Handles the reply to the room init request and turns it into EventBus events instead of
 * returning values. A transport failure or a non-200 status posts event_room_neterr with no
 * payload. For a 200 reply whose result code is 0, the data object is split into room settings,
 * teacher, visitors, visitor count, students and stages, and each part present is posted as its
 * own RoomMessageEvent. event_room_init_finish is posted after them. Receivers tell the payloads
 * apart only by the event name string.
 */
package com.galdevia.cn.learnroom.config;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.learnroom.message.RoomMessageEvent;
import com.galdevia.cn.learnroom.status.RoomStage;
import com.galdevia.cn.login.Userinfo;
import com.galdevia.cn.util.BaseApiResult;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

/**
 * Keeps the context only for error reporting and holds no other state between calls.
 */
public class RoomConfigCallback implements Callback {
    private Context mContext;

    public RoomConfigCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Reports the IOException through the reporting helper, then posts the same network-error
        // event used for a bad status code.
        YoumenController.getInstance().reportErr(mContext,e);
        EventBus.getDefault().post(new RoomMessageEvent("event_room_neterr",null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() != 200) {
            EventBus.getDefault().post(new RoomMessageEvent("event_room_neterr", null));
            // The body is never read on this path, so the response is closed explicitly before
            // returning.
            response.close();
            return ;
        }

        ResponseBody responseBody = response.body();
        Gson gson = new Gson();
        // string() reads the whole body into memory. The same text is then parsed twice below:
        // once into BaseApiResult for the code, and once as a JSON tree for the data.
        String jsonData = responseBody.string();
        Log.i("xiangshuyan", "RoomConfigCallBackResponse: "+jsonData);

        BaseApiResult result = gson.fromJson(jsonData, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // Only code 0 continues; any other code returns without posting anything, not even
        // event_room_init_finish.
        if(result.getCode()==0){
            JsonElement jsonElement = JsonParser.parseString(jsonData);
            JsonObject dataJsonObject = utils.getJsonObject(jsonElement.getAsJsonObject(), "data");

            // Each block below checks for null first, so a key the helper cannot find skips only
            // its own event while the others still go out.
            JsonObject roomObject = utils.getJsonObject(dataJsonObject, "detail");
            if (roomObject != null){
                RoomConfigServer roomConfigServer = gson.fromJson(roomObject.toString(), RoomConfigServer.class);
                EventBus.getDefault().post(new RoomMessageEvent("event_room_config_server", roomConfigServer));
            }

            JsonObject authorObject = utils.getJsonObject(dataJsonObject, "teacher");
            if (authorObject != null){
                Userinfo userinfo = gson.fromJson(authorObject.toString(), Userinfo.class);
                EventBus.getDefault().post(new RoomMessageEvent("event_room_author", userinfo));
            }

            // visitors is an object, not an array. Its items array holds the users and its number
            // field holds the count, and these are posted as two separate events.
            JsonObject visitObject = utils.getJsonObject(dataJsonObject, "visitors");
            JsonArray itemsVisitArray = utils.getJsonArray(visitObject, "items");
            if (itemsVisitArray != null){
                Type userListType = new TypeToken<ArrayList<Userinfo>>(){}.getType();
                ArrayList<Userinfo> userinfoArrayList = gson.fromJson(itemsVisitArray.toString(), userListType);
                EventBus.getDefault().post(new RoomMessageEvent("event_room_visit_users",userinfoArrayList));
            }
            if (visitObject != null && visitObject.has("number")) {
                int numberInt = visitObject.getAsJsonPrimitive("number").getAsInt();
                EventBus.getDefault().post(new RoomMessageEvent("event_room_visit_users_num",numberInt));
            }

            // Unlike visitors, students is read directly as an array under data.
            JsonArray itemsDiscussArray = utils.getJsonArray(dataJsonObject, "students");
            if (itemsDiscussArray != null){
                Type userListType = new TypeToken<ArrayList<Userinfo>>(){}.getType();
                ArrayList<Userinfo> userinfoArrayList = gson.fromJson(itemsDiscussArray.toString(), userListType);
                EventBus.getDefault().post(new RoomMessageEvent("event_room_discuss_users",userinfoArrayList));
            }

            JsonArray itemsStageArray = utils.getJsonArray(dataJsonObject, "stages");
            if (itemsStageArray != null){
                Type stageListType = new TypeToken<ArrayList<RoomStage>>(){}.getType();
               ArrayList<RoomStage>  stageList = gson.fromJson(itemsStageArray.toString(), stageListType);
               EventBus.getDefault().post(new RoomMessageEvent("event_room_meet_stages",stageList));
            }

            Log.i("xiangshuyan","AreaCallback send stages message");
            // Posted last on every code-0 reply, whether or not any of the sections above were
            // present.
            EventBus.getDefault().post(new RoomMessageEvent("event_room_init_finish", null));
        }
    }


    /**
     * Builds a fixed list of six stages with ids 0 to 5, each carrying its own action names. Stage
     * 0 has an empty action list, and stages 0 and 1 share one title.
     */
    private ArrayList<RoomStage> getTestStages(){
        ArrayList<RoomStage> stageList = new ArrayList<>();
        RoomStage stage0 = new RoomStage(0, "即将开始", new ArrayList<String>());

        ArrayList<String> stage1ActionList = new ArrayList<>();
        stage1ActionList.add("room_action_next_stage");
        RoomStage stage1 = new RoomStage(1, "即将开始", stage1ActionList);

        ArrayList<String> stage2ActionList = new ArrayList<>();
        stage2ActionList.add("room_action_keep_quiet");
        stage2ActionList.add("room_action_next_stage");
        RoomStage stage2 = new RoomStage(2, "主持人发言", stage2ActionList);

        ArrayList<String> stage3ActionList = new ArrayList<>();
        stage3ActionList.add("room_action_next_stage");
        stage3ActionList.add("room_action_show_hand_speech");
        stage3ActionList.add("room_action_keep_quiet");
        RoomStage stage3 = new RoomStage(3, "朗读", stage3ActionList);

        ArrayList<String> stage4ActionList = new ArrayList<>();
        stage4ActionList.add("room_action_next_stage");
        stage4ActionList.add("room_action_prev_stage");
        stage4ActionList.add("room_action_show_hand_ask");
        RoomStage stage4 = new RoomStage(4, "提问", stage4ActionList);

        ArrayList<String> stage5ActionList = new ArrayList<>();
        stage5ActionList.add("room_action_send_flower");
        stage5ActionList.add("room_action_keep_not_quiet");
        stage5ActionList.add("room_action_quit");
        RoomStage stage5 = new RoomStage(5, "总结", stage5ActionList);


        stageList.add(stage0);
        stageList.add(stage1);
        stageList.add(stage2);
        stageList.add(stage3);
        stageList.add(stage4);
        stageList.add(stage5);
        return stageList;
    }
}
