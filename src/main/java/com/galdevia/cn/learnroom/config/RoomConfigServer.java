/*
 * Carries the room settings the server sends in data.detail, with client-side defaults for any
 * field the reply leaves out. Values are read through getters, and a few of them adjust or derive
 * their result: getMeetApplyAuthorTime repairs a non-positive value, and getEndTime adds the
 * duration to the start time. Only some fields have setters; title, curLessonNum, live_definition,
 * meetApplyAuthorTime and allowUserLoginDuration change only through parsing.
 */
package com.galdevia.cn.learnroom.config;

/**
 * Filled by Gson from data.detail. Gson matches JSON keys to these field names exactly, for
 * example currentStage and live_definition. Gson builds it through the no-arg constructor, so a
 * key missing from the JSON keeps the default written below (0 or null where none is written).
 */
public class RoomConfigServer {

    private int meetApplyAuthorTime = 60 * 1000;

    private int status;
    private int currentStage;
    private String title;

    private long startTime = 2;
    private int duration = 30;//min 默认30分钟

    private int speechDuration = 10;//默认10
    private int askDuration = 2;//默认2
    private int openDuration = 1;//默认1
    private int closeDuration = 5;//默认5

    private int flowNum = 2;//鲜花数，默认2
    private int visitChatFlag = 0;//是否允许参观者聊天的标识 默认0

    private int showFirstStageDuration = 60;

    private int allowUserLoginDuration = 300;
    private int curLessonNum;

    private int live_definition;

    public RoomConfigServer(int status, String meet_added_studentids, String extra_users, String blocked_users, String wx_notice_status, String freeze_users, String discuss_users, int user_desknums, int cur_stage, long starttime, int duration){
    }

    public RoomConfigServer() {
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCurrentStage(int currentStage) {
        this.currentStage = currentStage;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSpeechDuration(int speechDuration) {
        this.speechDuration = speechDuration;
    }

    public void setAskDuration(int askDuration) {
        this.askDuration = askDuration;
    }

    public void setOpenDuration(int openDuration) {
        this.openDuration = openDuration;
    }

    public void setCloseDuration(int closeDuration) {
        this.closeDuration = closeDuration;
    }

    public void setFlowNum(int flowNum) {
        this.flowNum = flowNum;
    }

    public void setVisitChatFlag(int visitChatFlag) {
        this.visitChatFlag = visitChatFlag;
    }

    /**
     * Any value of 0 or below, such as a JSON 0 or -5, is overwritten with 60000 and kept, so
     * later calls return 60000 without checking again.
     */
    public int getMeetApplyAuthorTime() {
        if (meetApplyAuthorTime <= 0){
            meetApplyAuthorTime = 60 * 1000;
        }
        return meetApplyAuthorTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getSpeechDuration() {
        return speechDuration;
    }

    public int getAskDuration() {
        return askDuration;
    }

    public int getOpenDuration() {
        return openDuration;
    }

    public int getCloseDuration() {
        return closeDuration;
    }

    public int getFlowNum() {
        return flowNum;
    }

    public int getVisitChatFlag() {
        return visitChatFlag;
    }

    public int getStatus() {
        return status;
    }

    public int getCurrentStage() {
        return currentStage;
    }

    public int getShowFirstStageDuration() {
        return showFirstStageDuration;
    }

    public String getTitle(){
        return title;
    }

    public void setShowFirstStageDuration(int showFirstStageDuration) {
        this.showFirstStageDuration = showFirstStageDuration;
    }

    /**
     * With startTime 1000 and the default duration of 30 this gives 1000 + 30 * 60 = 2800.
     * duration * 60 is an int product that is widened only when it is added to startTime.
     */
    public long getEndTime(){
        //秒
        return startTime + duration * 60;
    }

    public int getAllowUserLoginDuration() {
        return allowUserLoginDuration;
    }

    public int getCurLessonNum() {
        return curLessonNum;
    }

    public int getLive_definition() {
        return live_definition;
    }

    /**
     * Leaves out live_definition, so that field never appears in the config log line written by
     * RoomConfig.onReceive.
     */
    @Override
    public String toString() {
        return "RoomConfigServer{" +
                "meetApplyAuthorTime=" + meetApplyAuthorTime +
                ", status=" + status +
                ", currentStage=" + currentStage +
                ", title='" + title + '\'' +
                ", startTime=" + startTime +
                ", duration=" + duration +
                ", speechDuration=" + speechDuration +
                ", askDuration=" + askDuration +
                ", openDuration=" + openDuration +
                ", closeDuration=" + closeDuration +
                ", flowNum=" + flowNum +
                ", visitChatFlag=" + visitChatFlag +
                ", showFirstStageDuration=" + showFirstStageDuration +
                ", allowUserLoginDuration=" + allowUserLoginDuration +
                ", curLessonNum=" + curLessonNum +
                '}';
    }
}
