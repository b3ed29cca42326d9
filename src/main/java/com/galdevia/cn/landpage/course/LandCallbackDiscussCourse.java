/*
 * Handles the response to the discuss-room request. On HTTP success it checks the business code,
 * pulls data.myRooms into a list of RoomData and posts it on the EventBus as
 * "event_land_discuss_room". HTTP and business failures report the exception through
 * YoumenController and post "event_land_discuss_room_fail". Subscribers such as
 * LandMessageDispatcher tell the outcomes apart only by that type string.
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

public class LandCallbackDiscussCourse extends BaseCallback {

    public LandCallbackDiscussCourse(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int httpStatusCode, Exception err) {
        YoumenController.getInstance().reportErr(mContext, err);
        EventBus.getDefault().post(
                new LandMessageEvent("event_land_discuss_room_fail", httpStatusCode));
    }

    @Override
    public void onHttpSucc(String respStr) throws Exception {
        Utils utils = Utils.getInstance();
        Gson gson = new Gson();
        BaseApiResult baseApiResult = gson.fromJson(respStr, BaseApiResult.class);
        // Any code other than 0 stops parsing with an exception, so no room event is posted for
        // that response.
        if (baseApiResult.getCode() != 0) {
            throw new Exception("roomid fail");
        }
        // The body is parsed a second time as a JSON tree, because only the data.myRooms subtree
        // is needed.
        JsonObject respObj = JsonParser.parseString(respStr).getAsJsonObject();
        JsonObject dataObject = utils.getJsonObject(respObj, "data");
        Log.i("appdebug", "dataObject = " + dataObject.toString());
        JsonArray myRooms = utils.getJsonArray(dataObject, "myRooms");
        // A missing array throws instead of posting an empty list. An empty array [] still passes
        // and posts an empty list.
        if (myRooms == null) {
            throw new Exception("myRoom is null");
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds RoomData
        // objects rather than generic maps.
        Type listType = new TypeToken<ArrayList<RoomData>>() {
        }.getType();
        ArrayList<RoomData> roomList = gson.fromJson(myRooms.toString(), listType);
        EventBus.getDefault().post(new LandMessageEvent("event_land_discuss_room", roomList));

    }

    @Override
    public void onBusinessFail(int businessCode, final String msg, Exception err) {
        YoumenController.getInstance().reportErr(mContext, err);
        Log.i("appdebug", "CallbackDiscussRoomErr : " + err.getMessage());
        // The payload is the msg string, while onHttpFail posts an int status code, so a fail
        // subscriber must handle both payload types.
        EventBus.getDefault().post(new LandMessageEvent("event_land_discuss_room_fail", msg));
    }
}
