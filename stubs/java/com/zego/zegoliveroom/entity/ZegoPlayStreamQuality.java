// Stand-in for the Zego live-room SDK (not served by any registry): see ZegoLiveRoom and stubs/README.md.
// Declares only the members this project uses.
package com.zego.zegoliveroom.entity;

/** Play quality sample (the stand-in never sends one). */
public class ZegoPlayStreamQuality {
    public int quality;
    public int rtt;
    public int width;
    public int height;
    public double adecFps;
    public double adjFps;
    public double anetFps;
    public double akbps;
    public double vkbps;
    public double vnetFps;
    public double pktLostRate;
    public boolean isHardwareVdec;
}
