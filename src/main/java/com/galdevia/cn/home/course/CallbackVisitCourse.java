/*
 * Handles the visit-room response the same way as the discuss callback: code 0 and a data.myRooms
 * array give a RoomData list posted as event_home_visit_room, and failures are reported through
 * YoumenController and posted as event_home_visit_room_fail.
 */
package com.galdevia.cn.home.course;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.home.mine.RoomData;
import com.galdevia.cn.util.BaseApiResult;
import com.galdevia.cn.util.BaseCallback;
import com.galdevia.cn.util.MessageEvent;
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

public class CallbackVisitCourse extends BaseCallback {
    public CallbackVisitCourse(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int code, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        EventBus.getDefault().post(new MessageEvent("event_home_visit_room_fail", code));
    }

    @Override
    public void onHttpSucc(String bodyStr) throws Exception {
        Utils utils = Utils.getInstance();
        Gson gson = new Gson();
        BaseApiResult result = gson.fromJson(bodyStr, BaseApiResult.class);
        // A nonzero code and a missing myRooms array both end in a thrown exception rather than an
        // event from this method.
        if (result.getCode() != 0) {
            throw new Exception("roomid fail");
        } else {
            JsonObject top = JsonParser.parseString(bodyStr).getAsJsonObject();
            JsonObject dataObject = utils.getJsonObject(top, "data");
            Log.i("appdebug", "dataObject = " + dataObject.toString());
            JsonArray myRoomArray = utils.getJsonArray(dataObject, "myRooms");
            if (myRoomArray == null) {
                throw new Exception("myRoom is null");
            }
            // Gson needs the TypeToken to know the list elements are RoomData.
            Type roomListType = new TypeToken<ArrayList<RoomData>>(){}.getType();
            ArrayList<RoomData> roomList = gson.fromJson(myRoomArray.toString(),  roomListType);
            EventBus.getDefault().post(new MessageEvent("event_home_visit_room", roomList));
        }
    }

    @Override
    public void onBusinessFail(int code, String msg, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        // Posts the fixed code -2 and the exception's message, not the code and msg this method
        // receives, so listeners see one code for every business failure of this request.
        EventBus.getDefault().post(new MessageEvent("event_home_visit_room_fail", -2, e.getMessage()));
    }
}
