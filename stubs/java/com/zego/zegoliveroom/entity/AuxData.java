// Stand-in for the Zego live-room SDK (not served by any registry): see ZegoLiveRoom and stubs/README.md.
// Declares only the members this project uses.
package com.zego.zegoliveroom.entity;

/** Type only: returned by IZegoLivePublisherCallback.onAuxCallback, never requested by the stand-in. */
public class AuxData {
}
