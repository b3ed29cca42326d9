/*
 * Holds one room's settings: the ids read from the launching Intent, fixed local defaults from
 * RoomConfigDefault, and the server-side settings once they arrive. The constructor derives
 * roomIDStr from the course and room ids, and the stream-name helpers build on that string.
 * requestRoomConfig sends the init request asynchronously and RoomConfigCallback handles the
 * reply, while configServer is set only when onReceive is called.
 */
package com.galdevia.cn.learnroom.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdevia.cn.network.NetController;
import com.galdevia.cn.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class RoomConfig implements RoomConfigInterface {

    private Long roomID;
    private Long courseID;
    private String roomIDStr;
    private String pageSource;

    private Context context;

    private Utils utils;
    private RoomConfigServer configServer;
    private RoomConfigDefault configDefault;


    public static final long DefaultCourseID = 0L;
    public static final long DefaultRoomID = 0L;
    public static final String StreamTagAudience = "streamaudience_";
    public static final String StreamTagAuthor = "streamauthor_";

    public RoomConfig(Activity activity, Intent intent){
        // Missing roomid or courseid extras fall back to 0, so an Intent without them gives
        // roomIDStr "0_0".
        roomID = intent.getLongExtra("roomid",DefaultRoomID);
        courseID = intent.getLongExtra("courseid",DefaultCourseID);
        pageSource = intent.getStringExtra("source");

        // The course id comes first: course 12 and room 34 give "12_34". setRoomIDStr can replace
        // this later, which also changes every stream name built after that.
        roomIDStr = courseID + "_" + roomID;

        utils = Utils.getInstance();
        context = activity;

        configDefault = new RoomConfigDefault();
    }

    public Long getRoomID() {
        return roomID;
    }

    public String getRoomIDStr() {
        return roomIDStr;
    }

    /**
     * With roomIDStr "12_34" and user 7 this returns "12_34_streamauthor_7"; the audience form
     * differs only in its tag.
     */
    public String getAuthorStreamStr(long userID){
        return roomIDStr + "_" + StreamTagAuthor + userID;
    }

    public String getAudienceStreamStr(long userID){
        return roomIDStr + "_" + StreamTagAudience + userID;
    }

    public void setRoomIDStr(String roomIDStr) {
        this.roomIDStr = roomIDStr;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public boolean isAudienceCreateRoomFlag() {
        return configDefault.AudienceCreateRoomFlag;
    }

    public boolean isUserStateUpdateFlag() {
        return configDefault.UserStateUpdateFlag;
    }

    public boolean isEnableVideo() {
        return configDefault.EnableVideo;
    }

    public boolean isFrontFlag() {
        return configDefault.FrontFlag;
    }

    public boolean isEnableBeauty() {
        return configDefault.EnableBeauty;
    }

    public int getAECMode() {
        return configDefault.DefaultAECModeAggressive;
    }

    /**
     * Indexes the level table with the default index 4, which gives 5.
     */
    public int getWhitenLevel() {
        return configDefault.WhitenLevels[configDefault.DefaultWhitenLevel];
    }

    public int getPreviewRotation() {
        return configDefault.DefaultRotation;
    }

    public int getPlayRotation(){
        return configDefault.DefaultRotation;
    }

    /**
     * Null until onReceive has been called.
     */
    public RoomConfigServer getConfigServer() {
        return configServer;
    }

    @Override
    public void onReceive(RoomConfigServer configServer) {
        this.configServer = configServer;
        Log.i("xiangshuyan","RoomConfigOnReceive"+this.configServer);
    }

    /**
     * The URL is built from the common API prefix, the "meet" path, the common parameters, and
     * then a query holding roomid and action=init. The call returns before the reply arrives.
     */
    public void requestRoomConfig() {
        String baseUrl = utils.getApiCommonPart();
        baseUrl += "meet";
        baseUrl += utils.getApiCommonParams(context);

        Map<String, String> params = new HashMap<String, String>();
        params.put("roomid", Long.toString(roomID));
        params.put("action", "init");
        baseUrl += utils.getQueryStr(params);
        NetController.getInstance().AsynGet(baseUrl, new RoomConfigCallback(context));
    }
}
