/*
 * Handles room events for the host. Kick-out, disconnect, reconnect and temporary-break events are
 * each reported to StaticsController with the event's room ID and an errCode map; kick-out also
 * carries customReason as errMsg. Stream updates control playback. For type 2001, each stream
 * whose publisher has a user item is marked logged in, given its stream ID and played into the
 * texture the room interface returns for that user. For 2002, each stream is stopped and its user
 * item, if any, is logged out.
 */
package com.galdevia.cn.learnroom.liveroom.author;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.learnroom.LiveManager;
import com.galdevia.cn.learnroom.discuss.DiscussRoomInterface;
import com.galdevia.cn.learnroom.discuss.DiscussUserItem;
import com.galdevia.cn.statics.StaticsController;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.Map;

public class AuthorRoomCallback implements IZegoRoomCallback {
    private DiscussRoomInterface mInnerInterface;

    private Context mContext;
    private StaticsController staticsController;

    public AuthorRoomCallback(Context mContext, DiscussRoomInterface mInnerInterface) {
        this.mInnerInterface = mInnerInterface;
        this.mContext = mContext;
        staticsController = StaticsController.getInstance();
    }

    /*用户被踢出房间通知
    参数：
    reason: 被踢出房间的原因
    roomID: 房间 ID
    customReason: 自定义的被踢出房间的原因信息*/
    @Override
    public void onKickOut(int reason, String roomID, String customReason) {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("errCode", Integer.toString(reason));
        // customReason goes in unchanged; a HashMap accepts a null value, so a null reason does
        // not throw.
        extraParams.put("errMsg", customReason);

        // The room ID is taken from the event, because this class stores none.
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

        // Disconnects carry only the reason code, with no message field.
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

        // Same errCode-only map as a disconnect, sent to the reconnect statistic.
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

        // A temporary break is reported under its own statistic, separate from a full disconnect.
        staticsController.roomOnTempBroken(mContext, roomID, extraParams);
    }

    @Override
    public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String roomID) {

    }

    // 收到房间内的自定义命令通知
    @Override
    public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {

    }

    //房间内推流、断流更新通知
    //参数：
    //type: 2001:有流新增，2002：有流被删除
    //streamList: 新增/删除的流信息
    //strRoomID: 房间 ID
    @Override
    public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String strRoomID) {
        Log.i("LiveRoomLog", "AuthorRoomCallback onStreamUpdated");
            // Fetched once per notification and shared by all streams in the list; an empty list
            // produces only the first log line.
            ZegoLiveRoom zegoLiveRoom = LiveManager.getInstance().getZegoLiveRoom();
            for (ZegoStreamInfo streamInfoItem : streamList) {
                // Logged once per stream, so a batch of three streams logs the type three times.
                Log.i("LiveRoomLog", "AuthorRoomCallback onStreamUpdated type == " + type);

                // Any type other than 2001 or 2002 only produces log lines.
                if (type == 2001) {
                    String uidStr = streamInfoItem.userID;
                    // The lookup happens before the log line, and its result alone decides whether
                    // the stream is played.
                    DiscussUserItem userItem =  mInnerInterface.getLivePlayerItemByUIDStr(uidStr);

                    Log.i("LiveRoomLog", "AuthorRoomCallback onStreamUpdated type == added uidStr = " + uidStr
                            + "stream = " + streamInfoItem.streamID);
                    if (userItem == null) {
                        Log.i("LiveRoomLog", "AuthorRoomCallback item == null");
                    } else {
                        // Here login comes before setStreamID, and playback renders into the
                        // texture from getLiveTextureByUIDStr rather than the item's user view;
                        // view mode 1 is then set for the stream.
                        userItem.login();
                        userItem.setStreamID(streamInfoItem.streamID);
                        boolean isVideoOpen = streamInfoItem.extraInfo.contains("video=on");
                        zegoLiveRoom.startPlayingStream(streamInfoItem.streamID,
                                mInnerInterface.getLiveTextureByUIDStr(uidStr));
                        zegoLiveRoom.setViewMode(1, streamInfoItem.streamID);
                    }
                } else if (type == 2002) {
                    // Stopped by stream ID before the lookup, so playback ends even when no user
                    // item matches.
                    zegoLiveRoom.stopPlayingStream(streamInfoItem.streamID);
                    String uidStr = streamInfoItem.userID;
                    DiscussUserItem item = mInnerInterface.getLivePlayerItemByUIDStr(uidStr);
                    if (item == null) {
                        continue;
                    }
                    // Counterpart of the login call made when the stream was added.
                    item.logout();
                    boolean isVideoOpen = streamInfoItem.extraInfo.contains("video=on");
                    continue;
                }
            }

    }

}
