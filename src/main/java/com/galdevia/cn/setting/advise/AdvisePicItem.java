/*
 * One grid tile: the uploaded image URL, "" for the plus tile, and its type. Both are set in the
 * constructor, and the class has no setters.
 */
package com.galdevia.cn.setting.advise;

public class AdvisePicItem {
    private String mUrl;
    private int mType;

    public AdvisePicItem(String url,int type){
        mUrl = url;
        mType = type;
    }

    public int getType(){
        return mType;
    }

    public String getImgUrl(){
        return mUrl;
    }

    @Override
    public String toString(){
        return "AdvisePicItem{" + "mUrl='" +mUrl+'\''+", mType="+mType+'}';
    }
}
