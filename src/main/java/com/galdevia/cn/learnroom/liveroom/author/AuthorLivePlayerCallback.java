/*
 * Receives playback notifications on the host side and only writes some of them to the LiveRoomLog
 * tag. Play state changes, join-live invitations and end-join commands are logged with all their
 * arguments. Quality reports and video size changes have empty bodies. The class keeps no state
 * and forwards nothing, so it takes no constructor arguments.
 */
package com.galdevia.cn.learnroom.liveroom.author;

import android.util.Log;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

public class AuthorLivePlayerCallback implements IZegoLivePlayerCallback {
    //stateCode:拉流状态码, streamID:流 ID
    @Override
    public void onPlayStateUpdate(int stateCode, String streamID) {
        Log.i("LiveRoomLog", "onPlayStateUpdate stateCode = " + stateCode + " streamID = " + streamID);
    }

    @Override
    public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality zegoPlayStreamQuality) {

    }

    @Override
    public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
        Log.i("LiveRoomLog", "onInviteJoinLiveRequest seq = " + seq + " fromUserID = " + fromUserID
                + " fromUserName = " + fromUserName + " roomID = " + roomID);
    }

    @Override
    public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {
        Log.i("LiveRoomLog", "onRecvEndJoinLiveCommand fromUserID = " + fromUserID + " fromUserName = " + fromUserName
                + " roomID = " + roomID);
    }

    @Override
    public void onVideoSizeChangedTo(String streamID, int width, int height) {

    }
}
