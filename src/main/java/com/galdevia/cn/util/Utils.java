package com.galdevia.cn.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galdevia.cn.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Shared helpers: request URL parts, JSON lookups, number and date texts. getInstance may be
 * called before init, but the members that read resources need the context that init keeps.
 */
public class Utils {
    private static Utils mUtils;
    private Context mContext;
    private String mCuid;

    // Appended to the download root and followed by APP_DOWNLOAD_NAME, so it starts and ends with "/".
    public static final String APP_DOWNLOAD_DIR_NAME = "/apk/";
    public static final String APP_DOWNLOAD_NAME = "galdevia.apk";
    // The download is written under this name and renamed to APP_DOWNLOAD_NAME when complete.
    public static final String APP_DOWNLOADING_NAME = "galdevia.apk.download";
    // SharedController int keys.
    public static final String APP_DOWNLOAD_VERSION = "app_download_version";
    public static final String APP_UPDATE_NOTICE_DAY = "app_update_notice_day";
    public static final String APP_INSTALL_NOTICE_DAY = "app_install_notice_day";
    /**
     * The callers only look at the first grant result, so READ_EXTERNAL_STORAGE stays first.
     */
    public static final String[] PERMISSIONS_CAMERA_AND_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private static final String CuidKey = "cuid";

    private Utils() {

    }

    public static synchronized Utils getInstance() {
        if (mUtils == null) {
            mUtils = new Utils();
        }

        return mUtils;
    }

    /**
     * Keeps the application context, used for the API base and the duration texts.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        mContext = appContext != null ? appContext : context;
    }

    /**
     * The API base from the api_base_url string resource, always ending with "/".
     */
    public String getApiCommonPart() {
        String base = mContext.getString(R.string.api_base_url).trim();
        if (!base.endsWith("/")) {
            base += "/";
        }
        return base;
    }

    /**
     * "?uid=<uid>&cuid=<cuid>". The request query from getQueryStr follows directly.
     */
    public String getApiCommonParams(Context context) {
        return "?uid=" + encode(Long.toString(getUid())) + "&cuid=" + encode(getCuid());
    }

    /**
     * The same uid and cuid pairs, as text values (multipart text parts).
     */
    public Map<String, String> getApiCommonParamsMap() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", Long.toString(getUid()));
        params.put("cuid", getCuid());
        return params;
    }

    /**
     * The same pairs in a new mutable map; the caller adds its own fields and posts it as JSON.
     */
    public Map<String, Object> getApiCommonParamsPost(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("cuid", getCuid());
        return params;
    }

    /**
     * Each pair as "&key=value", UTF-8 URL-encoded; a null value is sent empty. An empty map gives "".
     */
    public String getQueryStr(Map<String, ?> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            builder.append("&");
            builder.append(encode(entry.getKey()));
            builder.append("=");
            builder.append(encode(value == null ? "" : String.valueOf(value)));
        }
        return builder.toString();
    }

    /**
     * The member as an object, or null when obj is null or the member is missing, JSON null or
     * not an object.
     */
    public JsonObject getJsonObject(JsonObject obj, String key) {
        if (obj == null || key == null) {
            return null;
        }
        JsonElement element = obj.get(key);
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        return element.getAsJsonObject();
    }

    /**
     * Same as getJsonObject, for arrays.
     */
    public JsonArray getJsonArray(JsonObject obj, String key) {
        if (obj == null || key == null) {
            return null;
        }
        JsonElement element = obj.get(key);
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        return element.getAsJsonArray();
    }

    /**
     * A random device id made on first use and kept in SharedController, so it stays the same
     * across starts.
     */
    public synchronized String getCuid() {
        if (mCuid == null || mCuid.isEmpty()) {
            String cuid = SharedController.getInstance().getString(CuidKey);
            if (cuid == null || cuid.isEmpty()) {
                cuid = UUID.randomUUID().toString();
                SharedController.getInstance().storeString(CuidKey, cuid);
            }
            mCuid = cuid;
        }
        return mCuid;
    }

    public String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Type 1 flowers, 2 times, 3 learn duration in seconds, 6 score, 7 grade; any other type gives
     * the number alone. For example type 1 with 5 gives "5" plus state_end_flower.
     */
    public String getStateMsg(Context context, int type, int value) {
        switch (type) {
            case 1:
                return value + context.getString(R.string.state_end_flower);
            case 2:
                return value + context.getString(R.string.state_end_times);
            case 3:
                return getLearnDurationStr(context, value);
            case 6:
                return value + context.getString(R.string.state_end_score);
            case 7:
                return value + context.getString(R.string.state_end_grade);
            default:
                return Integer.toString(value);
        }
    }

    /**
     * Appends " / " and the learn duration text, e.g. "4次" becomes "4次 / 66分钟".
     */
    public void getStateLearnMsg(int seconds, StringBuilder out) {
        out.append(" / ");
        out.append(getLearnDurationStr(mContext, seconds));
    }

    /**
     * Minutes (seconds / 60) with state_end_minutes; above 60 minutes whole hours with
     * state_end_hour.
     */
    private String getLearnDurationStr(Context context, int seconds) {
        int minutes = seconds / 60;
        if (minutes > 60) {
            return (minutes / 60) + context.getString(R.string.state_end_hour);
        }
        return minutes + context.getString(R.string.state_end_minutes);
    }

    /**
     * "HH:mm-HH:mm" in local time; the end is the start plus duration seconds.
     */
    public String getStartEndByMillSecondDuration(long startMs, int durationS) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        long endMs = startMs + durationS * 1000L;
        return format.format(new Date(startMs)) + "-" + format.format(new Date(endMs));
    }

    /**
     * Month, day and weekday of the start, from the course_start_date format and the week_day_*
     * names, e.g. "3月5日 周四".
     */
    public String getCourseStartDateStr(Context context, long startMs) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMs);
        int[] weekDays = {
                R.string.week_day_sunday,
                R.string.week_day_monday,
                R.string.week_day_tuesday,
                R.string.week_day_wednesday,
                R.string.week_day_thursday,
                R.string.week_day_friday,
                R.string.week_day_saturday
        };
        String weekDay = context.getString(weekDays[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]);
        return context.getString(R.string.course_start_date,
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                weekDay);
    }

    /**
     * "yyyy.MM.dd" of an epoch time in seconds.
     */
    public String getDateStrBySecond(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return format.format(new Date(seconds * 1000L));
    }

    /**
     * "yyyy.MM.dd-MM.dd", or "yyyy.MM.dd-yyyy.MM.dd" when the two years differ.
     */
    public String getStartEndDateByMillSecondDuration(long startMs, long endMs) {
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        Date start = new Date(startMs);
        Date end = new Date(endMs);
        if (yearFormat.format(start).equals(yearFormat.format(end))) {
            SimpleDateFormat dayFormat = new SimpleDateFormat("MM.dd", Locale.getDefault());
            return fullFormat.format(start) + "-" + dayFormat.format(end);
        }
        return fullFormat.format(start) + "-" + fullFormat.format(end);
    }

    /**
     * Countdown text: "HH:mm:ss" from one hour up, "mm:ss" below. Zero or less gives "", which
     * the callers treat as "time is up".
     */
    public String getTimeStrBySecond(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * An 11-digit mobile number starting with 1.
     */
    public boolean isPhoneValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    // A guest without user info counts as uid -1.
    private long getUid() {
        if (GlobalStatus.mUserinfo == null) {
            return -1;
        }
        return GlobalStatus.mUserinfo.getUid();
    }

    private String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
