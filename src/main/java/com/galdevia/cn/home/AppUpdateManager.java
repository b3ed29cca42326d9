package com.galdevia.cn.home;

import android.content.Context;

import com.galdevia.cn.util.SharedController;
import com.galdevia.cn.util.Utils;

import java.io.File;
import java.util.Calendar;

/**
 * Singleton created on the first getInstance() call. It keeps no state itself; notice days and
 * version go through SharedController.
 */
public class AppUpdateManager {
    private AppUpdateManager() {

    }

    private static AppUpdateManager mInstance = null;

    public static AppUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppUpdateManager();
        }

        return mInstance;
    }

    /**
     * Prefers app-specific external storage. When getExternalFilesDir returns null (storage
     * unavailable), it falls back to internal files storage.
     */
    public String getFileDownloadDir(Context context) {
        File appDir = context.getExternalFilesDir(null);
        if (appDir != null) {
            return appDir.getAbsolutePath() + Utils.APP_DOWNLOAD_DIR_NAME;
        } else {
            return context.getFilesDir().getAbsolutePath() + Utils.APP_DOWNLOAD_DIR_NAME;
        }
    }

    public String getFileDownloadPath(Context context) {
        return getFileDownloadDir(context) + Utils.APP_DOWNLOAD_NAME;
    }

    public void storeAppVersion(int version) {
        SharedController.getInstance().storeInt(Utils.APP_DOWNLOAD_VERSION, version);
    }

    public int getAppVersion() {
        return SharedController.getInstance().getInt(Utils.APP_DOWNLOAD_VERSION);
    }

    /**
     * Today as year * 1000 + day of year, so each date has its own value.
     */
    private int today() {
        Calendar currentCalendar = Calendar.getInstance();
        return currentCalendar.get(Calendar.YEAR) * 1000 + currentCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Compares the stored day with today(), so only the same date counts as already shown.
     * Example: stored on March 5 makes this false on March 5 only.
     */
    public boolean canShowUpdateDialog() {
        int lastDay = SharedController.getInstance().getInt(Utils.APP_UPDATE_NOTICE_DAY);
        int currentDay = today();
        if (currentDay != lastDay) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canShowInstallDialog() {
        int lastDay = SharedController.getInstance().getInt(Utils.APP_INSTALL_NOTICE_DAY);
        int currentDay = today();
        if (currentDay != lastDay) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores today's date so canShowUpdateDialog() returns false for the rest of the day.
     */
    public void storeHasShowUpdateDialog() {
        int currentDay = today();
        SharedController.getInstance().storeInt(Utils.APP_UPDATE_NOTICE_DAY, currentDay);
    }

    public void storeHasShowInstallDialog() {
        int currentDay = today();
        SharedController.getInstance().storeInt(Utils.APP_INSTALL_NOTICE_DAY, currentDay);
    }
}
