/*
 * Routes each MessageEvent by its type string to one of four targets: the home, mine or rank page
 * delegate, or the hosting screen through ParentInterface. The payload fields mObject and mExtra
 * are cast to whatever the chosen callback expects, so whoever posts an event must fill them with
 * matching types. The setters fill the targets, and no case checks its target for null, so a
 * target must be set before an event for it arrives. The dispatcher receives nothing until it is
 * registered with EventBus.
 */
package com.galdevia.cn;

import android.util.Log;

import com.galdevia.cn.home.AppUpdateManager;
import com.galdevia.cn.home.Appinfo;
import com.galdevia.cn.home.HomeDelegate;
import com.galdevia.cn.home.banner.BannerItem;
import com.galdevia.cn.home.course.CourseData;
import com.galdevia.cn.home.mine.RoomData;
import com.galdevia.cn.login.Userinfo;
import com.galdevia.cn.mine.MineDelegate;
import com.galdevia.cn.mine.config.MineConfigData;
import com.galdevia.cn.mine.course.MineCourseData;
import com.galdevia.cn.rank.RankDelegate;
import com.galdevia.cn.rank.rank.RankItemData;
import com.galdevia.cn.util.GlobalStatus;
import com.galdevia.cn.util.MessageEvent;
import com.galdevia.cn.util.ParentInterface;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lazily created singleton that forwards the main screen's events from EventBus to the page
 * delegates and to MainActivity. The targets are set before the first event is posted.
 */
public class MessageDispatcher {

    /**
     * Created on the first getInstance call and never reset here.
     */
    private static MessageDispatcher dispatcher;
    private HomeDelegate homeDelegate;
    private MineDelegate mineDelegate;
    private RankDelegate rankDelegate;
    private ParentInterface parentInterface;

    private MessageDispatcher() {

    }

    /**
     * Every call returns the same object once it exists, so targets set through one call are seen
     * by all later callers.
     */
    public static MessageDispatcher getInstance() {
        if (dispatcher == null) {
            dispatcher = new MessageDispatcher();
        }

        return dispatcher;
    }

    /**
     * Each setter replaces any earlier target, and events after that go to the new one.
     */
    public void setHomeDelegate(HomeDelegate delegate) {
        homeDelegate = delegate;
    }

    public void setMineDelegate(MineDelegate delegate) {
        mineDelegate = delegate;
    }

    public void setRankDelegate(RankDelegate delegate) {
        rankDelegate = delegate;
    }

    public void setParentInterface(ParentInterface parent) {
        parentInterface = parent;
    }

    /**
     * Delivered on the main thread in posting order. Subclasses of MessageEvent posted by other
     * screens arrive here too; their types match no case and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent e) {
        Log.i("devlog", "MessageDispatcher type = " + e.mType);

        // A switch on a String compares with equals, and a null mType would throw
        // NullPointerException here.
        switch (e.mType) {
            case "event_start_animation_end":
                parentInterface.onStartAnimationFinish();
                break;
            case "event_start_free_music":
                parentInterface.onStartPlayFreeMusic();
                break;
            case "event_show_neterr":
                parentInterface.showNetErr();
                break;
            case "event_error":
                homeDelegate.onLoadError();
                break;
            case "event_default_userinfo":
                // The delegate reads GlobalStatus.mUserinfo, so it is updated first.
                GlobalStatus.getInstance().setUserInfo((Userinfo) e.mObject);
                // Must follow setUserInfo so the delegate sees the new user.
                homeDelegate.onHomeInitUserInfo();
                break;
            case "event_home_mine":
                homeDelegate.onLoadHomeMineDataFinish((ArrayList<RoomData>) e.mObject);
                break;
            case "event_home_hot_talk":
            case "event_home_more_course":
                // Both types share one handler, which gets the course list from mObject and the
                // Integer from mExtra.
                homeDelegate.onLoadHomeHotDataFinish((ArrayList<CourseData>) e.mObject, (Integer) e.mExtra);
                break;
            case "event_banner":
                homeDelegate.onBannerDataChanged((ArrayList<BannerItem>) e.mObject);
                break;
            case "event_home_init_finish":
                homeDelegate.onHomeInitFinished();
                break;
            case "event_newapp": {
                // A forced update always shows; otherwise the dialog shows once a day.
                Appinfo appinfo = (Appinfo) e.mObject;
                // With getForce() 1 the || short-circuits and canShowUpdateDialog is not called.
                // In both cases the show is recorded before the dialog opens.
                if (appinfo.getForce() == 1 || AppUpdateManager.getInstance().canShowUpdateDialog()) {
                    AppUpdateManager.getInstance().storeHasShowUpdateDialog();
                    parentInterface.showNewAppDialog(appinfo);
                }
                break;
            }
            case "event_newapp_download_progress":
                // mExtra holds the download progress as an Integer.
                parentInterface.onDownloading((Integer) e.mExtra);
                break;
            case "event_newapp_download_succ":
                parentInterface.onDownloadSucc();
                break;
            case "event_newapp_download_fail":
                // mExtra carries the exception of the failed download.
                parentInterface.onDownloadFailed((Exception) e.mExtra);
                break;
            case "event_home_discuss_room":
                homeDelegate.onDiscussMeetSucc((ArrayList<RoomData>) e.mObject);
                break;
            case "event_home_discuss_room_fail":
                // Failure events carry an Integer code in mObject and a String message in mExtra.
                homeDelegate.onDiscussMeetFail((Integer) e.mObject, (String) e.mExtra);
                break;
            case "event_home_visit_room":
                homeDelegate.onListenMeetSucc((ArrayList<RoomData>) e.mObject);
                break;
            case "event_home_visit_room_fail":
                homeDelegate.onListenMeetFail((Integer) e.mObject, (String) e.mExtra);
                break;
            case "event_mine_data":
                // Mine events carry a list or config object in mObject and an Integer in mExtra.
                mineDelegate.onLoadMineMineDataFinish((ArrayList<MineCourseData>) e.mObject, (Integer) e.mExtra);
                break;
            case "event_mine_config_data":
                mineDelegate.onLoadMineConfigDataFinish((MineConfigData) e.mObject, (Integer) e.mExtra);
                break;
            case "event_rank_init_asks":
                // Asks data goes to the speech handlers and course data to the flower handlers,
                // here and in the mine cases below.
                rankDelegate.onRankInitSpeechData((ArrayList<RankItemData>) e.mObject);
                break;
            case "event_rank_init_courses":
                rankDelegate.onRankInitFlowerData((ArrayList<RankItemData>) e.mObject);
                break;
            case "event_rank_init_total":
                rankDelegate.onRankInitTotalData((ArrayList<RankItemData>) e.mObject);
                break;
            case "event_rank_mine_asks":
                rankDelegate.onRankMineSpeechData((RankItemData) e.mObject);
                break;
            // A poster must use this type string exactly as written, or the event matches no case.
            case "event_rank_mime_courses":
                rankDelegate.onRankMineFlowerData((RankItemData) e.mObject);
                break;
            case "event_rank_mine_total":
                rankDelegate.onRankMineTotalData((RankItemData) e.mObject);
                break;
            case "event_rank_init_data":
                rankDelegate.onRankInitDataSucc();
                break;
            case "event_rank_more":
                rankDelegate.onRankMoreData((ArrayList<RankItemData>) e.mObject, (Integer) e.mExtra);
                break;
            case "event_rank_error":
                rankDelegate.onLoadError();
                // An unmatched type falls out of the switch without effect.
                break;
        }
    }
}
