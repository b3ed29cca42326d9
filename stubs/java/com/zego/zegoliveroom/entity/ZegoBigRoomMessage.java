// Stand-in for the Zego live-room SDK (not served by any registry): see ZegoLiveRoom, stubs/README.md and
// ../shared/STANDINS.md (a). Declares only the members this project uses.
package com.zego.zegoliveroom.entity;

/** Type only: the stand-in never sends big-room messages. */
public class ZegoBigRoomMessage {
}
