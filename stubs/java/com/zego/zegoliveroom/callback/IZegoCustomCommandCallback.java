// Stand-in for the Zego live-room SDK (not served by any registry): see ZegoLiveRoom and stubs/README.md.
// Declares only the members this project uses.
package com.zego.zegoliveroom.callback;

/** Implemented by an unused class of the project; the stand-in never calls it. */
public interface IZegoCustomCommandCallback {
    void onSendCustomCommand(int errorCode, String roomID);
}
