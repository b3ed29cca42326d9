/*
 * Plain holder for one discussion room's data: room id, theme, book details, user counts, start
 * time, duration limit, type, uid and status. Most fields have getters only; just stime, theme,
 * bookName, status and uid can be set here.
 */
package com.galdevia.cn.home;

public class HomeTalkBaseData {
    private int roomid;
    private String theme;
    private String bookImg;
    private String bookName;
    private String bookId;
    private String bookAuthor;
    private String note;
    private int maxUserNum;
    private int userNum;
    private long stime;
    /**
     * Defaults to 3600, and no setter in this class changes it.
     */
    private int maxDuration = 3600;
    private int type;
    private int uid;
    private int status;

    public int getRoomid() {
        return roomid;
    }

    public String getTheme() {
        return theme;
    }

    public String getBookImg() {
        return bookImg;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getNote() {
        return note;
    }

    public int getMaxUserNum() {
        return maxUserNum;
    }

    public int getUserNum() {
        return userNum;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Lists every field with its name, quoting the string fields, for logging.
     */
    @Override
    public String toString() {
        return "HomeTalkBaseData{" +
                "roomid=" + roomid +
                ", theme='" + theme + '\'' +
                ", bookImg='" + bookImg + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookId='" + bookId + '\'' +
                ", bookAuthor='" + bookAuthor + '\'' +
                ", note='" + note + '\'' +
                ", maxUserNum=" + maxUserNum +
                ", userNum=" + userNum +
                ", stime=" + stime +
                ", maxDuration=" + maxDuration +
                ", type=" + type +
                ", uid=" + uid +
                ", status=" + status +
                '}';
    }
}
