/*
 * Handles the HTTP response for another page of one category's ranking. On success it reads the
 * body once and checks the code through BaseApiResult. It then turns data.items into a list of
 * RankItemData with Gson and posts it on the default EventBus under "event_rank_more" with the
 * category type, so the receiver can tell which ranking it belongs to. A failure is only reported
 * and logged, and no event is posted.
 */
package com.galdevia.cn.rank.more;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.rank.rank.RankItemData;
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

/**
 * 获取更多排名
 */
public class RankMoreCallback implements Callback {

    private Context mContext;
    /**
     * Passed back unchanged inside the event; it plays no part in parsing.
     */
    private int categoryType = 0; // 排名类型

    public RankMoreCallback(Context context, int categoryType) {
        this.mContext = context;
        this.categoryType = categoryType;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext,e);
        Log.i("rank_log","MineDataCallbackerr " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // A response body can be read only once, so the string is kept and parsed twice below.
        String resStr = body.string();
        BaseApiResult apiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // Any non-zero code ends here with no event and no log.
        if (apiResult.getCode() == 0) {
            JsonObject object = JsonParser.parseString(resStr).getAsJsonObject();//将json字符串转换为json对象
            Log.i("rank_log", "MineDataCallback resStr = " + resStr);
            JsonObject jsonObject = utils.getJsonObject(object,"data");
            JsonArray items = utils.getJsonArray(jsonObject, "items");
            // The TypeToken keeps the generic element type at runtime, so Gson builds RankItemData
            // objects rather than generic maps.
            Type type = new TypeToken<ArrayList<RankItemData>>(){}.getType();
            ArrayList<RankItemData> list = gson.fromJson(items.toString(), type);
            EventBus.getDefault().post(new MessageEvent("event_rank_more",list,categoryType));
        }
    }
}
