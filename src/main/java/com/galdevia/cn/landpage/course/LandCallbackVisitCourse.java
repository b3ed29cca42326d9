/*
 * Handles the response to the visit-room request the same way as the discuss callback. A zero code
 * with a data.myRooms array becomes an ArrayList of RoomData posted as "event_land_visit_room".
 * HTTP failures post "event_land_visit_room_fail" with the status code, and business failures post
 * it with the exception's message. Both failure paths first report the exception through
 * YoumenController.
 */
package com.galdevia.cn.landpage.course;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.home.mine.RoomData;
import com.galdevia.cn.landpage.message.LandMessageEvent;
import com.galdevia.cn.util.BaseApiResult;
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

public class LandCallbackVisitCourse extends BaseCallback {


    public LandCallbackVisitCourse(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int httpStatusCode, Exception err) {
        YoumenController.getInstance().reportErr(mContext, err);
        EventBus.getDefault().post(new LandMessageEvent("event_land_visit_room_fail", httpStatusCode));
    }

    @Override
    public void onHttpSucc(String respStr) throws Exception {
        Utils utils = Utils.getInstance();
        Gson gson = new Gson();
        BaseApiResult baseApiResult = gson.fromJson(respStr, BaseApiResult.class);
        // A nonzero business code aborts with an exception before data is read, so no room event
        // is posted.
        if (baseApiResult.getCode() != 0) {
            throw new Exception("roomid fail");
        }
        JsonObject respObj = JsonParser.parseString(respStr).getAsJsonObject();
        JsonObject dataObject = utils.getJsonObject(respObj, "data");
        Log.i("appdebug", "dataObject = " + dataObject.toString());
        JsonArray myRooms = utils.getJsonArray(dataObject, "myRooms");
        // Only a missing array is rejected. An empty array yields an empty list that is still
        // posted.
        if (myRooms == null) {
            throw new Exception("myRoom is null");
        }
        // A TypeToken is needed because a plain ArrayList class literal would lose the RoomData
        // element type.
        Type listType = new TypeToken<ArrayList<RoomData>>() {
        }.getType();
        ArrayList<RoomData> roomList = gson.fromJson(myRooms.toString(), listType);
        EventBus.getDefault().post(new LandMessageEvent("event_land_visit_room", roomList));
    }

    @Override
    public void onBusinessFail(int businessErrorCode, String businessMsg, Exception err) {
        YoumenController.getInstance().reportErr(mContext, err);
        // The payload is err.getMessage(), not businessMsg. The message text therefore comes from
        // the exception.
        EventBus.getDefault().post(new LandMessageEvent("event_land_visit_room_fail", err.getMessage()));
    }
}
