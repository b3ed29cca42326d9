/*
 * Holds process-wide login state: a lazily created singleton keeps the config, while the user,
 * login flag and push id sit in static fields. init reads "login_flag" through SharedController,
 * so SharedController must already have a Context, and builds the user from stored preferences or
 * as a temporary user. setUserInfo writes into that existing user object, so init or unLogin has
 * to run first.
 */
package com.galdevia.cn.util;

import android.util.Log;

import com.galdevia.cn.home.Config;
import com.galdevia.cn.login.Userinfo;

public class GlobalStatus {
    private static GlobalStatus mGlobalStatus;
    public Config mConfig;

    public static Userinfo mUserinfo;
    public static boolean mLoginStatus;
    public static String mPushId = "";

    private GlobalStatus() {

    }

    public static GlobalStatus getInstance() {
        if (mGlobalStatus == null) {
            mGlobalStatus = new GlobalStatus();
        }

        return mGlobalStatus;
    }

    public void init() {
        mLoginStatus = SharedController.getInstance().getBoolean("login_flag");

        if (mLoginStatus) {
            mUserinfo = Userinfo.initBySharedPreference();
        } else {
            mUserinfo = Userinfo.initByTempUser();
        }
    }

    public void setConfig(Config config){
        mConfig = config;
    }

    public Config getConfig(){
        return mConfig;
    }

    /**
     * Copies fields into the current object instead of replacing it, so code holding the mUserinfo
     * reference sees the new values.
     */
    public void setUserInfo(Userinfo info) {
        Log.i("xiangshuyan","GlobalStatusSetUserInfo info = " + info);
        mUserinfo.setUid(info.getUid());
        mUserinfo.setName(info.getName());
        mUserinfo.setHeadimgurl(info.getHeadimgurl());

        mUserinfo.setAskNum(info.getAskNum());
        mUserinfo.setCount(info.getCount());
        mUserinfo.setCourseNum(info.getCourseNum());
        mUserinfo.setFlowers(info.getFlowers());
        mUserinfo.setGrade(info.getGrade());
        mUserinfo.setLearnDuration(info.getLearnDuration());
        mUserinfo.setRank(info.getRank());
        mUserinfo.setSpeechNum(info.getSpeechNum());
        if (!mLoginStatus) mUserinfo.storeTempUserInfo(); // the temp keys hold the guest, read back on logout
    }

    /**
     * Clears the flag both in memory and in preferences, then replaces the user with a fresh
     * temporary one and persists it.
     */
    public void unLogin() {
        mLoginStatus = false;
        SharedController.getInstance().storeBoolean("login_flag", false);
        mUserinfo = Userinfo.initByTempUser();
        mUserinfo.storeTempUserInfo();
    }

    @Override
    public String toString() {
        return "";
    }
}
