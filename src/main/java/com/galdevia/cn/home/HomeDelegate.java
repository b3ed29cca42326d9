/*
 * Drives the home page: a horizontal list of the user's rooms and a vertical, pull-to-refresh
 * course list whose header also holds the banner and user views. Both lists are filled from load
 * callbacks that arrive through BaseModule overrides. The lifecycle must run onCreate before
 * initView, because initView uses the inflater, the controllers and the lists that onCreate
 * creates. Refreshes go through CallbackUpdate.syncInitData and further pages through
 * requestMoreCourse. The onLoad and onMeet callbacks change the shared mMineListData and
 * mCourseListData and then notify their adapters. Clicks save the chosen room and course ids in
 * fields, so that a later permission result can still act on them.
 */
package com.galdevia.cn.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.MainPageItem;
import com.galdevia.cn.R;
import com.galdevia.cn.home.banner.BannerController;
import com.galdevia.cn.home.banner.BannerItem;
import com.galdevia.cn.home.course.CallbackDiscussCourse;
import com.galdevia.cn.home.course.CallbackVisitCourse;
import com.galdevia.cn.home.course.CourseAdapter;
import com.galdevia.cn.home.course.CourseData;
import com.galdevia.cn.home.course.MoreCourseCallback;
import com.galdevia.cn.home.mine.MineAdapter;
import com.galdevia.cn.home.mine.RoomData;
import com.galdevia.cn.home.user.UserController;
import com.galdevia.cn.landpage.LandPageActivity;
import com.galdevia.cn.learnroom.LearnRoomActivity;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.pay.OrderActivity;
import com.galdevia.cn.statics.StaticsController;
import com.galdevia.cn.util.BaseModule;
import com.galdevia.cn.util.GlobalStatus;
import com.galdevia.cn.util.ParentInterface;
import com.galdevia.cn.util.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeDelegate extends BaseModule implements View.OnClickListener {
    private Context mContext;
    private ParentInterface mParent;

    private StaticsController staticsController;
    private LayoutInflater mInflater;
    private XRecyclerView mHomeCourseListView;
    private View mHomeHeaderView;

    private View mHomeMineLayout;
    private RecyclerView mHomeMineListView;
    private RecyclerView.Adapter mMineAdapter;
    private ArrayList<RoomData> mMineListData;
    private CalendarController mCalendarController;
    /**
     * Set in onClick before the permission check, so handleRoomDetailOnPermissionAgreed knows
     * which room to open even when it runs later from onPermissionFinish.
     */
    private long mRoomId;
    /**
     * Shared with the room, order and course-action paths, and overwritten by every course or room
     * click before the permission or login steps finish.
     */
    private long mCourseId;

    private TextView mHomeMineLearnDuration;
    private TextView mHomeMineLearnDurationText;

    private ArrayList<CourseData> mCourseListData;
    private RecyclerView.Adapter mHotAdapter;
    private LinearLayoutManager hotLayoutManager;
    private BannerController mBannerController;
    private CallbackUpdate mCallbackUpdate;
    private UserController mUserController;

    /**
     * Start date of the last course in mCourseListData, sent as laststamp when loading more. It
     * stays 0 until the first nonempty load, and an empty load leaves it unchanged.
     */
    private long mLastMaxStamp = 0;
    /**
     * Once the course list holds this many items, load-more only marks the list as finished and
     * sends no request.
     */
    private final int HOT_MAX_NUM = 100;
    /**
     * True from onCreate until onHomeInitFinished. It makes init request data instead of
     * redrawing, and it is passed to every syncInitData call except the one in networkRefresh.
     */
    private boolean mFirstFlag;

    /**
     * Kept across view rebuilds so that init can reapply setNoMore after a rebuild; otherwise the
     * footer would offer loading again.
     */
    private boolean mLastNoMoreDataFlag;

    public HomeDelegate(Context context) {
        super(context);
        mFirstFlag = false;
        mLastNoMoreDataFlag = false;
        mContext = context;
    }

    @Override
    public void onCreate(Activity activity, ParentInterface parent) {
        mParent = parent;
        mInflater = activity.getLayoutInflater();
        staticsController = StaticsController.getInstance();
        mCalendarController = new CalendarController(mContext);
        mCallbackUpdate = CallbackUpdate.getInstance(mContext);
        mBannerController = new BannerController(activity, this);
        mUserController = new UserController(activity, this);

        mFirstFlag = true;
        mMineListData = new ArrayList<>();
        mCourseListData = new ArrayList<>();
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);

        mHomeCourseListView = contentView.findViewById(R.id.mHomeCourseListView);
        // Inflated without a parent because init attaches it to the course list as a header view,
        // so the mine list, banner and user info scroll with the courses.
        mHomeHeaderView = mInflater.inflate(R.layout.home_course_header, null);

        mHomeMineLayout = mHomeHeaderView.findViewById(R.id.mHomeMineLayout);
        mHomeMineListView = mHomeHeaderView.findViewById(R.id.mHomeMineListView);
        mHomeMineLearnDuration = mHomeHeaderView.findViewById(R.id.mHomeMineLearnDuration);
        mHomeMineLearnDurationText = mHomeHeaderView.findViewById(R.id.mHomeMineLearnDurationText);

        mBannerController.initView(mHomeHeaderView);
        mUserController.initView(mHomeHeaderView);

        // Must run after the header views are found above, since init hands them to adapters and
        // attaches the header.
        init();
    }

    @Override
    public void onDestroy() {
        mBannerController.onDestroy();
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onStart() {
        mBannerController.onStart();
    }

    @Override
    public void onStop() {
        mBannerController.onStop();
    }

    @Override
    public void onShow(MainPageItem item) {
        // A null item, or one that reports no need to update, leaves the page as it is.
        if (item != null && item.needUpdate()) {
            mCallbackUpdate.syncInitData(mFirstFlag, mBannerController.getLastBannerId());
        }
    }

    private void init() {
        Log.i("xiangshuyan", "init");
        //mine list
        LinearLayoutManager mineViewLayout = new LinearLayoutManager(mContext);
        mineViewLayout.setOrientation(RecyclerView.HORIZONTAL);
        mHomeMineListView.setLayoutManager(mineViewLayout);

        mMineAdapter = new MineAdapter(mContext, mMineListData, this);
        mHomeMineListView.setAdapter(mMineAdapter);

        //course all list
        hotLayoutManager = new LinearLayoutManager(mContext);
        hotLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mHomeCourseListView.setLayoutManager(hotLayoutManager);
        mHotAdapter = new CourseAdapter(mContext, mCourseListData, this);
        mHomeCourseListView.setAdapter(mHotAdapter);

        mHomeCourseListView.setLoadingListener(new LoadingListener());
        mHomeCourseListView.addHeaderView(mHomeHeaderView);
        mHomeCourseListView.setItemAnimator(new DefaultItemAnimator());
        mHomeCourseListView.setRefreshProgressStyle(1);
        mHomeCourseListView.setFootViewText(mContext.getString(R.string.loading_note), "  ");

        // On the first creation the data is fetched and drawn later through onHomeInitFinished;
        // after that, the lists already in memory are redrawn directly.
        if (mFirstFlag) {
            mCallbackUpdate.syncInitData(mFirstFlag, mBannerController.getLastBannerId());
        } else {
            updateView();
        }

        staticsController.homeEnter(mContext);

        Log.i("xiangshuyan", "mLastNoMoreDataFlag = " + mLastNoMoreDataFlag);
        // Restores the end-of-list footer that an earlier load recorded in mLastNoMoreDataFlag.
        if (mLastNoMoreDataFlag) {
            mHomeCourseListView.setNoMore(true);
        }
    }

    private void updateView() {
        mMineAdapter.notifyDataSetChanged();
        mHotAdapter.notifyDataSetChanged();
        mBannerController.updateView();
        mUserController.updateUserInfo();
        updateLearnDuration();

        // The mine section is shown only to a logged-in user.
        if (GlobalStatus.mLoginStatus) {
            mHomeMineLayout.setVisibility(View.VISIBLE);
        } else {
            mHomeMineLayout.setVisibility(View.GONE);
        }
    }

    class LoadingListener implements XRecyclerView.LoadingListener {

        @Override
        public void onRefresh() {
            mCallbackUpdate.syncInitData(mFirstFlag, mBannerController.getLastBannerId());
        }

        @Override
        public void onLoadMore() {
            // With 100 or more courses already listed, for example 100, no request is sent and the
            // footer switches to its end state.
            if (mCourseListData.size() >= HOT_MAX_NUM) {
                mHomeCourseListView.setNoMore(true);
                return;
            }
            //load the next 10 courses after the last start stamp and append them
            requestMoreCourse(10, 1, mLastMaxStamp, 1);
        }
    }

    @Override
    public void onLoadHomeMineDataFinish(ArrayList<RoomData> datas) {
        super.onLoadHomeMineDataFinish(datas);
        // Replaces the whole room list, so a short or empty result drops rooms that were shown
        // before.
        mMineListData.clear();
        mMineListData.addAll(datas);
        if (mMineListData.size() <= 0) {
            showEmptyLayout();
        } else {
            hideEmptyLayout();
        }

        mMineAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadHomeHotDataFinish(ArrayList<CourseData> datas, int action) {
        super.onLoadHomeHotDataFinish(datas, action);
        Log.i("xiangshuyan", "HomeDelegate onLoadHomeHotDataFinish size = " + datas.size());

        // Ends the refresh or load-more indicator before any early return, including when the
        // result is empty.
        mHomeCourseListView.refreshComplete();
        if (datas.size() <= 0) {
            mHomeCourseListView.setNoMore(true);
            mLastNoMoreDataFlag = true;
            return;
        }

        // The action code picks the merge: 0 replaces the list, 1 appends to the end (the code
        // load-more sends), 2 inserts at the front, and any other value changes nothing but still
        // notifies the adapter and updates the stamp.
        switch (action) {
            case 0:
                //initial load
                mCourseListData.clear();
                mCourseListData.addAll(datas);
                break;
            case 2:
                //prepend
                mCourseListData.addAll(0, datas);
                break;
            case 1:
                //append
                mCourseListData.addAll(mCourseListData.size(), datas);
                break;
            default:
                break;
        }
        mHotAdapter.notifyDataSetChanged();

        // The next load-more resumes after the start date of the current last item, whichever end
        // the new data was merged into.
        if (mCourseListData.size() > 0) {
            mLastMaxStamp = mCourseListData.get(mCourseListData.size() - 1).getStartDate();
        }

        // Pages hold 10 courses. If, for example, 7 arrive, the server is treated as exhausted;
        // exactly 10 clears the flag.
        if (datas.size() < 10) {
            mHomeCourseListView.setNoMore(true);
            mLastNoMoreDataFlag = true;
        } else {
            mLastNoMoreDataFlag = false;
        }
        Log.i("xiangshuyan", "onLoadHomeHotDataFinish mLastNoMoreDataFlag = " + mLastNoMoreDataFlag);
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        mHomeCourseListView.refreshComplete();
    }

    @Override
    public void onDiscussMeetSucc(ArrayList<RoomData> datas) {
        super.onDiscussMeetSucc(datas);

        //show in mine list
        if (datas.size() == 0) {
            return;
        }

        //first remove this course from backend list
        RoomData roomData = datas.get(0);
        // Only the first room's course is removed from the course list, but every returned room is
        // then merged into the mine list.
        int i;
        for (i = 0; i < mCourseListData.size(); i++) {
            if (mCourseListData.get(i).getCourseid() == roomData.getCourseId()) {
                Log.i("xiangshuyan", "firstVisiblePos = " + hotLayoutManager.findFirstVisibleItemPosition() + " lastVisiblePos = " + hotLayoutManager.findLastVisibleItemPosition() +
                        " i = " + i);
                mCourseListData.remove(i);
                mHotAdapter.notifyDataSetChanged();
                break;
            }
        }
        // The mine list is updated after the removal, so the course moves from one list to the
        // other.
        moveHotDataToMine(datas);
    }

    @Override
    public void onDiscussMeetFail(int code, String note) {
        super.onDiscussMeetFail(code, note);
    }

    @Override
    public void onListenMeetSucc(ArrayList<RoomData> datas) {
        super.onListenMeetSucc(datas);

        //show in mine list
        if (datas.size() == 0) {
            return;
        }

        //update course item status
        RoomData roomData = datas.get(0);
        // Unlike the discuss path, the course stays in the course list and is only marked as
        // visited.
        moveHotDataToMine(datas);

        //find and update this course from hot
        for (int i = 0; i < mCourseListData.size(); i++) {
            CourseData temp = mCourseListData.get(i);
            if (temp.getCourseid() == roomData.getCourseId()) {
                temp.setVisitFlag();
                mHotAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onListenMeetFail(int code, String note) {
        super.onListenMeetFail(code, note);
    }

    @Override
    public void onRoomStatusChange(int roomID, int status) {
        super.onRoomStatusChange(roomID, status);
        // Walks backward so that removing an item does not shift the indices still to be checked,
        // and every room with that id is removed.
        for (int i = mMineListData.size() - 1; i >= 0; i--) {
            if (mMineListData.get(i).getRoomId() == roomID) {
                mMineListData.remove(i);
                mMineAdapter.notifyItemRemoved(i);
            }
        }
        if (mMineListData.size() <= 0) {
            showEmptyLayout();
        } else {
            hideEmptyLayout();
        }
    }

    @Override
    public void onBannerDataChanged(ArrayList<BannerItem> datas) {
        Log.i("xiangshuyan", "HomeDelegate onBannerDataChanged datas = " + datas.toString());
        mBannerController.onBannerDataChanged(datas);
    }

    @Override
    public void networkRefresh() {
        super.networkRefresh();
        // Always passes true as the first-load flag, whatever mFirstFlag holds.
        mCallbackUpdate.syncInitData(true, mBannerController.getLastBannerId());
    }

    private void hideEmptyLayout() {

    }

    private void showEmptyLayout() {

    }

    @Override
    public void onHomeInitUserInfo() {
        super.onHomeInitUserInfo();
        mUserController.updateUserInfo();
        Log.i("xiangshuyan", "HomeDelegate userInfo = " + GlobalStatus.mUserinfo.toString());
        updateLearnDuration();
    }

    @Override
    public void onHomeInitFinished() {
        super.onHomeInitFinished();
        // Tells the parent that page 0 has new data before the lists are redrawn.
        mParent.onPageUpdated(0);
        mFirstFlag = false;
        updateView();
    }

    private void updateLearnDuration() {
        // Divides the learn duration by 60 into minutes. For example, 7500 gives 125 minutes,
        // which shows as 2 with the hour label through integer division; 3600 gives 60, which is
        // not above 60, so it shows 60 with the minute label.
        int learnMinutes = GlobalStatus.mUserinfo.getLearnDuration() / 60;
        if (learnMinutes > 60) {
            //show hour
            int hour = learnMinutes / 60;
            mHomeMineLearnDuration.setText(Integer.toString(hour));
            mHomeMineLearnDurationText.setText(R.string.state_end_hour);
        } else {
            //show minutes
            mHomeMineLearnDuration.setText(Integer.toString(learnMinutes));
            mHomeMineLearnDurationText.setText(R.string.state_end_minutes);
        }
    }

    @Override
    public void onClick(View v) {
        // Each clickable item view carries its ids and course data as view tags keyed by string
        // resource ids, which are cast back here.
        if (v.getId() == R.id.mHomeItemCourseTalk) {
            mCourseId = (long) v.getTag(R.string.home_item_tag_courseid);
            CourseData courseDetailData = (CourseData) v.getTag(R.string.home_item_tag_course_detail);
            // The discuss click is counted before the login check, so it is recorded even when the
            // user is not logged in.
            staticsController.homeCourseDiscussClick(mContext, mCourseId);
            if (!mParent.checkAndHandleUserLogin()) {
                return;
            }

            skipToOrderPage(courseDetailData);
        } else if (v.getId() == R.id.mHomeItemLayout) {
            if (!mParent.checkAndHandleUserLogin()) {
                return;
            }
            // The ids are read only after login succeeds, unlike the discuss branch, which saves
            // mCourseId before its login check.
            mRoomId = (long) v.getTag(R.string.home_item_tag_roomid);
            mCourseId = (long) v.getTag(R.string.home_item_tag_courseid);
            staticsController.homeRoomDetailClick(mContext, mRoomId);
            // When this returns false, the room opens only through onPermissionFinish case 49, and
            // only if every result there is granted.
            if (!mParent.checkAndApplyPermission(49)) {
                return;
            }
            handleRoomDetailOnPermissionAgreed();
        } else if (v.getId() == R.id.mMainNetRefresh) {
            mParent.refresh();
        } else if (v.getId() == R.id.mHomeItemCourseLayout) {
            if (!mParent.checkAndHandleUserLogin()) {
                return;
            }
            //enter course detail
            mCourseId = (long) v.getTag(R.string.home_item_tag_courseid);
            String title = (String) v.getTag(R.string.home_item_tag_course_title);
            CourseData courseDetailData = (CourseData) v.getTag(R.string.home_item_tag_course_detail);
            staticsController.homeCourseDetailClick(mContext, mCourseId);
            // Opening a course goes through the banner landing page with banner id 0 and type
            // "course", so it uses request code 62.
            onBannerClick(0L, "course", mCourseId, title, courseDetailData);
        }
    }

    private void skipToOrderPage(CourseData courseDetailData) {
        // A null course is only logged; the order page still opens, with a null extra.
        if (courseDetailData == null) {
            Log.i("xiangshuyan", "skipToOrderPage courseData null");
        }else{
            Log.i("xiangshuyan", "HomeDelegate courseData = " + courseDetailData);
        }
        Intent intent = new Intent();
        intent.setClass(mContext, OrderActivity.class);
        intent.putExtra("coursedetail", courseDetailData);
        // Opens the order page for a result under request code 65.
        mParent.skipToActivityForResult(intent, 65);
    }

    private void handleRoomDetailOnPermissionAgreed() {
        //enter room
        Intent intent = new Intent();
        intent.putExtra("roomid", mRoomId);
        intent.putExtra("courseid", mCourseId);
        intent.setClass(mContext, LearnRoomActivity.class);
        // Opens the learning room for a result under request code 57, carrying the ids saved by
        // onClick.
        mParent.skipToActivityForResult(intent, 57);
    }

    private void handleListenClickOnPermissionAgreed() {
        // Builds the home API URL with courseid, action=courseaction and type 2 as query
        // parameters, and sends it asynchronously with a visit callback.
        String url = Utils.getInstance().getApiCommonPart() + "home"
                + Utils.getInstance().getApiCommonParams(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("courseid", Long.toString(mCourseId));
        params.put("action", "courseaction");
        params.put("type", Integer.toString(2));
        String queryParam = Utils.getInstance().getQueryStr(params);
        url += queryParam;
        NetController.getInstance().AsynGet(url, new CallbackVisitCourse(mContext));
    }

    /**
     * Same request as above but with type 1 and a discuss callback; onPermissionFinish runs it for
     * request code 50 once all results are granted.
     */
    private void handleTalkClickOnPermissionAgreed() {
        String url = Utils.getInstance().getApiCommonPart() + "home"
                + Utils.getInstance().getApiCommonParams(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("courseid", Long.toString(mCourseId));
        params.put("action", "courseaction");
        params.put("type", Integer.toString(1));
        String queryParam = Utils.getInstance().getQueryStr(params);
        url += queryParam;
        NetController.getInstance().AsynGet(url, new CallbackDiscussCourse(mContext));
    }


    /**
     * Merges rooms into the mine list, keeping it ordered by start time. A room whose id is
     * already listed is skipped, so repeated results add no duplicates.
     */
    private void  moveHotDataToMine(ArrayList<RoomData> datas) {
        hideEmptyLayout();
        for (RoomData item: datas) {
            boolean isExist = false;
            for (int j =0; j< mMineListData.size(); j++) {
                RoomData mineItem = mMineListData.get(j);
                if (mineItem.getRoomId() == item.getRoomId()) {
                    isExist = true;
                }
            }
            if (isExist) {
                continue;
            }

            // Inserts before the first room that starts later. With start times 10 and 30, a room
            // at 20 goes between them, and one at 30 goes after the existing 30.
            for (int i = 0; i < mMineListData.size(); i++) {
                RoomData temp = mMineListData.get(i);
                if (temp.getStartTime() > item.getStartTime()) {
                    mMineListData.add(i, item);
                    mMineAdapter.notifyDataSetChanged();
                    isExist = true;
                    break;
                }
            }

            // A room starting no earlier than every listed room, or any room when the list is
            // empty, is appended at the end.
            if (!isExist) {
                mMineListData.add(item);
            }
        }
        mMineAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the home API for num more courses relative to startStamp, with direct set to
     * loadDirection and action=more; the action code is handed on to MoreCourseCallback.
     */
    private void requestMoreCourse(int num, int loadDirection, long startStamp, int action) {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "home" + utils.getApiCommonParams(mContext);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("limit", Integer.toString(num));
        paramMap.put("direct", Integer.toString(loadDirection));
        paramMap.put("laststamp", Long.toString(startStamp));
        paramMap.put("action", "more");
        String params = utils.getQueryStr(paramMap);
        url += params;

        NetController.getInstance().AsynGet(url, new MoreCourseCallback(mContext, action));
    }

    /**
     * The request codes must match those used when asking, such as 49 in onClick. For 49 and 50
     * every result must be PERMISSION_GRANTED. An empty result array leaves permissionOK true.
     */
    @Override
    public void onPermissionFinish(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionFinish(requestCode, permissions, grantResults);
        int i = 0;
        boolean permissionOK = true;

        switch (requestCode) {
            case 49:
                //在此处做事件处理 检查设置权限结果并提示

                for (i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionOK = false;
                    }
                }

                if (permissionOK) {
                    handleRoomDetailOnPermissionAgreed();
                } else {
                    Toast.makeText(mContext, R.string.home_permission_note, Toast.LENGTH_SHORT).show();
                }
                break;

            case 50:
                //在此处做事件处理 检查设置权限结果并提示

                for (i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionOK = false;
                    }
                }

                if (permissionOK) {
                    handleTalkClickOnPermissionAgreed();
                } else {
                    Toast.makeText(mContext, R.string.home_permission_note, Toast.LENGTH_SHORT).show();
                }
                break;

            case 51:
                // Calendar insertion depends on the first result only; an empty result array does
                // nothing.
                if (grantResults.length <= 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mCalendarController.insertCalendar();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens the landing page with the banner and course extras. A "course" banner waits for a
     * result under request code 62, while any other type starts the page without one.
     */
    public void onBannerClick(long bannerId, String bannerType, long bannerLandId, String title, CourseData courseData) {
        Intent intent = new Intent();
        intent.setClass(mContext, LandPageActivity.class);
        intent.putExtra("banner_id", bannerId);
        intent.putExtra("banner_type", bannerType);
        intent.putExtra("banner_land_id", bannerLandId);
        intent.putExtra("coursedetail", courseData);
        intent.putExtra("title", title);

        // The switch compares the string with equals, so any banner type other than "course" falls
        // to the default branch.
        switch (bannerType) {
            case "course":
                mParent.skipToActivityForResult(intent, 62);
                break;
            default:
                mParent.skipToActivity(intent);
                break;
        }
    }

}
