package com.galdevia.cn.learnroom.liveroom.author;

import android.util.Log;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

/**
 * Player callback for the author side. State updates, invites and end commands are only logged.
 * Quality and size changes are ignored.
 */
public class AuthorLivePlayerCallback implements IZegoLivePlayerCallback {
    //i:拉流状态码, s:流 ID
    @Override
    public void onPlayStateUpdate(int i, String s) {
        // Per the note above, i is the play state code and s is the stream ID.
        Log.i("LiveRoomLog", "onPlayStateUpdate i = " + i + " s = " + s);
    }

    @Override
    public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {

    }

    @Override
    public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {
        Log.i("LiveRoomLog", "onInviteJoinLiveRequest i = " + i + " s = " + s
                + " s1 = " + s1 + " s2 = " + s2);
    }

    @Override
    public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {
        Log.i("LiveRoomLog", "onRecvEndJoinLiveCommand s = " + s + " s1 = " + s1
                + " s2 = " + s2);
    }

    @Override
    public void onVideoSizeChangedTo(String s, int i, int i1) {

    }
}
