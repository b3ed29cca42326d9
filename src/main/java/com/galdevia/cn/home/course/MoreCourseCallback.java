/*
 * Handles the HTTP response for a course list and passes the outcome on over EventBus rather than
 * returning it. When the code is 0, it reads data.course into CourseData objects and posts them
 * under "event_home_more_course" together with mAddDataFlag. Either failure path reports the
 * exception through YoumenController and posts "event_error" with its message.
 */
package com.galdevia.cn.home.course;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.util.BaseApiResult;
import com.galdevia.cn.util.BaseCallback;
import com.galdevia.cn.util.MessageEvent;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MoreCourseCallback extends BaseCallback {

    public MoreCourseCallback(Context context, int addDataFlag) {
        super(context, addDataFlag);
    }

    public void onHttpSucc(String resStr) throws Exception {

        Gson gson = new Gson();
        // Parses only the outer result to check the code; any nonzero code ends here and nothing
        // is posted.
        BaseApiResult baseResult = gson.fromJson(resStr, BaseApiResult.class);

        Utils utils = Utils.getInstance();
        if (baseResult.getCode() == 0) {
            Log.i("samplebrand", "MoreCourseCallback resStr = " + resStr);
            // The same string is parsed again as a tree so the nested data object can be walked.
            JsonObject data = utils.getJsonObject(JsonParser.parseString(resStr).getAsJsonObject(), "data");
            JsonArray list = utils.getJsonArray(data, "course");
            // When getJsonArray gives null, nothing is posted and subscribers get no event.
            if (list != null) {
                // TypeToken keeps the ArrayList element type, which a plain Class argument loses
                // through erasure; Gson fills CourseData fields by matching JSON keys to field
                // names.
                Type type = new TypeToken<ArrayList<CourseData>>() {}.getType();
                ArrayList<CourseData> courseList = gson.fromJson(list.toString(), type);
                EventBus.getDefault().post(new MessageEvent("event_home_more_course", courseList, mAddDataFlag));
            }
        }
    }

    public void onHttpFail(int errno, Exception exception) {
        YoumenController.getInstance().reportErr(mContext, exception);
        EventBus.getDefault().post(new MessageEvent("event_error", exception.getMessage()));
    }

    public void onBusinessFail(int businessErr, String imoocMsg, Exception exception) {
        YoumenController.getInstance().reportErr(mContext, exception);
        EventBus.getDefault().post(new MessageEvent("event_error", exception.getMessage()));
    }
}
