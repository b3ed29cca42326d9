/*
 * Handles the HTTP reply to a ranking request and turns it into EventBus messages that the ranking
 * screen listens for. A failed call is reported through YoumenController, and a network-error
 * event is posted only for the initial load. A 200 reply whose body code is 0 is split into up to
 * three top lists and three of the user's own rank entries, each posted as a separate event. A
 * closing "init data" event is posted after them.
 */
package com.galdevia.cn.rank;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.rank.rank.RankItemData;
import com.galdevia.cn.util.BaseApiResult;
import com.galdevia.cn.util.MessageEvent;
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

public class RankCallback implements Callback {
    private Context mContext;
    /**
     * 0 marks the initial load. It is the only case where a network failure is surfaced to the
     * user through event_show_neterr.
     */
    private int mAddDataFlag = 0;

    public RankCallback(Context context, int isInit){
        mContext = context;
        mAddDataFlag = isInit;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        Log.i("devtrace", "MineDataCallbackerr " + e.getMessage());
        if(mAddDataFlag == 0){
            EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Non-200 replies are closed without reading the body, and only a bare rank-error event is
        // posted.
        if(response.code() != 200){
            response.close();
            EventBus.getDefault().post(new MessageEvent("event_rank_error", null));
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // Reading the body consumes it, so the text is kept in resStr and parsed twice: once for
        // the result code, and again as a JSON tree.
        String resStr = body.string();

        BaseApiResult res = gson.fromJson(resStr,
                BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // A nonzero result code falls through silently, with no error event and no init-data
        // event.
        if(res.getCode() == 0){
            JsonElement jsonElement = JsonParser.parseString(resStr);
            JsonObject resObj = jsonElement.getAsJsonObject();

            Log.i("devtrace","MineDataCallback resStr = " + resStr);
            JsonObject dataObj = utils.getJsonObject(resObj, "data");

            // Each top section is optional. A missing section posts nothing, so listeners can
            // receive any subset of the three list events.
            JsonObject speechTopObject = utils.getJsonObject(dataObj, "speechTop");
            if(speechTopObject != null) {
                JsonArray speechItemArray = utils.getJsonArray(speechTopObject, "items");
                Type listType = new TypeToken<ArrayList<RankItemData>>(){}.getType();
                ArrayList<RankItemData> rankItemDataList = gson.fromJson(speechItemArray.toString(), listType);
                EventBus.getDefault().post(new MessageEvent("event_rank_init_asks", rankItemDataList));
            }

            // flowerTop feeds event_rank_init_courses. The extra logging only records whether the
            // section was present.
            JsonObject flowerTopObject = utils.getJsonObject(dataObj, "flowerTop");
            if(flowerTopObject != null) {
                Log.i("devtrace","flowerTopObject != null");
                JsonArray flowerItemArray = utils.getJsonArray(flowerTopObject, "items");
                Type listType = new TypeToken<ArrayList<RankItemData>>(){}.getType();
                ArrayList<RankItemData> rankItemDataList = gson.fromJson(flowerItemArray.toString(), listType);
                EventBus.getDefault().post(new MessageEvent("event_rank_init_courses", rankItemDataList));
            }
            else{
                Log.i("devtrace","flowerTopObject == null");
            }

            // The markTop section becomes the overall list, posted as event_rank_init_total.
            JsonObject totalObject = utils.getJsonObject(dataObj, "markTop");
            if(totalObject != null){
                JsonArray totalArray = utils.getJsonArray(totalObject, "items");
                Type listType = new TypeToken<ArrayList<RankItemData>>(){}.getType();
                ArrayList<RankItemData> rankItemDataList = gson.fromJson(totalArray.toString(), listType);
                EventBus.getDefault().post(new MessageEvent("event_rank_init_total", rankItemDataList));
            }

            // The user's own entries follow the same optional pattern: speech →
            // event_rank_mine_asks, flower → event_rank_mime_courses, mark →
            // event_rank_mine_total.
            JsonObject mySpeechObj = utils.getJsonObject(dataObj, "mySpeechRank");
            if(mySpeechObj != null){
                RankItemData itemData = gson.fromJson(mySpeechObj.toString(), RankItemData.class);
                EventBus.getDefault().post(new MessageEvent("event_rank_mine_asks", itemData));
            }

            JsonObject myFlowerObj = utils.getJsonObject(dataObj, "myFlowerRank");
            if(myFlowerObj != null){
                RankItemData itemData = gson.fromJson(myFlowerObj.toString(), RankItemData.class);
                EventBus.getDefault().post(new MessageEvent("event_rank_mime_courses", itemData));
            }

            JsonObject myMarkObj = utils.getJsonObject(dataObj, "myMarkRank");
            if(myMarkObj != null){
                RankItemData itemData = gson.fromJson(myMarkObj, RankItemData.class);
                EventBus.getDefault().post(new MessageEvent("event_rank_mine_total", itemData));
            }
            // Posted after all other events from this reply, as the signal that the initial data
            // has been sent.
            EventBus.getDefault().post(new MessageEvent("event_rank_init_data", null));
        }
    }

    /**
     * Builds ten entries with grade and rank set to i + 1, so they run from 1 to 10.
     */
    private ArrayList<RankItemData> getInitTestData(){
        ArrayList<RankItemData> list = new ArrayList<RankItemData>();
        for(int i = 0; i < 10; i ++){
            RankItemData data = RankItemData.getInstance();
            data.setGrade(i + 1);
            data.setRank(i +1);
            list.add(data);
        }
        return list;
    }

    private RankItemData getTestData(){
        RankItemData data = RankItemData.getInstance();
        return data;
    }
}
