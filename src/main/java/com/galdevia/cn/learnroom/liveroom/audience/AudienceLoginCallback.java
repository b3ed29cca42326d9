/*
 * Handles the result of an audience room login. Every result is first reported to
 * StaticsController with its error code. On success, it starts playback of each stream in the
 * login result whose publisher has a user item in the room interface. On failure, it sends an
 * error string through YoumenController instead. For each played stream, the user item gets the
 * stream ID and is marked logged in before startPlayingStream renders into that user's view. The
 * live-room instance is shared and comes from LiveManager.
 */
package com.galdevia.cn.learnroom.liveroom.audience;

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

public class AudienceLoginCallback implements IZegoLoginCompletionCallback {

    private Context mContext;
    private StaticsController staticsController;

    private DiscussRoomInterface mInnerInterface;
    /**
     * Room ID given at construction; its only use is as the room key of the login statistic.
     */
    private String mRoomID;

    public AudienceLoginCallback(Context mContext, DiscussRoomInterface mInnerInterface
            , String mRoomID) {
        this.mContext = mContext;
        this.mInnerInterface = mInnerInterface;

        staticsController = StaticsController.getInstance();

        this.mRoomID = mRoomID;
    }

    @Override
    public void onLoginCompletion(int errCode, ZegoStreamInfo[] zegoStreamInfos) {
        // zegoStreamInfos.length is read before errCode is checked, so this line needs a non-null
        // array even when login fails.
        Log.i("LiveRoomLog", "AudienceLoginCallback statusCode = " + errCode +
                " size = " + zegoStreamInfos.length);

        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("errCode", Integer.toString(errCode));

        // Recorded before the success check, so every login attempt is counted with its code, e.g.
        // {"errCode":"0"} on success.
        staticsController.roomLogin(mContext, mRoomID, extraParams);

        // Only zero counts as success; any other code, negative ones included, goes to the error
        // report.
        if (errCode == 0) {
            YoumenController.getInstance().getYoumenObject().addButton("AudienceLoginSucc")
                    .commit(mContext, "PageLiveRoom");
            ZegoLiveRoom zegoLiveRoom = LiveManager.getInstance().getZegoLiveRoom();
            Log.i("LiveRoomLog", "AudienceLoginCallback onLoginCompletion");
            for (ZegoStreamInfo streamInfoItem : zegoStreamInfos) {
                Log.i("LiveRoomLog", "AudienceLoginCallback streamInfo");
                String uidStr = streamInfoItem.userID;
                Log.i("LiveRoomLog", "AudienceLoginCallback onStreamUpdated type == added uidStr = " + uidStr
                        + "stream = " + streamInfoItem.streamID);
                // A stream whose publisher has no user item is logged and skipped with continue,
                // so the remaining streams in the array still start.
                DiscussUserItem userItem =  mInnerInterface.getLivePlayerItemByUIDStr(uidStr);
                if (userItem == null) {
                    Log.i("LiveRoomLog", "AudienceLoginCallback userItem null uidStr = " + uidStr);
                    continue;
                }
                // Per stream, the order is: store the stream ID on the item, mark the user logged
                // in, start rendering into the item's view, then apply view mode 1 to that same
                // stream ID.
                userItem.setStreamID(streamInfoItem.streamID);

                userItem.login();
                // The int returned by startPlayingStream is only logged, and the loop moves on to
                // the next stream whatever its value.
                int playFlag = zegoLiveRoom.startPlayingStream(streamInfoItem.streamID, userItem.getUserView());
                Log.i("LiveRoomLog", "AuthorLoginCallback playFlag = " + playFlag);

                zegoLiveRoom.setViewMode(1, streamInfoItem.streamID);
            }
        } else {
            // The message joins the code with the common API params, e.g. code 5 gives "audience
            // login fail, statusCode = 5 params=" followed by those params.
            YoumenController.getInstance().reportErr(mContext
                    , "audience login fail, statusCode = " + errCode + " params=" + Utils.getInstance().getApiCommonParams(mContext));
        }

    }
}
