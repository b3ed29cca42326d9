/*
 * Carries the parameters for opening a landing page, built from an Intent's extras by Init. It
 * holds an id, a type string compared against the four Type constants, a banner id, a title and an
 * optional CourseData. It also holds a paid flag that can only be switched on.
 */
package com.galdevia.cn.landpage.data;

import android.content.Intent;

import com.galdevia.cn.home.course.CourseData;

public class SkipData {

    public static final String TypeProverb = "proverb";
    public static final String TypeIdiom = "idiom";
    public static final String TypeCourse = "course";
    public static final String TypeHelp = "help";

    private long id;
    private String type;
    private long bannerId;
    private String title;

    /**
     * Starts false. Only setCoursePayed sets it, and nothing resets it.
     */
    private boolean coursePayFlag;
    private CourseData courseData;

    public SkipData(long courseId, String type, long bannerId, String title, CourseData data) {
        this.id = courseId;
        this.type = type;
        this.bannerId = bannerId;
        this.title = title;
        this.courseData = data;
    }

    /**
     * Returns true for every instance; no field is inspected.
     */
    public boolean checkValid() {
        return true;
    }

    public static SkipData Init(Intent intent) {
        // Missing long extras default to 0. Missing string extras leave type or title null, and a
        // missing "coursedetail" leaves courseData null.
        long bannerId = intent.getLongExtra("banner_id", 0);
        String bannerType = intent.getStringExtra("banner_type");
        long landId = intent.getLongExtra("banner_land_id", 0);
        String title = intent.getStringExtra("title");
        CourseData courseData = intent.getParcelableExtra("coursedetail");
        // "banner_land_id" becomes id, the constructor's courseId argument.
        return new SkipData(landId, bannerType, bannerId, title, courseData);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * An Intent without "banner_type" leaves type null, which gives false. The == check only
     * short-circuits when type is the same constant instance.
     */
    public boolean isBottomLayoutCanShow() {
        return getType() == TypeCourse || TypeCourse.equals(getType());
    }

    public String getTitle() {
        return title;
    }

    public void setCoursePayed() {
        this.coursePayFlag = true;
    }

    public CourseData getCourseData() {
        return this.courseData;
    }

    public boolean isCoursePayed() {
        return this.coursePayFlag;
    }

    @Override
    public String toString() {
        // Only id, type and bannerId appear. Title, course data and the paid flag are left out.
        return "SkipData{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", bannerId=" + bannerId +
                '}';
    }
}
