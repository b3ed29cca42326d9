/*
 * A BaseCallback whose three handlers, for success, HTTP failure and business failure, all do
 * nothing, so any result of its request is ignored.
 */
package com.galdevia.cn.home;

import android.content.Context;

import com.galdevia.cn.util.BaseCallback;

public class BindPushIdCallback extends BaseCallback {
    public BindPushIdCallback(Context context) {
        super(context);
    }

    @Override
    public void onHttpSucc(String resStr) throws Exception {

    }

    @Override
    public void onHttpFail(int code, Exception e) {

    }

    @Override
    public void onBusinessFail(int bizCode, String resStr, Exception e) {

    }
}
