/*
 * Receives the result of sending a room text message and ignores errorCode, roomID and messageID.
 */
package com.galdevia.cn.learnroom.talk;

import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;

public class TextMessageSendCallBack implements IZegoRoomMessageCallback{
    @Override
    public void onSendRoomMessage(int errorCode, String roomID, long messageID) {

    }

}
