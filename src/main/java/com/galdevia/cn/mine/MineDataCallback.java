/*
 * Handles the reply to a request for the mine page data and republishes it on EventBus for the UI.
 * A 200 reply whose result code is 0 is parsed twice, first to read the code and then as a tree.
 * Its data object yields up to two events: the config settings, and the roomInfos entries as a
 * list of course data. The flag given at construction travels as the second value of both events,
 * and on a network failure it decides whether an error event is posted.
 */
package com.galdevia.cn.mine;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.mine.config.MineConfigData;
import com.galdevia.cn.mine.course.MineCourseData;
import com.galdevia.cn.util.BaseApiResult;
import com.galdevia.cn.util.MessageEvent;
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

public class MineDataCallback implements Callback {
    private Context mContext;
    /**
     * 0 marks a request whose network failure should post event_show_neterr; with any other value
     * the failure is only reported.
     */
    private int mAddDataFlag=0;

    public MineDataCallback(Context context,int flag) {
        mContext = context;
        mAddDataFlag = flag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext,e);
        Log.i("AppDebug","MineDataCallbackerr " + e.getMessage());
        if(mAddDataFlag == 0) {
            EventBus.getDefault().post(new MessageEvent("event_show_neterr",e.getMessage()));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any status other than 200 posts the error event whatever the flag. The response is
        // closed here because its body is never read.
        if(response.code() != 200) {
            EventBus.getDefault().post(new MessageEvent("event_show_neterr",null));
            response.close();
        } else {
            ResponseBody responseBody = response.body();
            Gson gson = new Gson();
            String resStr = responseBody.string();
            BaseApiResult apiResult = gson.fromJson(resStr, BaseApiResult.class);
            Utils utils = Utils.getInstance();
            // A non-zero code posts nothing, so the UI gets neither data nor an error.
            if(0 == apiResult.getCode()) {
                JsonObject resJson = JsonParser.parseString(resStr).getAsJsonObject();
                Log.i("AppDebug","MineDataCallback resStr = " + resStr);
                JsonObject dataJson = utils.getJsonObject(resJson,"data");

                //解析config数据
                JsonObject mineConfigJson = utils.getJsonObject(dataJson,"config");
                // Each part is optional: a missing config or roomInfos only skips its own event.
                if(mineConfigJson != null){
                    MineConfigData mineConfigData = gson.fromJson(mineConfigJson.toString(),MineConfigData.class);
                    EventBus.getDefault().post(new MessageEvent("event_mine_config_data",mineConfigData,mAddDataFlag));
                }

                JsonArray jsonArray = utils.getJsonArray(dataJson,"roomInfos");
                if(jsonArray != null) {
                    Type type = new TypeToken<ArrayList<MineCourseData>>(){}.getType();
                    ArrayList<MineCourseData> courseList = gson.fromJson(jsonArray.toString(),type);
                    EventBus.getDefault().post(new MessageEvent("event_mine_data",courseList,mAddDataFlag));
                }
            }
        }
    }
}
