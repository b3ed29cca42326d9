// Stand-in for the Zego live-room SDK (not served by any registry): see ZegoLiveRoom and stubs/README.md.
// Declares only the members this project uses.
package com.zego.zegoliveroom.entity;

/** Publish quality sample (the stand-in never sends one). */
public class ZegoPublishStreamQuality {
    public int quality;
    public int rtt;
    public int width;
    public int height;
    public double acapFps;
    public double vcapFps;
    public double vencFps;
    public double anetFps;
    public double akbps;
    public double vkbps;
    public double vnetFps;
    public double pktLostRate;
    public boolean isHardwareVenc;
}
