/*
 * Lazily created singleton that builds Glide request options for rounded images.
 */
package com.galdevia.cn.util;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class OwnImageContainer {
    private static OwnImageContainer mOwnImageContainer;

    private OwnImageContainer(){

    }

    public static OwnImageContainer getInstance(){
        if(mOwnImageContainer == null){
            mOwnImageContainer = new OwnImageContainer();
        }

        return mOwnImageContainer;
    }

    public RequestOptions getRoundedCornerOptions(int size){
        // size is the corner radius in pixels, and override(300,300) makes Glide size each image
        // to 300 by 300 regardless of the target view.
        return RequestOptions.bitmapTransform(new RoundedCorners(size)).override(300,300);
    }
}
