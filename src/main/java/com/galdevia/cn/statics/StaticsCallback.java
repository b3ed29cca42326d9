/*
 * BaseCallback subclass whose two failure hooks both report the exception through
 * YoumenController, using the context held by BaseCallback. A successful reply body is ignored.
 */
package com.galdevia.cn.statics;

import android.content.Context;

import com.galdevia.cn.util.BaseCallback;
import com.galdevia.cn.util.YoumenController;

public class StaticsCallback extends BaseCallback {
    public StaticsCallback(Context context) {
        super(context);
    }

    @Override
    public void onHttpFail(int errCode, Exception exception) {
        YoumenController.getInstance().reportErr(mContext, exception);
    }

    @Override
    public void onBusinessFail(int errCode, String errMsg, Exception exception) {
        YoumenController.getInstance().reportErr(mContext, exception);
    }

    @Override
    public void onHttpSucc(String body) throws Exception {

    }
}
