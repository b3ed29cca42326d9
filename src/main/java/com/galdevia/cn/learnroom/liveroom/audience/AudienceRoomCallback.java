/*
 * Reacts to room-level events for an audience member. Kick-out, disconnect, reconnect and
 * temporary-break events each become an errCode map, with errMsg added for kick-out, that is
 * passed with the event's room ID to the matching StaticsController method. Stream updates drive
 * playback. For added streams (type 2001), the stream is bound to its user item and played into
 * that user's view. For removed streams (2002), playback is stopped and the user item is logged
 * out. User items are looked up in the room interface by user ID string, and the shared live-room
 * instance comes from LiveManager.
 */
package com.galdevia.cn.learnroom.liveroom.audience;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.learnroom.LiveManager;
import com.galdevia.cn.learnroom.config.RoomConfig;
import com.galdevia.cn.learnroom.discuss.DiscussRoomInterface;
import com.galdevia.cn.learnroom.discuss.DiscussUserItem;
import com.galdevia.cn.statics.StaticsController;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.Map;

public class AudienceRoomCallback implements IZegoRoomCallback {
    private DiscussRoomInterface mInnerInterface;

    private Context mContext;
    private StaticsController staticsController;
    private RoomConfig roomConfig;

    public AudienceRoomCallback(Context mContext, DiscussRoomInterface mInnerInterface, RoomConfig roomConfig) {
        this.mInnerInterface = mInnerInterface;
        this.mContext = mContext;

        this.roomConfig = roomConfig;
        staticsController = StaticsController.getInstance();
    }

    @Override
    public void onKickOut(int reason, String roomID, String customReason) {


        // customReason is stored unchanged as errMsg; a HashMap accepts null values, so a null
        // reason is kept as null rather than throwing.
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("errCode", Integer.toString(reason));
        extraParams.put("errMsg", customReason);

        // The room ID comes from the event itself, because this class keeps no room ID of its own.
        staticsController.roomOnKickOut(mContext, roomID, extraParams);
    }

    /**
     * 与房间断开连接的回调通知
     *
     * @param reason: 断开原因的错误码
     * @param roomID: 房间 ID
     */
    @Override
    public void onDisconnect(int reason, String roomID) {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("errCode", Integer.toString(reason));

        // Only the reason code is reported for a disconnect; there is no message field.
        staticsController.roomOnDisconnect(mContext, roomID, extraParams);
    }

    /**
     * 之前断开连接后，再次连接上时会给予回调通知
     *
     * @param reason: 重连原因的错误码
     * @param roomID: 房间 ID
     */
    @Override
    public void onReconnect(int reason, String roomID) {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("errCode", Integer.toString(reason));

        // Same errCode-only map as for a disconnect, sent to the reconnect statistic.
        staticsController.roomOnReconnect(mContext, roomID, extraParams);
    }

    /**
     * 短暂断开连接回调
     *
     * @param reason: 断开原因的错误码
     * @param roomID: 房间 ID
     */
    @Override
    public void onTempBroken(int reason, String roomID) {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("errCode", Integer.toString(reason));

        // A temporary break is reported separately from a full disconnect, under its own
        // statistic.
        staticsController.roomOnTempBroken(mContext, roomID, extraParams);
    }

    //房间内推流、断流更新通知
    //参数：
    //type: 2001:有流新增，2002：有流被删除
    //streamList: 新增/删除的流信息
    //strRoomID: 房间 ID
    @Override
    public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String strRoomID) {

            // Fetched once per notification and reused for every stream in the list; an empty list
            // does nothing.
            ZegoLiveRoom zegoLiveRoom = LiveManager.getInstance().getZegoLiveRoom();
            for (ZegoStreamInfo streamInfoItem : streamList) {
                // Type is tested for each stream, though one value covers the whole list; any type
                // other than 2001 or 2002 leaves every stream untouched.
                if (type == 2001) {
                    String uidStr = streamInfoItem.userID;
                    // 只处理房间内已有对应用户项的流
                    if (mInnerInterface.getLivePlayerItemByUIDStr(uidStr) == null) {
                        continue;
                    }
                    Log.i("LiveRoomLog", "AudienceRoomCallback onStreamUpdated type == added uidStr = " + uidStr
                            + "stream = " + streamInfoItem.streamID);
                    boolean isVideoOpen = streamInfoItem.extraInfo.contains("video=on");
                    DiscussUserItem userItem =  mInnerInterface.getLivePlayerItemByUIDStr(uidStr);
                    if (userItem == null) {
                        Log.i("LiveRoomLog", "AudienceRoomCallback userItem null uidStr = " + uidStr);
                        return;
                    }
                    // Same per-stream order as at login: stream ID, login, playback into the
                    // user's view, then view mode 1 for that stream; here the playback result is
                    // not read.
                    userItem.setStreamID(streamInfoItem.streamID);

                    userItem.login();
                    zegoLiveRoom.startPlayingStream(streamInfoItem.streamID, userItem.getUserView());
                    zegoLiveRoom.setViewMode(1, streamInfoItem.streamID);
                } else if (type == 2002) {
                    // Playback is stopped by stream ID before the lookup, so it stops even when no
                    // user item matches; only the logout depends on finding one.
                    zegoLiveRoom.stopPlayingStream(streamInfoItem.streamID);
                    String uidStr = streamInfoItem.userID;
                    DiscussUserItem userItem = mInnerInterface.getLivePlayerItemByUIDStr(uidStr);
                    if (userItem == null) {
                        Log.i("LiveRoomLog", "AudienceRoomCallback item is null");
                    } else {
                        boolean isVideoOpen = streamInfoItem.extraInfo.contains("video=on");
                        // Counterpart of the login call made when the stream was added.
                        userItem.logout();
                    }
                }
            }

    }

    @Override
    public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID) {

    }

    // 收到房间内的自定义命令通知
    @Override
    public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {

    }

}
