// Stand-in for the Zego live-room SDK (not served by any registry): see ZegoLiveRoom and stubs/README.md.
// Declares only the members this project uses, plus getters so tests can read the values.
package com.zego.zegoliveroom.constants;

/**
 * Audio/video settings handed to ZegoLiveRoom.setAVConfig. The stand-in renders nothing; it only keeps the values.
 * The level picks starting resolutions from a small table of the stand-in's own (clamped to 0..5).
 */
public class ZegoAvConfig {
    private static final int[][] LEVEL_SIZES = {
            {320, 240}, {352, 288}, {640, 360}, {960, 540}, {1280, 720}, {1920, 1080}
    };

    private final int level;
    private int captureWidth;
    private int captureHeight;
    private int encodeWidth;
    private int encodeHeight;

    public ZegoAvConfig(int level) {
        this.level = level;
        int[] size = LEVEL_SIZES[Math.max(0, Math.min(LEVEL_SIZES.length - 1, level))];
        captureWidth = encodeWidth = size[0];
        captureHeight = encodeHeight = size[1];
    }

    /** Copy, used by ZegoLiveRoom.setAVConfig so the engine keeps the values that were applied. */
    public ZegoAvConfig(ZegoAvConfig other) {
        this.level = other.level;
        this.captureWidth = other.captureWidth;
        this.captureHeight = other.captureHeight;
        this.encodeWidth = other.encodeWidth;
        this.encodeHeight = other.encodeHeight;
    }

    public void setVideoCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void setVideoEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    public int getLevel() {
        return level;
    }

    public int getVideoCaptureResolutionWidth() {
        return captureWidth;
    }

    public int getVideoCaptureResolutionHeight() {
        return captureHeight;
    }

    public int getVideoEncodeResolutionWidth() {
        return encodeWidth;
    }

    public int getVideoEncodeResolutionHeight() {
        return encodeHeight;
    }

    @Override
    public String toString() {
        return "ZegoAvConfig{level=" + level + ", capture=" + captureWidth + "x" + captureHeight
                + ", encode=" + encodeWidth + "x" + encodeHeight + "}";
    }
}
