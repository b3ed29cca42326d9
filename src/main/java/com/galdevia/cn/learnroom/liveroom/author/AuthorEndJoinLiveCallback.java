/*
 * Implements the end-join-live callback for the host side; onEndJoinLive has an empty body, so the
 * result code and room ID it receives are not acted on here.
 */
package com.galdevia.cn.learnroom.liveroom.author;

import com.galdevia.cn.learnroom.discuss.DiscussRoomInterface;
import com.zego.zegoliveroom.callback.IZegoEndJoinLiveCallback;

public class AuthorEndJoinLiveCallback implements IZegoEndJoinLiveCallback {
    private DiscussRoomInterface mInnerInterface;

    public AuthorEndJoinLiveCallback(DiscussRoomInterface mInnerInterface) {
        this.mInnerInterface = mInnerInterface;
    }


    @Override
    public void onEndJoinLive(int result, String roomID) {

    }

}
