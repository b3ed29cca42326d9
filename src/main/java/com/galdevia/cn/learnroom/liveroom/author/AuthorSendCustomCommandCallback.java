/*
 * Implements the custom-command send callback for the host; onSendCustomCommand has an empty body,
 * so the error code and room ID of a send are not acted on here.
 */
package com.galdevia.cn.learnroom.liveroom.author;

import com.galdevia.cn.learnroom.discuss.DiscussRoomInterface;
import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;

public class AuthorSendCustomCommandCallback implements IZegoCustomCommandCallback {
    private DiscussRoomInterface mInnerInterface;

    public AuthorSendCustomCommandCallback(DiscussRoomInterface mInnerInterface) {
        this.mInnerInterface = mInnerInterface;
    }

    @Override
    public void onSendCustomCommand(int errorCode, String roomID) {

    }

}
