/*
 * Callbacks that LearnRoomActivity implements: init finished, a timer countdown tick, and quit.
 */
package com.galdevia.cn.learnroom;

public interface LearnRoomInterface {
    void onReceiveInitFinish();
    void onReceiveTimerCountDown();
    void quit();
}
