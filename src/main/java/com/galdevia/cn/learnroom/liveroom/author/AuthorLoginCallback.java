/*
 * Handles the result of a host room login and mirrors the audience login handler. Every result is
 * reported to StaticsController with its error code. On success, it plays each stream from the
 * login result whose publisher has a user item in the room interface. On failure, it sends the
 * code and the common API params through YoumenController. Here the statistic is sent before the
 * stream count is logged.
 */
package com.galdevia.cn.learnroom.liveroom.author;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.learnroom.LiveManager;
import com.galdevia.cn.learnroom.discuss.DiscussRoomInterface;
import com.galdevia.cn.learnroom.discuss.DiscussUserItem;
import com.galdevia.cn.statics.StaticsController;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.Map;

public class AuthorLoginCallback implements IZegoLoginCompletionCallback {
    private DiscussRoomInterface mInnerInterface;

    private Context mContext;
    private StaticsController staticsController;
    /**
     * Room ID given at construction; its only use is as the room key of the login statistic.
     */
    private String mRoomID;

    public AuthorLoginCallback(Context mContext, DiscussRoomInterface mInnerInterface
            , String mRoomID) {
        this.mInnerInterface = mInnerInterface;
        this.mContext = mContext;

        staticsController = StaticsController.getInstance();
        this.mRoomID = mRoomID;
    }

    @Override
    public void onLoginCompletion(int errCode , ZegoStreamInfo[] zegoStreamInfos) {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("errCode", Integer.toString(errCode));

        // Every login result is counted here, e.g. a failed login with code 3 sends
        // {"errCode":"3"}.
        staticsController.roomLogin(mContext, mRoomID, extraParams);

        // Reads zegoStreamInfos.length, so the array must not be null even on failure.
        Log.i("LiveRoomLog", "AuthorLoginCallback statusCode = " + errCode +
                " size = " + zegoStreamInfos.length);
        // Only code 0 counts as success.
        if (errCode == 0) {
            YoumenController.getInstance().getYoumenObject().addButton("AuthorLoginSucc")
                    .commit(mContext, "PageLiveRoom");

            ZegoLiveRoom zegoLiveRoom = LiveManager.getInstance().getZegoLiveRoom();
            for (ZegoStreamInfo streamInfoItem : zegoStreamInfos) {
                String uidStr = streamInfoItem.userID;
                Log.i("LiveRoomLog", "AuthorLoginCallback onStreamUpdated type == added uidStr = " + uidStr
                        + "stream = " + streamInfoItem.streamID);

                DiscussUserItem userItem =  mInnerInterface.getLivePlayerItemByUIDStr(uidStr);
                // A stream with no user item is logged and skipped, and the loop carries on with
                // the rest of the array.
                if (userItem == null) {
                    Log.i("LiveRoomLog", "AuthorLoginCallback view null");
                    continue;
                }
                // Stream ID is stored and the user marked logged in before playback starts into
                // the item's view; view mode 1 is then applied to that stream ID.
                userItem.setStreamID(streamInfoItem.streamID);
                userItem.login();
                int playFlag = zegoLiveRoom.startPlayingStream(streamInfoItem.streamID, userItem.getUserView());
                // The playback result is only logged and does not stop the loop.
                Log.i("LiveRoomLog", "AuthorLoginCallback playFlag = " + playFlag);
                zegoLiveRoom.setViewMode(1, streamInfoItem.streamID);
            }
        } else {
            // Message format example: code 3 gives "author login fail, statusCode = 3 params="
            // followed by the common API params.
            YoumenController.getInstance().reportErr(mContext
                    , "author login fail, statusCode = " + errCode + " params=" + Utils.getInstance().getApiCommonParams(mContext));
        }

    }
}
