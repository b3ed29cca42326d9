/*
 * Lazily created singleton that stores a ZegoLiveRoom instance and a separate init flag. It
 * neither creates nor initialises the SDK; callers supply both through init and setInitStatus.
 */
package com.galdevia.cn.learnroom;

import com.zego.zegoliveroom.ZegoLiveRoom;

public class LiveManager {
    private ZegoLiveRoom mZegoLiveRoom;
    /**
     * Independent of init. Storing an instance does not set it, so callers must call setInitStatus
     * themselves.
     */
    private boolean mZegoInitStatus = false;

    private static LiveManager mLiveManager;

    private LiveManager() {
    }

    public static LiveManager getInstance() {
        if (mLiveManager == null) {
            mLiveManager = new LiveManager();
        }
        return mLiveManager;
    }

    public void init(ZegoLiveRoom zegoLiveRoom) {
        mZegoLiveRoom = zegoLiveRoom;
    }

    public ZegoLiveRoom getZegoLiveRoom() {
        // Returns null until init has been called.
        return mZegoLiveRoom;
    }

    public void setInitStatus(boolean status) {
        this.mZegoInitStatus = status;
    }

    public boolean getInitStatus() {
        return mZegoInitStatus;
    }
}
