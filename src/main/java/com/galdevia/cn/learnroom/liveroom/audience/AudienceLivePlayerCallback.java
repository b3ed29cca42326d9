/*
 * Receives playback notifications for remote streams on the audience side through the live-room
 * SDK's player callback interface. Every handler body is empty, so state changes, quality reports,
 * join-live invitations, end-join commands and video size changes are not passed on from here.
 */
package com.galdevia.cn.learnroom.liveroom.audience;

import com.galdevia.cn.learnroom.discuss.DiscussRoomInterface;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

public class AudienceLivePlayerCallback implements IZegoLivePlayerCallback {

    /**
     * Room interface supplied by whoever registers this callback; it is assigned once, in the
     * constructor.
     */
    private DiscussRoomInterface mInnerInterface;

    public AudienceLivePlayerCallback(DiscussRoomInterface mInnerInterface) {
        this.mInnerInterface = mInnerInterface;
    }

    //stateCode:拉流状态码, streamID:流 ID
    @Override
    public void onPlayStateUpdate(int stateCode, String streamID) {

    }


    @Override
    public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
    }


    @Override
    public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

    }

    @Override
    public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {

    }

    @Override
    public void onVideoSizeChangedTo(String streamID, int width, int height) {

    }

}
