/*
 * Plain mutable pair of a room status code and a current stage id, both ints, with getters and
 * setters and no logic of its own.
 */
package com.galdevia.cn.learnroom.status;

public class RoomStatusMessage {
    private int roomStatus; // 教室状态
    private int currentStageId; // 当前阶段id
    public RoomStatusMessage(int roomStatus, int currentStageId) {
        this.roomStatus = roomStatus;
        this.currentStageId = currentStageId;
    }
    public int getRoomStatus() {
        return roomStatus;
    }
    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }
    public int getCurrentStageId() {
        return currentStageId;
    }
    public void setCurrentStageId(int currentStageId) {
        this.currentStageId = currentStageId;
    }

}
