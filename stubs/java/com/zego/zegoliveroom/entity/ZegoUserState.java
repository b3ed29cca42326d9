// Stand-in for the Zego live-room SDK (not served by any registry): see ZegoLiveRoom and stubs/README.md.
// Declares only the members this project uses.
package com.zego.zegoliveroom.entity;

/** A user join/leave entry: updateFlag 1 joined, 2 left. */
public class ZegoUserState {
    public String userID;
    public String userName;
    public int updateFlag;
}
