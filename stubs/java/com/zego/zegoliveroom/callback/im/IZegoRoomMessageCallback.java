// Stand-in for the Zego live-room SDK (not served by any registry): see ZegoLiveRoom and stubs/README.md.
// Declares only the members this project uses.
package com.zego.zegoliveroom.callback.im;

/** Result of ZegoLiveRoom.sendRoomMessage: errorCode 0, the room and a process-wide message sequence number. */
public interface IZegoRoomMessageCallback {
    void onSendRoomMessage(int errorCode, String roomID, long messageID);
}
