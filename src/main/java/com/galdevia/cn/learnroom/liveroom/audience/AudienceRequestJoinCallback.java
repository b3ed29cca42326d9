/*
 * Implements the response callback for an audience join-live request; onResponse has an empty
 * body, so the result and the sender's ID and name are not acted on here.
 */
package com.galdevia.cn.learnroom.liveroom.audience;

import com.galdevia.cn.learnroom.discuss.DiscussRoomInterface;
import com.zego.zegoliveroom.callback.IZegoResponseCallback;

public class AudienceRequestJoinCallback implements IZegoResponseCallback {
    private DiscussRoomInterface mInnerInterface;

    public AudienceRequestJoinCallback(DiscussRoomInterface mInnerInterface) {
        this.mInnerInterface = mInnerInterface;
    }

    //发起上麦请求回调
    @Override
    public void onResponse(int result, String fromUserID, String fromUserName) {

    }

}
