/*
 * Base class for page modules hosted by a screen: subclasses must implement creation with the
 * activity and its ParentInterface, plus show, hide, start, stop and destroy. The many other
 * methods are empty hooks grouped by home, mine and rank pages, so a module overrides just the
 * events its page receives. Only the two meet-failure handlers have default behavior: they log an
 * analytics event and then show a toast chosen by the failure code.
 */
package com.galdevia.cn.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galdevia.cn.MainPageItem;
import com.galdevia.cn.R;
import com.galdevia.cn.home.banner.BannerItem;
import com.galdevia.cn.home.course.CourseData;
import com.galdevia.cn.home.mine.RoomData;
import com.galdevia.cn.mine.config.MineConfigData;
import com.galdevia.cn.mine.course.MineCourseData;
import com.galdevia.cn.rank.rank.RankItemData;

import java.util.ArrayList;

public abstract class BaseModule {
    /**
     * Supplied once in the constructor and used for string lookups, toasts and analytics commits
     * in the default failure handlers.
     */
    protected Context mContext;

    public BaseModule(Context context){
        mContext = context;
    }

    public abstract void onCreate(Activity activity, ParentInterface parentInterface);
    public abstract void onShow(MainPageItem item);
    public abstract void onHide();
    public abstract void onStart();
    public abstract void onStop();
    public abstract void onDestroy();

    //event
    public void networkRefresh(){}
    /**
     * Default hooks are no-ops, so calling one on a module that does not override it does nothing.
     */
    public void updateUserInfo(){}
    public void onPermissionFinish(int requestCode, String[] permissions, int[] grantResults){}
    public void initView(View view){}
    public void onLoadError(){}

    //--------------------------------------------------------home----------------------------------------------------------//
    public void onHomeInitFinished(){}
    public void onHomeInitUserInfo(){}
    public void onBannerDataChanged(ArrayList<BannerItem> bannerItems){}
    public void setButtonSelected(int type){}
    public void onLoadHomeHotDataFinish(ArrayList<CourseData> courseDataArrayList, int maxPages){}
    public void onShowNetErr(){}
    public void onLoadHomeMineDataFinish(ArrayList<RoomData> roomData){}
    public void onPraiseSucc(int position){}
    public void onUnPraiseSucc(int position){}
    public void onMeetCancelFail(){}
    public void onActionCancelFail(){}
    public void onDiscussMeetSucc(ArrayList<RoomData> talkInitInfo){}
    public void onListenMeetSucc(ArrayList<RoomData> talkInitInfo){}
    public void onRoomStatusChange(int oldStatus, int newStatus){}
    /**
     * The analytics event is committed before the switch, so every code is logged, including -3,
     * which shows no toast. Example: type 4 sends btname "DiscussFail" with type "code_4" under
     * "PageMain", then shows the long R.string.home_discuss_full message.
     */
    public void onDiscussMeetFail(int type, String errMsg){
        YoumenController.getInstance().getYoumenObject().addButton("DiscussFail")
                .addType("code_" + type)
                .commit(mContext,"PageMain");

        // Codes 3 and 4 get long toasts, -1 a short retry message, and any code not listed, such
        // as 0 or 500, the short server-error message.
        switch (type){
            case -3:
                break;
            // 活动参与者达到上限
            case 4:
                Toast.makeText(mContext, mContext.getString(R.string.home_discuss_full), Toast.LENGTH_LONG).show();
                break;
            //获取房间异常
            case 3:
                Toast.makeText(mContext, mContext.getString(R.string.home_discuss_err), Toast.LENGTH_LONG).show();
                break;
            //网络异常
            case -1:
                Toast.makeText(mContext, mContext.getString(R.string.net_err_retry), Toast.LENGTH_SHORT).show();
                break;
            //服务器异常
            default:
                Toast.makeText(mContext, mContext.getString(R.string.net_err_server), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Same flow as onDiscussMeetFail but with btname "ListenFail" and no case for 4, so a code of
     * 4 here falls through to the default server-error toast.
     */
    public void onListenMeetFail(int type, String errMsg){
        YoumenController.getInstance().getYoumenObject().addButton("ListenFail")
                .addType("code_" + type)
                .commit(mContext,"PageMain");

        switch (type){
            case -3:
                break;
            //获取房间异常
            case 3:
                Toast.makeText(mContext, mContext.getString(R.string.home_discuss_err), Toast.LENGTH_LONG).show();
                break;
            //网络异常
            case -1:
                Toast.makeText(mContext, mContext.getString(R.string.net_err_retry), Toast.LENGTH_SHORT).show();
                break;
            //服务器异常
            default:
                Toast.makeText(mContext, mContext.getString(R.string.net_err_server), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    //--------------------------------------------------------mine----------------------------------------------------------//
    public void onLoadMineMineDataFinish(ArrayList<MineCourseData> mineCourseDataArrayList, int maxPages){}
    public void onLoadMineConfigDataFinish(MineConfigData mineConfigData, int state){}

    //--------------------------------------------------------rank----------------------------------------------------------//
    public void onRankInitDataSucc(){}
    public void onRankInitSpeechData(ArrayList<RankItemData> data){}
    public void onRankInitFlowerData(ArrayList<RankItemData> data){}
    public void onRankInitTotalData(ArrayList<RankItemData> data){}
    public void onRankMoreData(ArrayList<RankItemData> data, int type){}
    public void refresh(int type){}
    public void onRankMineFinish(){}
    public void onRankMineSpeechData(RankItemData mineItemData){}
    public void onRankMineFlowerData(RankItemData mineItemData){}
    public void onRankMineTotalData(RankItemData mineItemData){}

}
