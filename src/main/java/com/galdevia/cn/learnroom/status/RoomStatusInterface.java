package com.galdevia.cn.learnroom.status;

import java.util.ArrayList;

/**
 * 教室状态
 * 获取当前的状态
 * 获取当前的状态阶段
 * 获取所有的阶段
 */
public interface RoomStatusInterface {

    /**
     * 获取当前状态和阶段信息
     */
    void updateCurrentStatusStage();

    /**
     * 获取所有的阶段信息
     */
    void receiveAllStages(ArrayList<RoomStage> stages);

}
