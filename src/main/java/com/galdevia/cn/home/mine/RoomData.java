/*
 * Serializable value object for one room entry, read by MineAdapter to fill a row. startTime holds
 * milliseconds as a long, and lessonSeqId is exposed as the room number. getRoomNumberStr wraps
 * that number in two localized strings for display. bookCoverImgUrl starts at a fixed default
 * address unless it is replaced.
 */
package com.galdevia.cn.home.mine;

import android.content.Context;

import com.galdevia.cn.R;

import java.io.Serializable;

public class RoomData implements Serializable {
    private long roomId;
    private String title;

    private long startTime;
    private int duration;

    private String bookImgUrl;

    private long teachId;
    private String teachName;
    private String teachImgUrl;

    private int studentNum;	// 学生数量
    private long courseId;

    /**
     * This default cover stays until setBookCoverImgUrl is called; passing null there replaces it
     * with null.
     */
    private String bookCoverImgUrl = "http://samplebrand.example/static/purple.jpeg";
    private String bookName;

    private int lessonSeqId;  //room number

    /**
     * MineAdapter reads this: 0 picks the go label and every other value picks the going label.
     * The class has no setter for it, so a new object reports 0.
     */
    private int status;  //0: about to start, 1: started

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Takes an int and widens it into the long field; getStartTime returns the long.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getBookImgUrl() {
        return bookImgUrl;
    }

    public void setBookImgUrl(String bookImgUrl) {
        this.bookImgUrl = bookImgUrl;
    }

    public long getTeachId() {
        return teachId;
    }

    public void setTeachId(long teachId) {
        this.teachId = teachId;
    }

    public String getTeachName() {
        return teachName;
    }

    public void setTeachName(String teachName) {
        this.teachName = teachName;
    }

    public String getTeachImgUrl() {
        return teachImgUrl;
    }

    public void setTeachImgUrl(String teachImgUrl) {
        this.teachImgUrl = teachImgUrl;
    }

    public int getStudentNum() {
        return this.studentNum;
    }

    public void setStudentNum(int num) {
        this.studentNum = num;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    /**
     * The room number and lessonSeqId are the same value under two names.
     */
    public void setRoomNumber(int roomNumber) {
        this.lessonSeqId = roomNumber;
    }

    public int getRoomNumber() {
        return this.lessonSeqId;
    }

    public  int getStatus() {
        return status;
    }

    /**
     * Builds the prefix string, then the number, then the suffix string; e.g. lessonSeqId 3 gives
     * the state_rank_tag text, 3, then the state_end_room text.
     */
    public String getRoomNumberStr(Context context) {
        String result = context.getString(R.string.state_rank_tag) + lessonSeqId + context.getString(R.string.state_end_room); //房间
        return result;
    }

    public String getBookCoverImgUrl() {
        return bookCoverImgUrl;
    }

    public void setBookCoverImgUrl(String bookCoverImgUrl) {
        this.bookCoverImgUrl = bookCoverImgUrl;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
