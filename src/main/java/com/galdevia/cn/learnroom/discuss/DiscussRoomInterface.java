/*
 * Contract for a discussion room screen. It looks up video textures and user items by uid, given
 * as a long or as a string, and handles users joining, accepting invites and leaving. It also
 * covers binding streams, mic, raise-hand and flower actions, stage changes, text messages and
 * restoring the teacher position.
 */
package com.galdevia.cn.learnroom.discuss;

import android.view.TextureView;

import com.galdevia.cn.learnroom.liveroom.command.CommandStageID;

public interface DiscussRoomInterface {
    void studentOnStageChangeViewHandle(CommandStageID stageId);

    TextureView getLiveTextureByUIDStr(String uid);

    TextureView getLiveTextureByUID(long uid);

    DiscussUserItem getLivePlayerItemByUIDStr(String uid);

    DiscussUserItem getLivePlayerItemByUID(long uid);

    void onUserAcceptInvite(long uid);

    void onUserAdd(long uid, String name);

    boolean studentSetStreamIDByUid(long uid, String streamID);

    void studentUserAsk(long uid);

    void studentRaiseHand(long to_uid);

    void onUserDelete(long uid, String name);

    /**
     * Takes an array of boxed uids, so one call can name several receivers.
     */
    void studentUserSendFlowerToUser(long fromUid, Long[] to_uids);

    void studentSwitchUserToTeacherPos(long to_uid);

    void studentOpenMicAll();

    void studentOpenMic(long uid);

    void studentCloseMicAll();

    void studentCloseMic(long uid);

    void studentRaiseHandDown(long uid);

    void studentEnterEndStage();

    void studentShowSendFlowerView();

    void onReceiveTextMsg(long uid, String uname, String msg);

    void studentShowRaiseHandView();

    void restoreTeacherPos();
}
