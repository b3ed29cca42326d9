/*
 * Fetches the home screen's initial data and fans it out as EventBus messages. syncInitData
 * records whether this is the first request, builds the home URL and sends it asynchronously with
 * this object as the OkHttp callback. onFailure or onResponse then runs when the call completes,
 * and onResponse posts events for user info, own rooms, courses, banners, init completion and any
 * new app. The shared instance keeps the context from its first getInstance call and the
 * mIsFirstRequest flag from the latest syncInitData.
 */
package com.galdevia.cn.home;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.home.banner.BannerItem;
import com.galdevia.cn.home.course.CourseData;
import com.galdevia.cn.home.mine.RoomData;
import com.galdevia.cn.landpage.content.ContentItem;
import com.galdevia.cn.login.Userinfo;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.util.BaseApiResult;
import com.galdevia.cn.util.GlobalStatus;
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
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class CallbackUpdate implements Callback {
    private static CallbackUpdate mCallbackUpdate;
    private Context mContext;

    /**
     * Read by onFailure to choose between a network error screen event and a plain error event;
     * each syncInitData call overwrites it.
     */
    private boolean mIsFirstRequest = false;

    private CallbackUpdate(Context context) {
        mContext = context;
    }

    /**
     * The context is stored only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static CallbackUpdate getInstance(Context context) {
        if (mCallbackUpdate == null) {
            mCallbackUpdate = new CallbackUpdate(context);
        }

        return mCallbackUpdate;
    }

    public void syncInitData(boolean isFirstRequest, long lastBannerId) {
        mIsFirstRequest = isFirstRequest;

        Utils utils = Utils.getInstance();

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "init");
        paramMap.put("lastBannerId", Long.toString(lastBannerId));

        // A first request sends first=0, and any later one sends first=1.
        if (isFirstRequest) {
            paramMap.put("first", "0");
        } else {
            paramMap.put("first", "1");
        }

        // The URL is the common API prefix, then the path segment home, the common parameters for
        // this context and the query string built from paramMap, in that order.
        String destUrl = utils.getApiCommonPart() + "home" + utils.getApiCommonParams(mContext) + utils.getQueryStr(paramMap);
        NetController.getInstance().AsynGet(destUrl, this);
        Log.i("appdebug", "url = " + destUrl);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("appdebug", "UpdateException e " + e.getMessage());
        YoumenController.getInstance().reportErr(mContext, e);

        // Failures on a first request post event_show_neterr, later ones post event_error, and
        // both carry the exception message.
        if (mIsFirstRequest) {
            EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
        } else {
            EventBus.getDefault().post(new MessageEvent("event_error", e.getMessage()));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any non-200 status closes the response and posts event_show_neterr, whatever
        // mIsFirstRequest holds.
        if (response.code() != 200) {
            response.close();
            EventBus.getDefault().post(new MessageEvent("event_show_neterr", null));
        } else {
            ResponseBody responseBody= response.body();
            Gson gson = new Gson();
            String resStr = responseBody.string();
            Log.i("appdebug", "resStr" + resStr);

            // The body string is read once and parsed twice: into BaseApiResult to get the code,
            // and as a raw tree to reach data. Only code 0 goes on to the data handling.
            BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
            Utils utils = Utils.getInstance();
            if (baseApiResult.getCode() == 0) {
                JsonObject dataObj = utils.getJsonObject(JsonParser.parseString(resStr).getAsJsonObject(), "data");

                //get user info from http
                JsonObject userInfoObj = utils.getJsonObject(dataObj, "userInfo");
                // With a userInfo object, the server's user is posted. Without one, a default user
                // with uid -1 is posted, but only while the global user's uid is negative.
                if (userInfoObj != null) {
                    //update user info with userInfoObj
                    Log.i("appdebug", "CallbackUpdate userInfo = " + userInfoObj.toString());
                    Userinfo userinfo = gson.fromJson(userInfoObj.toString(), Userinfo.class);
                    EventBus.getDefault().post(new MessageEvent("event_default_userinfo", userinfo));
                } else if (GlobalStatus.mUserinfo.getUid() < 0) {
                    Userinfo userinfo = new Userinfo("游", "http://assets.example/static/default_icon.png", "auto", -1, "", 0, "");
                    EventBus.getDefault().post(new MessageEvent("event_default_userinfo", userinfo));
                }

                //get MyRoom
                JsonArray myRoomArray = utils.getJsonArray(dataObj, "myRoom");
                // Room and course lists are posted only when present in data. Course items go out
                // as event_home_hot_talk with an extra 0.
                if (myRoomArray != null) {
                    Type resultType = new TypeToken<ArrayList<RoomData>>(){}.getType();
                    ArrayList<RoomData> list = gson.fromJson(myRoomArray.toString(), resultType);
                    EventBus.getDefault().post(new MessageEvent("event_home_mine", list));
                }

                //get hot talks
                JsonArray hotArray = utils.getJsonArray(dataObj, "course");
                if (hotArray != null) {
                    Type resultType = new TypeToken<ArrayList<CourseData>>(){}.getType();
                    ArrayList<CourseData> list = gson.fromJson(hotArray.toString(), resultType);
                    EventBus.getDefault().post(new MessageEvent("event_home_hot_talk", list, 0));
                }

                //get banner
                JsonArray bannerArray = utils.getJsonArray(dataObj, "banner");
                ArrayList<BannerItem> banners = new ArrayList<>();
                // Each banner is built in two steps: Gson fills its own fields, then its items
                // array is parsed separately into ContentItem objects and attached with setItems.
                for (JsonElement jsonElement : bannerArray) {
                    JsonElement element = jsonElement.getAsJsonObject();
                    BannerItem banner = gson.fromJson(element, BannerItem.class);

                    Type resultType = new TypeToken<ArrayList<ContentItem>>(){}.getType();
                    ArrayList<ContentItem> items = gson.fromJson(utils.getJsonArray(element.getAsJsonObject(), "items").toString(), resultType);

                    banner.setItems(items);
                    banners.add(banner);
                }
                // event_banner is posted before event_home_init_finish, so listeners see the
                // banners before the finish signal, and the new app check runs after both.
                EventBus.getDefault().post(new MessageEvent("event_banner", banners));
                EventBus.getDefault().post(new MessageEvent("event_home_init_finish", null));

                // check if there is new app
                JsonObject appinfoObj = utils.getJsonObject(dataObj, "newapp");
                // event_newapp is posted only when data holds a newapp object.
                if (appinfoObj != null) {
                    Appinfo appinfo = gson.fromJson(appinfoObj.toString(), Appinfo.class);
                    EventBus.getDefault().post(new MessageEvent("event_newapp", appinfo));
                }
            }
        }
    }
}
