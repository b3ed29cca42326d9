/*
 * Lazily created singleton that hands out event builders and reports errors to the MobclickAgent
 * analytics API. Each getYoumenObject or getYoumenMapErr call returns a new builder, so parameters
 * from one event never carry into the next.
 */
package com.galdevia.cn.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class YoumenController {
    private static YoumenController mYoumenController;

    private YoumenController(){

    }

    public static YoumenController getInstance(){
        if(mYoumenController == null){
            mYoumenController = new YoumenController();
        }

        return mYoumenController;
    }

    public YoumenObject getYoumenObject(){
        return new YoumenObject();
    }

    public void reportErr(Context context, String param){
        MobclickAgent.reportError(context,param);
    }

    public void reportErr(Context context, Exception e){
        MobclickAgent.reportError(context,e);
    }

    public YoumenMapErr getYoumenMapErr(){
        return new YoumenMapErr();
    }
}
