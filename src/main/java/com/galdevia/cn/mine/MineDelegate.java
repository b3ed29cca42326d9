/*
 * Drives the "mine" page: it binds header views and a paged course list, fills the header from
 * GlobalStatus user info, and routes clicks to login, settings, profile, a learning room (after a
 * permission check) or a share through the WeChat SDK. Course pages go out via requestMineData
 * with a type tag and come back through onLoadMineMineDataFinish, where type 0 replaces the list
 * and type 1 appends to it. mLastMaxStamp is the paging cursor that ties the two together.
 * onCreate and initView must run before updateUserInfo, onShow or any click, since those use the
 * bitmap and views they set.
 */
package com.galdevia.cn.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdevia.cn.MainPageItem;
import com.galdevia.cn.R;
import com.galdevia.cn.home.CalendarController;
import com.galdevia.cn.home.HomeTalkBaseData;
import com.galdevia.cn.learnroom.LearnRoomActivity;
import com.galdevia.cn.login.webchat.WebChat;
import com.galdevia.cn.mine.config.MineConfigData;
import com.galdevia.cn.mine.course.MineAdapter;
import com.galdevia.cn.mine.course.MineCourseData;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.setting.ProfileActivity;
import com.galdevia.cn.setting.SettingActivity;
import com.galdevia.cn.statics.StaticsController;
import com.galdevia.cn.util.BaseModule;
import com.galdevia.cn.util.BitmapUtils;
import com.galdevia.cn.util.GlobalStatus;
import com.galdevia.cn.util.ParentInterface;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MineDelegate extends BaseModule implements View.OnClickListener{
    private static final String TAG = "MineDelegate";
    private ParentInterface mParent;
    private Context mContext;
    private ImageView mMineHeaderSetting, mMineHeaderUserRole;
    private View mMineUserIconLayout;
    private CircleImageView mMineUserIcon;
    private TextView mMineUserName, mMineLogin, mMineUserLevel, mMineCourseNum;
    private ImageView mMineUserSex;
    private XRecyclerView mMineActListView;
    private MineAdapter mMineAdapter;
    /**
     * The adapter is built with this same list instance, so updates must clear or add in place and
     * then notify; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<MineCourseData> mMineDataList = new ArrayList<>();
    /**
     * Page size sent to the server, and also the threshold for "no more data": a page shorter than
     * this ends paging.
     */
    private int mLimit = 10;
    private long mLastMinStamp = Integer.MAX_VALUE;
    /**
     * Paging cursor: the start time of the last item received, sent as laststamp on load-more;
     * Long.MAX_VALUE means "start from the newest".
     */
    private long mLastMaxStamp = Long.MAX_VALUE;
    /**
     * Remembered so that initView can restore the list's no-more footer when the view is rebuilt
     * after the last page was already reached.
     */
    private boolean mLastNoMoreDataFlag = false;
    private Utils mUtils;
    private StaticsController staticsController;
    /**
     * Held in a field because a room click may have to wait for a permission result;
     * onPermissionFinish then opens the room using this saved id.
     */
    private int mRoomId;
    private Bitmap mBookBitmap;

    public MineDelegate(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreate(Activity activity, ParentInterface parent) {
        mParent = parent;
        staticsController = StaticsController.getInstance();
        // Decoded once here and reused as the thumbnail for every share in onClick; shares before
        // onCreate would pass null.
        mBookBitmap = BitmapUtils.fromDrawable(mContext.getDrawable(R.mipmap.icon_share));
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mMineHeaderUserRole = view.findViewById(R.id.mMineHeaderUserRole);
        mMineUserIcon = view.findViewById(R.id.mMineUserIcon);
        mMineUserIconLayout = view.findViewById(R.id.mMineUserIconLayout);
        mMineUserName = view.findViewById(R.id.mMineUserName);
        mMineLogin = view.findViewById(R.id.mMineLogin);
        mMineActListView = view.findViewById(R.id.mMineActListView);
        mMineHeaderSetting = view.findViewById(R.id.mMineHeaderSetting);
        mMineUserSex = view.findViewById(R.id.mMineUserSex);
        mMineUserLevel = view.findViewById(R.id.mMineUserLevel);
        mMineCourseNum = view.findViewById(R.id.mMineCourseNum);
        mMineAdapter = new MineAdapter(mContext, mMineDataList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMineActListView.setLayoutManager(layoutManager);
        mMineActListView.setAdapter(mMineAdapter);
        LoadingListener mLoadingListener = new MineDelegate.LoadingListener();
        mMineActListView.setLoadingListener(mLoadingListener);
        mMineActListView.setRefreshProgressStyle(1);
        mMineActListView.setLimitNumberToCallLoadMore(2);

        //change footer text
        mMineActListView.setFootViewText(mContext.getString(R.string.loading_note), "  ");
        mMineLogin.setOnClickListener(this);
        mMineHeaderSetting.setOnClickListener(this);
        mMineUserIconLayout.setOnClickListener(this);
        mMineUserName.setOnClickListener(this);
        mUtils = Utils.getInstance();
        // Reapplies the end-of-list state carried over from an earlier load, since a freshly found
        // view starts without it.
        if (mLastNoMoreDataFlag) {
            mMineActListView.setNoMore(true);
        }
        // Runs last because it writes into the views looked up above.
        updateUserInfo();
    }

    @Override
    public void onShow(MainPageItem mainPageItem) {
        // Reloads only when the page item asks for it: the cursor is reset so the request fetches
        // the newest page as type 0, replacing the list. The header is refreshed on every show
        // regardless.
        if (mainPageItem != null && mainPageItem.needUpdate()) {//request new data
            mLastMaxStamp = Long.MAX_VALUE;
            requestMineData(mLimit, 0, mLastMaxStamp, 0);
            queryCalendar();
        }
        updateUserInfo();
    }

    @Override
    public void onHide() {
        // Returns the list to its top so the next show starts at the first item.
        mMineActListView.scrollToPosition(0);
        Log.i(TAG, "MineDelegate onHide");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mMineLogin) {
            staticsController.mineLoginClick(mContext);
            mParent.requestLoginPage();
        } else if (v.getId() == R.id.mMineCourseLayout) {
            // Both tags are unboxed straight to int, so the adapter must set them as Integers on
            // this view; a missing tag would throw on unboxing.
            int status = (int) v.getTag(R.string.mine_item_tag_status);
            mRoomId = (int) v.getTag(R.string.home_item_tag_roomid);
            // When the permission is not yet held, the room is not opened here; the parent reports
            // the answer to onPermissionFinish under the same code 49, which opens it then.
            if (!mParent.checkAndApplyPermission(49)) {
                return;
            }
            handleRoomdetailOnPermissionAgreed();
        } else if (v.getId() == R.id.mMineHeaderSetting) {
            staticsController.mineSettingClick(mContext);
            // Settings open only for a logged-in user; otherwise the parent runs its login
            // handling instead.
            if (GlobalStatus.mLoginStatus) {
                Intent intent = new Intent();
                intent.setClass(mContext, SettingActivity.class);
                mParent.skipToActivityForResult(intent, 19);
            } else {
                mParent.checkAndHandleUserLogin();
            }

        } else if (v.getId() == R.id.mMineUserIconLayout || v.getId() == R.id.mMineUserName) {
            staticsController.mineProfileClick(mContext);
            Intent intent = new Intent();
            intent.setClass(mContext, ProfileActivity.class);
            mParent.skipToActivityForResult(intent, 13);
        } else if (v.getId() == R.id.mMineShareMoments) {
            String title = (String) v.getTag(R.string.mine_course_invite_title);
            String content = (String) v.getTag(R.string.mine_course_invite_content);
            String url = (String) v.getTag(R.string.mine_course_invite_url);
            // The two share branches differ only in the final argument, the timeline here and the
            // chat session below. Title, content and url come from tags on the clicked view.
            WebChat.getInstance().share(title, content, mBookBitmap, url, SendMessageToWX.Req.WXSceneTimeline);
        } else if (v.getId() == R.id.mMineShareWechat) {
            String title = (String) v.getTag(R.string.mine_course_invite_title);
            String content = (String) v.getTag(R.string.mine_course_invite_content);
            String url = (String) v.getTag(R.string.mine_course_invite_url);
            WebChat.getInstance().share(title, content, mBookBitmap, url, SendMessageToWX.Req.WXSceneSession);
        }
    }

    private void queryCalendar() {
    }

    private void handleRoomdetailOnPermissionAgreed() {
        Intent intent = new Intent();
        intent.putExtra("roomid", mRoomId);
        intent.setClass(mContext, LearnRoomActivity.class);
        mParent.skipToActivityForResult(intent, 57);
    }

    @Override
    public void updateUserInfo() {
        // Name, avatar and grade are written whatever the login state, so GlobalStatus.mUserinfo
        // must be non-null even when logged out.
        mMineUserName.setText(GlobalStatus.mUserinfo.getName());
        if (GlobalStatus.mLoginStatus) {
            mMineLogin.setVisibility(View.INVISIBLE);
            // Sex 1 shows the boy icon, 2 the girl icon, and any other value hides the icon.
            if (GlobalStatus.mUserinfo.getSex() == 1) {
                mMineUserSex.setImageResource(R.mipmap.me_icon_boy);
                mMineUserSex.setVisibility(View.VISIBLE);
            } else if (GlobalStatus.mUserinfo.getSex() == 2) {
                mMineUserSex.setImageResource(R.mipmap.me_icon_girl);
                mMineUserSex.setVisibility(View.VISIBLE);
            } else {
                mMineUserSex.setVisibility(View.INVISIBLE);
            }
            // Assistant is checked first, so a user flagged as both assistant and teacher gets the
            // assistant badge. When logged out the badge is left as it was.
            if (GlobalStatus.mUserinfo.isAssistant()) {
                mMineHeaderUserRole.setBackgroundResource(R.mipmap.mine_role_assistant);
            } else if (GlobalStatus.mUserinfo.isTeacher()) {
                mMineHeaderUserRole.setBackgroundResource(R.mipmap.mine_role_teacher);
            } else {
                mMineHeaderUserRole.setBackgroundResource(R.mipmap.mine_role_student);
            }
        } else {
            mMineLogin.setVisibility(View.VISIBLE);
            mMineUserSex.setVisibility(View.INVISIBLE);
        }
        Log.i(TAG, "MineDelegate globalUserInfo = " + GlobalStatus.mUserinfo);
        Glide.with(mContext).load(GlobalStatus.mUserinfo.getHeadimgurl()).into(mMineUserIcon);
        mMineUserLevel.setText(GlobalStatus.mUserinfo.getGradeStr(mContext));
    }

    @Override
    public void onActionCancelFail() {
        Toast.makeText(mContext, R.string.cancel_fail_note, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMeetCancelFail() {
        super.onMeetCancelFail();
        Toast.makeText(mContext, R.string.cancel_fail_note, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRoomStatusChange(int oldStatus, int newStatus) {
        super.onRoomStatusChange(oldStatus, newStatus);
    }

    @Override
    public void networkRefresh() {
        super.networkRefresh();
        updateUserInfo();
        // Reloads with direct 1 and stamp 0 as type 0, so the list is replaced, not appended.
        requestMineData(mLimit, 1, 0, 0);
    }

    /**
     * Removes the calendar event matched by book name and theme, and does nothing when the
     * calendar permission check fails. A failed delete is logged as a "CalendarDelFail" event with
     * the name and theme prefixed, so, for example, book "A" and theme "B" give type "bookname_A"
     * and value "theme_B".
     */
    private void handleCancelMeet(HomeTalkBaseData talk) {
        boolean result = mParent.checkCalendarPermission(false);
        if (!result) {
            return;
        }
        CalendarController calendarController = new CalendarController(mContext);
        boolean ret = calendarController.deleteCalendarEvent(talk.getBookName(), talk.getTheme());
        if (!ret) {
            YoumenController.getInstance().getYoumenObject().addButton("CalendarDelFail")
                    .addType("bookname_" + talk.getBookName())
                    .addValue("theme_" + talk.getTheme())
                    .commit(mContext, "PageMain");
        }
    }

    /**
     * Builds the url as common part + "mine" + common params + query string. For example, limit
     * 10, direct 0 and stamp Long.MAX_VALUE give limit=10, direct=0, laststamp=9223372036854775807
     * and action=more. The type goes only to MineDataCallback, not into the url, and is the value
     * the finish handler below switches on.
     */
    private void requestMineData(int limit, int direct, long stamp, int type) {
        //https://host/api/v1/ 接口部分 ？ 共通参数部分  参数部分1&参数部分n
        String urlCommonPart = mUtils.getApiCommonPart();
        String interfacePart = "mine";
        String commonParams = mUtils.getApiCommonParams(mContext);
        Map params = new HashMap();
        params.put("limit", Integer.toString(limit));
        params.put("direct", Integer.toString(direct));
        params.put("laststamp", Long.toString(stamp));
        params.put("action", "more");
        final String paramPart = mUtils.getQueryStr(params);
        String url = urlCommonPart + interfacePart + commonParams + paramPart;
        NetController.getInstance().AsynGet(url, new MineDataCallback(mContext, type));
    }

    @Override
    public void onLoadMineMineDataFinish(ArrayList<MineCourseData> mineDataList, int type) {
        super.onLoadMineMineDataFinish(mineDataList, type);
        // Type 0 replaces the list and tells the parent the page changed; type 1 appends for
        // load-more. Any other type changes no rows but still updates the cursor and no-more
        // state.
        if (type == 0) {
            mMineDataList.clear();
            mMineDataList.addAll(mineDataList);
            mMineAdapter.notifyDataSetChanged();
            mParent.onPageUpdated(2);
        } else if (type == 1) {
            mMineDataList.addAll(mineDataList);
            mMineAdapter.notifyDataSetChanged();
        }
        // Ends the spinner of whichever pull-to-refresh or load-more started this load.
        mMineActListView.refreshComplete();
        if (mineDataList.size() > 0) {
            // The cursor moves to the last received item, so the next load-more asks for items
            // after it. An empty page leaves the cursor unchanged.
            mLastMaxStamp = mineDataList.get(mineDataList.size() - 1).getStartTime();
        }
        // With mLimit 10, a page of 4 items (or 0) marks the end and shows the no-more footer,
        // while a full page of 10 only clears the flag.
        if (mineDataList.size() < mLimit) {
            mMineActListView.setNoMore(true);
            mLastNoMoreDataFlag = true;
        } else {
            mLastNoMoreDataFlag = false;
        }
    }

    @Override
    public void onLoadMineConfigDataFinish(MineConfigData data, int type) {
        super.onLoadMineConfigDataFinish(data, type);
        // Only a type 0 config result updates the course count.
        if (type == 0) {
            mMineCourseNum.setText(data.getTotalCourseNumStr());
        }
    }

    @Override
    public void onPermissionFinish(int requestType, String[] permissions, int[] grantResults) {
        super.onPermissionFinish(requestType, permissions, grantResults);
        if (requestType == 49) {
            boolean permissionAllGranted = grantResults.length > 0;
            // Every result must be granted. An empty results array (an interrupted request) opens
            // nothing.
            for (int i = 0; i < grantResults.length; i++) {
                // 判断是否授予了对某个权限
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionAllGranted = false;
                }
            }
            if (permissionAllGranted) {//redo when permission granted
                // Opens the room saved in mRoomId by the click that triggered this request.
                handleRoomdetailOnPermissionAgreed();
            } else {
                Toast.makeText(mContext, R.string.home_permission_note, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
    }


    /**
     * Adapts the list's pull gestures to requestMineData. Refresh resets the cursor and replaces
     * the list as type 0; load-more sends the current cursor as type 1 and appends.
     */
    class LoadingListener implements XRecyclerView.LoadingListener {
        @Override
        public void onRefresh() {
            mLastMaxStamp = Long.MAX_VALUE;
            requestMineData(mLimit, 0, mLastMaxStamp, 0);
        }

        @Override
        public void onLoadMore() {
            // For example, if the last loaded item started at time T, this request sends
            // laststamp=T.
            requestMineData(mLimit, 0, mLastMaxStamp, 1);
        }
    }
}
