/*
 * Callbacks the controller uses to report stage changes, request a login prompt and read the role.
 */
package com.galdevia.cn.learnroom.status;

/**
 * 教室状态改变回调 或者 状态获取回调
 */
public interface RoomStatusChangeInterface {

    /**
     * 老师进入教室，然后阶段改变
     */
    void teacherOnRoomStageChange(RoomStage prev,RoomStage current,RoomStage next,boolean isRestore);

    void noticeUserLogin();

    int getUserRole();
}
