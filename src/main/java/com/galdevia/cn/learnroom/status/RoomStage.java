/*
 * Holds one lesson stage: its id, message, actions, type, duration and flower budgets, plus a
 * start time stamped whenever the stage becomes current. The controller looks stages up by id and
 * calls updateStartTime when it moves to one. It then uses getStageGoingMsg for the message with
 * the time remaining. It uses getFlowerNum for the flowers left after addUsedFlowerNum has
 * recorded those spent.
 */
package com.galdevia.cn.learnroom.status;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.R;
import com.galdevia.cn.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 上课阶段所有设置
 */
public class RoomStage {
    private long id;
    private String msg;
    private ArrayList<String> actions;
    private int type ;
    private int duration; // 持续时间.单位秒
    /**
     * Seconds since the epoch, set only by updateStartTime; zero until that is called.
     */
    private long startTime;
    private int flowerNum;
    private int teacherFlowerNum;
    /**
     * A single used counter, subtracted from both the teacher and the student budget.
     */
    private int flowerNumUsed;
    private int animId;

    /**
     * Values of type that mark the first and the last stage; any other value means a middle stage.
     */
    private final int StageTypeStart = 1;
    private final int StageTypeEnd = 2;
    static public final int StageIDDefault = 0;
    static public String DefaultStageMsg = "课程未开始";

    /**
     * Placeholder stage with id 0 and the not-started message; the controller starts with one of
     * these before real stages arrive.
     */
    public RoomStage( ) {
        this.id = StageIDDefault;
        this.msg = DefaultStageMsg;
        this.actions = new ArrayList<String>();
    }

    public RoomStage( int stageID,String stageMsg,ArrayList<String> actions) {
        this.id = stageID;
        this.msg = stageMsg;
        this.actions = actions;
    }

    public long getStageID() {
        return id;
    }

    public int getAnimId() {
        return animId;
    }

    public String getStageMsg() {
        return msg;
    }

    public boolean isStartStage() {
        return type == StageTypeStart;
    }

    public boolean isEndStage() {
        return type == StageTypeEnd;
    }

    public ArrayList<String> getActions() {
        return actions;
    }

    public void addUsedFlowerNum(int num) {
        this.flowerNumUsed += num;
    }

    public int getType() {
        return type;
    }

    public int getFlowerNum(boolean isTeacher) {
        Log.i("learnroom","RoomStageGetFlowerNum isTeacher = "+isTeacher+
                " teacherFlowerNum = "+teacherFlowerNum+
                " flowNumUsed = "+flowerNumUsed+
                " flowerNum = "+flowerNum);
        // Example: teacherFlowerNum 10, flowerNum 5 and 3 used gives 7 for the teacher and 2 for a
        // student; the result goes negative when more are used than budgeted.
        int all = isTeacher? teacherFlowerNum:flowerNum;
        return all - flowerNumUsed;
    }

    public void updateStartTime() {
        startTime = Calendar.getInstance().getTimeInMillis()/1000;
    }

    public String getStageGoingMsg(Context context) {
        long current = Calendar.getInstance().getTimeInMillis()/1000;
        // Seconds left = start + duration - now; for example, start 1000, duration 300 and now
        // 1200 gives 100.
        int remainingTime = (int)(startTime + duration - current);
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(msg);
        // Once the stage has run past its duration, only the bare message is returned.
        if (remainingTime > 0) {
            stringBuilder.append(context.getString(R.string.learnroom_state_stage_left));
            stringBuilder.append(
                    Utils.getInstance().getTimeStrBySecond(startTime + duration - current));
        }
        return stringBuilder.toString();
    }

    @Override
    public String toString() {
        return "RoomStage{" +
                "id=" + id +
                ", msg='" + msg + '\'' +
                ", actions=" + actions +
                ", type=" + type +
                ", duration=" + duration +
                ", startTime=" + startTime +
                ", flowerNum=" + flowerNum +
                ", teacherFlowerNum=" + teacherFlowerNum +
                ", flowerNumUsed=" + flowerNumUsed +
                ", animId=" + animId +
                ", StageTypeStart=" + StageTypeStart +
                ", StageTypeEnd=" + StageTypeEnd +
                '}';
    }
}
