/*
 * Callbacks that page modules use to reach their host screen, covering page switching and refresh,
 * the network-error view, login checks, activity launches, permission requests, download progress
 * and the image pager. Methods returning boolean hand the result of a check or request back to the
 * caller.
 */
package com.galdevia.cn.util;

import android.content.Intent;

import com.galdevia.cn.home.Appinfo;

import java.util.ArrayList;

public interface ParentInterface {
    void refresh();
    void switchPage(int position);
    void showNetErr();
    void hideNetErr();
    void showNewAppDialog(Appinfo appinfo);
    void onStartAnimationFinish();
    boolean requestLoginPage();
    boolean checkAndHandleUserLogin();
    void bindPushId();
    void onPageUpdated(int page);
    void skipToActivityForResult(Intent intent, int requestCode);
    void skipToActivity(Intent intent);
    boolean checkAndApplyPermission(int requestCode);
    void onDownloading(int progress);
    void onDownloadSucc();
    void onDownloadFailed(Exception e);
    void onStartPlayFreeMusic();
    void showImagePager(ArrayList<String> paths, int position);
    void hideImagePager();
    boolean checkCalendarPermission(boolean applyPermission);
}
