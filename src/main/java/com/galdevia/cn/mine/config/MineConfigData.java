/*
 * Holds the total course count and formats it in parentheses for display, so 12 becomes "(12)".
 */
package com.galdevia.cn.mine.config;

public class MineConfigData {

    private int totalCourseNum;

    public int getTotalCourseNum() {
        return totalCourseNum;
    }

    public void setTotalCourseNum(int totalCourseNum) {
        this.totalCourseNum = totalCourseNum;
    }

    public String getTotalCourseNumStr(){
        return "("+totalCourseNum+")";
    }

}
