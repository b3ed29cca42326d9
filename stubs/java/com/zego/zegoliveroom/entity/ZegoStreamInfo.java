// Stand-in for the Zego live-room SDK (not served by any registry): see ZegoLiveRoom and stubs/README.md.
// Declares only the members this project uses.
package com.zego.zegoliveroom.entity;

/** A published stream: userID is the publisher's decimal uid; extraInfo is never null (the stand-in sends ""). */
public class ZegoStreamInfo {
    public String userID;
    public String streamID;
    public String extraInfo = "";
}
