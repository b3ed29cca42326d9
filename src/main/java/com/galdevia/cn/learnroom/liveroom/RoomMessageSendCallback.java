/*
 * Logs the result of each room message send, with its error code, room ID and message ID, under
 * the roomlog tag. LiveRoomController creates one for every command message it sends.
 */
package com.galdevia.cn.learnroom.liveroom;

import android.util.Log;

import com.galdevia.cn.learnroom.discuss.DiscussRoomInterface;
import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;

public class RoomMessageSendCallback implements IZegoRoomMessageCallback {

    public DiscussRoomInterface mInnerInterface;
    public RoomMessageSendCallback(DiscussRoomInterface roomInterface) {
        mInnerInterface = roomInterface;
    }

    @Override
    public void onSendRoomMessage(int errorCode, String roomID, long messageID) {
        Log.i("roomlog","onSendRoomMessage errorCode = " + errorCode + "roomID = " + roomID +"messageID = " + messageID);
    }
}
