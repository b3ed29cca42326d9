/*
 * Holds one ranked user as Gson fills it from a server item. Since no naming annotations are
 * present, the JSON keys must match the field names. The raw int getters feed
 * RankCategoryData.getLastValue and Utils formatting, while the Context overloads append a
 * localized suffix string. RankCategoryData overwrites rank for every entry except the user's own
 * entry among the rest.
 */
package com.galdevia.cn.rank.rank;

import android.content.Context;

import com.galdevia.cn.R;
import com.galdevia.cn.util.Utils;

public class RankItemData {

    private String headimgurl;
    /**
     * Compared with GlobalStatus.mUserinfo's uid to find the signed-in user's entry.
     */
    private long uid;
    private String name;
    private int grade;
    private int count;
    private int rank;
    private int courseNum;
    private int learnDuration;
    private int flowers;
    private int askNum;
    private int speechNum;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * Example: grade 3 gives "3" followed by the state_end_grade string.
     */
    public String getGrade(Context context) {
        return grade + context.getString(R.string.state_end_grade);
    }

    /**
     * Builds the course count, then the times suffix, then the duration text from
     * Utils.getStateLearnMsg.
     */
    public String getCourseDura(Context context) {
        Utils utils = Utils.getInstance();
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(courseNum);
        strBuilder.append(context.getString(R.string.state_end_times));
        // 课程时长
        utils.getStateLearnMsg(learnDuration, strBuilder);
        return strBuilder.toString();
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getCount() {
        return count;
    }

    public String getCount(Context context) {
        return count  + context.getString(R.string.state_end_score);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public int getLearnDuration() {
        return learnDuration;
    }

    public void setLearnDuration(int learnDuration) {
        this.learnDuration = learnDuration;
    }

    public int getFlowers() {
        return flowers;
    }

    public String getFlower(Context context) {
        return flowers + context.getString(R.string.state_end_flower);
    }

    public void setFlowers(int flowers) {
        this.flowers = flowers;
    }

    public int getAskNum() {
        return askNum;
    }

    public void setAskNum(int askNum) {
        this.askNum = askNum;
    }

    public int getSpeechNum() {
        return speechNum;
    }

    public void setSpeechNum(int speechNum) {
        this.speechNum = speechNum;
    }

    public String getSpeech(Context context) {
        return speechNum + context.getString(R.string.state_end_times);
    }

    // 测试数据
    public static RankItemData getInstance() {
        RankItemData data = new RankItemData();
        data.setHeadimgurl("http://images.example/static/49246.png");
        data.setAskNum(2);
        data.setSpeechNum(3);
        data.setCount(1399);
        data.setFlowers(5);
        data.setGrade(3);
        data.setLearnDuration(3000);
        return data;
    }

    @Override
    public String toString() {
        return "RankItemData{" +
                "headimgurl='" + headimgurl + '\'' +
                ", uid=" + uid +
                ", name='" + name + '\'' +
                ", grade=" + grade +
                ", count=" + count +
                ", rank=" + rank +
                ", courseNum=" + courseNum +
                ", learnDuration=" + learnDuration +
                ", flowers=" + flowers +
                ", askNum=" + askNum +
                ", speechNum=" + speechNum +
                '}';
    }
}
