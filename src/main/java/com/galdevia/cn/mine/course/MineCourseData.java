/*
 * Holds one enrolled course as shown in the course list: schedule, stats, book details and amounts
 * in hundredths, with getters that derive display values. getEndTime never returns a time before
 * the start, and the string getters format the discount and the lesson progress.
 */
package com.galdevia.cn.mine.course;

import android.content.Context;

import com.galdevia.cn.R;

public class MineCourseData {
    private long courseId;
    private String title;
    private long startTime;
    private long endTime;
    private int duration;
    private int joinDays;
    private int flower;
    private int speech;
    private int ask;
    private int learnDuration;
    /**
     * The adapter reads this to pick the badge: 1 and 2 are distinct states, and every other value
     * shares the default badge.
     */
    private int courseState;
    private String bookimgurl;
    private String bookName;
    private int lessonNum;
    private int amount_original;
    private int discount_amount;
    private String invite_url;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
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
     * Clamps to the start time, so an end of 0 with a start of 1700 yields 1700 and the displayed
     * range never runs backwards.
     */
    public long getEndTime() {
        return endTime < startTime ? startTime : endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getJoinDays() {
        return joinDays;
    }

    public void setJoinDays(int joinDays) {
        this.joinDays = joinDays;
    }

    public int getFlower() {
        return flower;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }

    public int getSpeech() {
        return speech;
    }

    public void setSpeech(int speech) {
        this.speech = speech;
    }

    public int getAsk() {
        return ask;
    }

    public void setAsk(int ask) {
        this.ask = ask;
    }

    public int getLearnDuration() {
        return learnDuration;
    }

    public void setLearnDuration(int learnDuration) {
        this.learnDuration = learnDuration;
    }

    public int getCourseState() {
        return courseState;
    }

    public void setCourseState(int courseState) {
        this.courseState = courseState;
    }

    public String getBookimgurl() {
        return bookimgurl;
    }

    public void setBookimgurl(String bookimgurl) {
        this.bookimgurl = bookimgurl;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public int getDiscount_amount() {
        return discount_amount;
    }

    public int getAmount_original() {
        return amount_original;
    }

    /**
     * Float division keeps the fraction: 1250 gives "12.5" and 1200 gives "12.0", since
     * Float.toString always prints at least one decimal digit.
     */
    public String getDiscount_amountStr(){
        return Float.toString(discount_amount/100f);
    }

    public String getInvite_url() {
        return invite_url;
    }

    /**
     * Joins days joined, lesson count and a localized suffix: joinDays 3 and lessonNum 10 give
     * "3/10" followed by the state_end_room string.
     */
    public String getLessonNumStr(Context mContext){
        String state_end_room = mContext.getString(R.string.state_end_room);
        return joinDays+"/"+lessonNum+state_end_room;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }


}
