/*
 * Turns OkHttp's callback into three outcomes: no response or a non-200 status goes to onHttpFail,
 * a 200 whose JSON code is 0 goes to onHttpSucc with the raw body, and anything else goes to
 * onBusinessFail. onFailure and onResponse are final, so subclasses implement only the three
 * hooks, which run on OkHttp's callback thread, not the main thread.
 */
package com.galdevia.cn.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseCallback implements Callback {
    public abstract void onHttpFail(int code, Exception e);
    public abstract void onBusinessFail(int code, String message, Exception e);
    public abstract void onHttpSucc(String content) throws Exception;

    public Context mContext;
    /**
     * Stays -1 unless the two-argument constructor sets it; this class only stores it.
     */
    public int mAddDataFlag;

    public BaseCallback(Context context){
        mContext = context;
        mAddDataFlag = -1;
    }

    public BaseCallback(Context context, int state){
        mContext = context;
        mAddDataFlag = state;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // Code -1 here means no HTTP status was received at all.
        onHttpFail(-1, e);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        if(response.code() == 200){
            // The catch also receives exceptions thrown by onHttpSucc and the failure from a null
            // Gson result on an empty body, reporting both with code -1.
            try {
                ResponseBody resBody = response.body();
                Gson gson = new Gson();
                // The body is read once as a string so the same text is parsed here and handed to
                // onHttpSucc.
                String body = resBody.string();
                BaseApiResult apiResult = gson.fromJson(body, BaseApiResult.class);
                if(apiResult.getCode() == 0){
                    onHttpSucc(body);
                }else{
                    onBusinessFail(apiResult.getCode(), "api code != 0", new Exception("api code != 0"));
                }
            } catch (Exception e) {
                onBusinessFail(-1, e.getMessage(), e);
            }
        }else {
            response.close();
            onHttpFail(response.code(), new Exception("not 200"));
        }
    }

}
