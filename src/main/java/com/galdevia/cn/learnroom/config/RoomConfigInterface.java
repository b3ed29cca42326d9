/*
 * Callback contract for receiving parsed server room settings; RoomConfig implements it.
 */
package com.galdevia.cn.learnroom.config;

public interface RoomConfigInterface {
    public void onReceive(RoomConfigServer config);
}
