/*
 * Wraps one private SharedPreferences file in a singleton. init must be called with a Context
 * before any other method, because every store and get looks the file up through mContext. Stores
 * use commit, which writes to disk before returning and so blocks the calling thread. Getters fall
 * back to fixed defaults for missing keys, -1 for numbers and false for booleans, and
 * getBooleanInDefault lets the caller pick the default.
 */
package com.galdevia.cn.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedController {
    private static SharedController mSharedController;
    private Context mContext;

    private SharedController(){

    }

    public static SharedController getInstance(){
        if(mSharedController == null){
            mSharedController = new SharedController();
        }

        return mSharedController;
    }

    /**
     * The Context is kept by the singleton until a later call replaces it.
     */
    public void init(Context context){
        mContext = context;
    }

    public void storeString(String key, String value){
        SharedPreferences xiangshushuo = mContext.getSharedPreferences("xiangshushuo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = xiangshushuo.edit();
        editor.putString(key,value);
        editor.commit();
    }

    public void storeInt(String key, int value){
        SharedPreferences xiangshushuo = mContext.getSharedPreferences("xiangshushuo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = xiangshushuo.edit();
        editor.putInt(key,value);
        editor.commit();
    }

    /**
     * A missing key and a stored -1 both return -1, so callers cannot tell them apart.
     */
    public int getInt(String key){
        SharedPreferences xiangshushuo = mContext.getSharedPreferences("xiangshushuo", Context.MODE_PRIVATE);
        return xiangshushuo.getInt(key,-1);
    }

    public void storeLong(String key, long value){
        SharedPreferences xiangshushuo = mContext.getSharedPreferences("xiangshushuo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = xiangshushuo.edit();
        editor.putLong(key,value);
        editor.commit();
    }

    /**
     * As with getInt, -1 is returned both for a missing key and for a stored -1.
     */
    public long getLong(String key){
        SharedPreferences xiangshushuo = mContext.getSharedPreferences("xiangshushuo", Context.MODE_PRIVATE);
        return xiangshushuo.getLong(key,-1);
    }


    public String getString(String key){
        SharedPreferences xiangshushuo = mContext.getSharedPreferences("xiangshushuo", Context.MODE_PRIVATE);
        return xiangshushuo.getString(key,"");
    }

    public void storeBoolean(String key, boolean value){
        SharedPreferences xiangshushuo = mContext.getSharedPreferences("xiangshushuo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = xiangshushuo.edit();
        editor.putBoolean(key,value);
        editor.commit();
    }

    /**
     * Use getBooleanInDefault(key, true) when a missing key should read as true.
     */
    public boolean getBoolean(String key){
        SharedPreferences xiangshushuo = mContext.getSharedPreferences("xiangshushuo", Context.MODE_PRIVATE);
        return xiangshushuo.getBoolean(key,false);
    }

    public boolean getBooleanInDefault(String key, boolean defaultValue){
        SharedPreferences xiangshushuo = mContext.getSharedPreferences("xiangshushuo", Context.MODE_PRIVATE);
        return xiangshushuo.getBoolean(key,defaultValue);
    }

}
