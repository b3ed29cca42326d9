/*
 * Holds one user's profile and classroom figures and moves the login profile to and from
 * SharedController storage. store writes the login fields under "wx_" keys and sets login_flag,
 * and initBySharedPreference reads the same keys back into a new object. storeTempUserInfo and
 * initByTempUser do the same for a smaller temporary record under separate keys. Only name, image
 * URL, source, phone, uid, sex, role and QR URL are persisted, so grade, counters, rank and error
 * fields come back as 0 or "". Role is an int matched against the three Role constants by the
 * is-methods.
 */
package com.galdevia.cn.login;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.R;
import com.galdevia.cn.util.SharedController;

public class Userinfo {
    /**
     * The string fields start as "", but the constructor and setters store whatever they are
     * given, including null.
     */
    private String source = "";
    private  long uid;
    private String name = "";
    private String headimgurl = "";
    private  String phone ="";
    private  int sex;
    private String qrUrl = "";
    private int errcode = 0;
    private String errmsg = "";
    private int grade;
    private int count;
    private int speechNum;
    private int askNum;
    private int flowers;
    private int courseNum;
    private int learnDuration;
    private int rank;
    /**
     * Has no setter, so it is set only by the constructor. The default 0 equals RoleStudent.
     */
    private int role;

    public static final int RoleStudent = 0;
    public static final int RoleTeacher = 1;
    public static final int RoleAssistant = 2;

    /**
     * Sex, grade and the counters are not parameters and start at 0 until their setters run.
     */
    public Userinfo(String name, String headimgurl, String source, long uid, String phone, int role, String qrurl) {
        this.name = name;
        this.headimgurl = headimgurl;
        this.source = source;
        this.uid = uid;
        this.phone = phone;
        this.role = role;
        this.qrUrl = qrurl;
    }

    public String getSource() {
        return source;
    }

    public long getUid() {
        return uid;
    }
    public String getUidStr() {
        return Long.toString(uid);
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGrade() {
        return grade;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    /**
     * The grade number followed by the state_end_grade resource text. For example, grade 3 gives
     * "3" plus that text.
     */
    public String getGradeStr(Context context) {
        String grade =  Integer.toString(this.grade);

        grade += context.getResources().getString(R.string.state_end_grade);
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSpeechNum() {
        return speechNum;
    }

    public void setSpeechNum(int speechNum) {
        this.speechNum = speechNum;
    }

    public int getAskNum() {
        return askNum;
    }

    public void setAskNum(int askNum) {
        this.askNum = askNum;
    }

    public int getFlowers() {
        return flowers;
    }

    public void setFlowers(int flowers) {
        this.flowers = flowers;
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

    /**
     * Logs the value, then returns it in decimal with no unit conversion.
     */
    public String getLearnDurationStr() {

        Log.i("learnapp", "learnDuration = " + learnDuration);
        return Integer.toString(learnDuration);
    }


    public void setLearnDuration(int learnDuration) {
        this.learnDuration = learnDuration;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Role 0 is also the default, so an object built with role 0 reports as a student.
     */
    public boolean isStudent() {
        if(role == Userinfo.RoleStudent){
            return true;
        }else {
            return false;
        }
    }

    public boolean isTeacher() {
        if(role == Userinfo.RoleTeacher){
            return  true;
        }else {
            return false;
        }
    }

    public boolean isAssistant() {
        if(role == Userinfo.RoleAssistant){
            return true;
        }else {
            return false;
        }
    }
    @Override
    public String toString() {
        return "Userinfo{" +
                "source='" + source + '\'' +
                ", uid=" + uid +
                ", name='" + name + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", phone='" + phone + '\'' +
                ", sex=" + sex +
                ", qrUrl='" + qrUrl + '\'' +
                ", errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                ", grade=" + grade +
                ", count=" + count +
                ", speechNum=" + speechNum +
                ", askNum=" + askNum +
                ", flowers=" + flowers +
                ", courseNum=" + courseNum +
                ", learnDuration=" + learnDuration +
                ", rank=" + rank +
                ", role=" + role +
                ", RoleStudent=" + RoleStudent +
                ", RoleTeacher=" + RoleTeacher +
                ", RoleAssistant=" + RoleAssistant +
                '}';
    }

    /**
     * A null phone is false. Otherwise only the length counts: "12345" is false and any
     * 11-character string is true, digits or not.
     */
    public boolean isPhoneBind() {
        if(this.phone == null) {
            return false;
        }
        if(this.phone.length() == 11) {
            return  true;
        }else {
            return false;
        }
    }

    /**
     * Always returns true and does not check whether the writes succeeded. The getString and
     * getLong calls at the end read values back and ignore the results.
     */
    public boolean store() {
        SharedController.getInstance().storeString("wx_nick_name", this.name);
        SharedController.getInstance().storeString("wx_head_img_url", this.headimgurl);
        SharedController.getInstance().storeString("wx_source", this.source);
        SharedController.getInstance().storeString("wx_phone", this.phone);
        SharedController.getInstance().storeLong("wx_uid", this.uid);
        SharedController.getInstance().storeInt("wx_sex", this.sex);
        SharedController.getInstance().storeInt("wx_role", this.role);
        SharedController.getInstance().storeString("wx_qr_url", this.qrUrl);
        SharedController.getInstance().storeBoolean("login_flag", true);
        SharedController.getInstance().getString("wx_nick_name");
        SharedController.getInstance().getString("wx_head_img_url");
        SharedController.getInstance().getLong("wx_uid");
        SharedController.getInstance().getString("wx_source");
        return true;
    }

    /**
     * Sex is restored through its setter because the constructor has no sex parameter. Fields that
     * store does not write stay at their defaults.
     */
    public static Userinfo initBySharedPreference() {
        String name = SharedController.getInstance().getString("wx_nick_name");
        String headImgUrl = SharedController.getInstance().getString("wx_head_img_url");
        long uid = SharedController.getInstance().getLong("wx_uid");
        String source = SharedController.getInstance().getString("wx_source");
        String phone = SharedController.getInstance().getString("wx_phone");
        int sex = SharedController.getInstance().getInt("wx_sex");
        int role = SharedController.getInstance().getInt("wx_role");
        String qrUrl = SharedController.getInstance().getString("wx_qr_url");
        Userinfo userinfo = new Userinfo(name, headImgUrl, source, uid, phone, role, qrUrl);
        userinfo.setSex(sex);
        return userinfo;
    }

    /**
     * Keeps uid and name from this object, but always stores source "update" and a fixed default
     * icon URL. The head image key uses "wx_tmp_", and initByTempUser must read it with the same
     * spelling.
     */
    public void storeTempUserInfo(){
        SharedController.getInstance().storeLong("wx_temp_uid", this.uid);
        SharedController.getInstance().storeString("wx_temp_name", this.name);
        SharedController.getInstance().storeString("wx_temp_source", "update");
        SharedController.getInstance().storeString("wx_tmp_head_img_url", "http://cdn.example/static/default_icon.png");
    }

    /**
     * Phone and QR URL come back as "" and role as 0, so the result is never phone-bound and
     * always reports as a student.
     */
    public static Userinfo initByTempUser() {
        String nickName = SharedController.getInstance().getString("wx_temp_name");
        long uid = SharedController.getInstance().getLong("wx_temp_uid");
        String source = SharedController.getInstance().getString("wx_temp_source");
        String headImgUrl = SharedController.getInstance().getString("wx_tmp_head_img_url");
        return  new Userinfo(nickName, headImgUrl, source, uid,  "", 0, "");
    }
}
