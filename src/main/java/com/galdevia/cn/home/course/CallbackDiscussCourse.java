/*
 * Handles the response to the discuss-room request: a success body with code 0 and a data.myRooms
 * array becomes an ArrayList of RoomData posted on EventBus as event_home_discuss_room. onHttpSucc
 * signals a nonzero code or a missing array by throwing, while both failure methods report the
 * exception through YoumenController and post event_home_discuss_room_fail.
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

public class CallbackDiscussCourse extends BaseCallback {
    public CallbackDiscussCourse(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int code, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        // Carries only the HTTP failure code, with no message, unlike onBusinessFail.
        EventBus.getDefault().post(new MessageEvent("event_home_discuss_room_fail", code));
    }

    @Override
    public void onHttpSucc(String bodyStr) throws Exception {
        Utils utils = Utils.getInstance();
        Gson gson = new Gson();
        // The body is parsed twice: into BaseApiResult only to read the code, then as a raw tree
        // to reach data.
        BaseApiResult result = gson.fromJson(bodyStr, BaseApiResult.class);
        if (result.getCode() != 0) {
            throw new Exception("roomid fail");
        } else {
            JsonObject top = JsonParser.parseString(bodyStr).getAsJsonObject();
            JsonObject dataObject = utils.getJsonObject(top, "data");
            Log.i("appdebug", "dataObject = " + dataObject.toString());
            JsonArray myRoomArray = utils.getJsonArray(dataObject, "myRooms");
            // A missing array throws, so a room event is posted with an empty list only when
            // myRooms is present but empty.
            if (myRoomArray == null) {
                throw new Exception("myRoom is null");
            }
            // The anonymous TypeToken subclass keeps the generic type ArrayList<RoomData>, which a
            // plain class literal would lose to erasure, so Gson builds RoomData elements.
            Type roomListType = new TypeToken<ArrayList<RoomData>>(){}.getType();
            ArrayList<RoomData> roomList = gson.fromJson(myRoomArray.toString(),  roomListType);
            EventBus.getDefault().post(new MessageEvent("event_home_discuss_room", roomList));
        }
    }

    @Override
    public void onBusinessFail(int code, String msg, Exception e) {
        YoumenController.getInstance().reportErr(mContext, e);
        Log.i("appdebug", "CallbackDiscussRoomErr : " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_home_discuss_room_fail", code, msg));
    }
}
