/*
 * Fixed client-side defaults that RoomConfig reads through its getters; every field is final, so
 * each instance holds the same values.
 */
package com.galdevia.cn.learnroom.config;

public class RoomConfigDefault {
    public final boolean AudienceCreateRoomFlag = true;
    public final boolean UserStateUpdateFlag = true;
    public final boolean EnableVideo = true;
    public final boolean FrontFlag = true;
    public final boolean EnableBeauty = true;

    public final int[] WhitenLevels = new int[]{0, 1, 2, 3, 5};
    public final int DefaultWhitenLevel = 4;
    public final int DefaultRotation = 90;

    public final int DefaultAECModeAggressive = 0;
}
