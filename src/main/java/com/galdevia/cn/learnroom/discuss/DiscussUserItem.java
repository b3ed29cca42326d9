/*
 * Holds the state of one seat in the discussion grid and pushes it into whichever DiscussUserView
 * the controller returns for the item's current position. That state covers the teacher flag,
 * login, raise hand, quiet, flowers, stream id and user info. Setters that change visible state
 * call updateView, which copies fields into the view, calls the view's login or logout and
 * refreshes it. setViewPos moves the item between views, marking the old one unused and tagging
 * the new one with the uid. Every method that reaches a view returns without changes when the
 * lookup gives null.
 */
package com.galdevia.cn.learnroom.discuss;

import android.app.Activity;
import android.util.Log;
import android.view.TextureView;

import com.galdevia.cn.login.Userinfo;
import com.galdevia.cn.util.GlobalStatus;

public class DiscussUserItem {
    private boolean isTeacher = false;
    private boolean isCurrentUser = false;
    private int viewPos = 0;
    /**
     * Set once in the constructor; setViewPos leaves it alone, so it still reports the starting
     * position after moves.
     */
    private int viewDefaultPos = 0;
    private int flowerNum = 0;
    private boolean isUserLogin = false;
    private boolean isStudent = false;
    private boolean isRaiseHand = false;
    private String streamID;
    /**
     * Passed inverted to the view, so the not-quiet icon shows while this is false.
     */
    private boolean isQuietFlag = false;
    private Userinfo userInfo;

    private DiscussController discussController;

    public DiscussUserItem(Activity activity, DiscussController discussController, boolean isTeacher,
                           int viewPos){
        this.isTeacher = isTeacher;
        this.discussController = discussController;

        this.viewPos = viewPos;
        viewDefaultPos = viewPos;
    }

    /**
     * The view is looked up on each call because setViewPos can change which view this item owns.
     */
    public void updateView(){
        Log.i("xiangshuyan", "DiscussUserItem updateView = " + this);
        DiscussUserView userView = discussController.getUserViewByPos(viewPos);
        if(userView == null)
            return;

        userView.setIsTeacher(isTeacher);

        // Name and icon are copied only once userInfo is set; before that the view keeps whatever
        // values it had.
        if(userInfo != null){
            userView.markStudentOrTeacher();
            userView.setUserName(userInfo.getName());
            userView.setUserIcon(userInfo.getHeadimgurl());
        }

        // This branch reads userInfo, so an item must get setUserInfo before login is called.
        if(isUserLogin){
            userView.setUIDTag(userInfo.getUid());
            userView.setFlowerNum(flowerNum);
            userView.setShowHandFlag(isRaiseHand);
            userView.setShowQuietFlag(isQuietFlag);
            // The view's login and logout already run its updateView; logout there also resets the
            // view's uid tags, hand, select and flower state.
            userView.login();
        } else {
            userView.logout();
        }

        userView.updateView();
    }

    public boolean getIsTeacher(){
        return isTeacher;
    }

    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    public int getFlowerNum(){
        return flowerNum;
    }

    /**
     * Only changes the count; the view shows it at the next updateView while logged in, e.g. 2
     * plus addFlowerNum(3) shows 5.
     */
    public void addFlowerNum(int addNum){
        flowerNum += addNum;
    }

    public void setRaiseHand(boolean raiseHand){
        isRaiseHand = raiseHand;
        updateView();
    }

    public void setQuietFlag(boolean flag){
        isQuietFlag = flag;
        updateView();
    }

    public boolean getQuietFlag(){
        return isQuietFlag;
    }

    /**
     * Returns the flag computed in setUserInfo; the log line reads userInfo, so setUserInfo must
     * have run first.
     */
    public boolean isCurrentUser(){
        Log.i("xiangshuyan", "isCurretUser userInfo.uid = " + userInfo.getUid()
              + " global uid = " + GlobalStatus.mUserinfo.getUid());
        return isCurrentUser;
    }

    public int getViewPos(){
        return viewPos;
    }

    public int getViewDefaultPos(){
        return viewDefaultPos;
    }

    /**
     * The same position is a no-op. The old view is hidden through setNotInUse unless it is
     * DefaultTeacherPos, which stays on screen. For example, moving from 3 to DefaultTeacherPos
     * hides view 3 and marks the teacher view in use, tagged with this uid. viewPos changes even
     * when no view exists at the new position.
     */
    public void setViewPos(int newPos){
        if(newPos == viewPos)
            return;

        /*switch postion */
        DiscussUserView oldUserView = discussController.getUserViewByPos(viewPos);
        if(oldUserView != null)
            if(viewPos != DiscussController.DefaultTeacherPos)
                oldUserView.setNotInUse();

        viewPos = newPos;

        DiscussUserView newUserView = discussController.getUserViewByPos(viewPos);
        if(newUserView == null){
            Log.i("xiangshuyan", "DiscussUserItem updateView null");
            return;
        }

        newUserView.setInUse();
        // Needs userInfo, since the tag is the uid the click handlers receive.
        newUserView.setUIDTag(userInfo.getUid());
        return;
    }

    /**
     * Hiding the select marker in the view also clears its selected state.
     */
    public void showSelect(boolean flag){
        DiscussUserView userView = discussController.getUserViewByPos(viewPos);
        if(userView == null){
            Log.i("xiangshuyan", "DiscussUserItem updateView null");
            return;
        }

        userView.setShowSelect(flag);
        userView.updateView();
    }

    public void setSelected(boolean flag){
        Log.i("xiangshuyan", "DiscussUserItem setSelected flag = " + flag);
        DiscussUserView userView = discussController.getUserViewByPos(viewPos);
        if(userView == null){
            Log.i("xiangshuyan", "DiscussUserItem updateView null");
            return;
        }

        userView.setSelected(flag);
        userView.updateView();
    }

    public String getStreamID(){
        return streamID;
    }

    public void setStreamID(String streamID){
        this.streamID = streamID;
    }

    public void login(){
        isUserLogin = true;
        updateView();
    }

    public void logout(){
        isUserLogin = false;
        updateView();
    }

    /**
     * isCurrentUser is true when this uid equals the uid of GlobalStatus.mUserinfo. userInfo is
     * stored even when no view exists at the position; the name is applied only at the next
     * updateView.
     */
    public void setUserInfo(Userinfo userInfo){
        isStudent = true;
        this.userInfo = userInfo;
        if(userInfo.getUid() == GlobalStatus.mUserinfo.getUid()){
            isCurrentUser = true;
        } else {
            isCurrentUser = false;
        }
        DiscussUserView userView = discussController.getUserViewByPos(viewPos);
        if(userView == null){
            Log.i("xiangshuyan", "setUserInfo userView != null");
            return;
        }

        userView.markStudentOrTeacher();
        userView.setUserIcon(userInfo.getHeadimgurl());
        Log.i("xiangshuyan", "setUserInfo userInfo.uid = " + userInfo.getUid()
                + " global uid = " + GlobalStatus.mUserinfo.getUid());
    }

    public Userinfo getUserInfo(){
        return userInfo;
    }

    /**
     * Returns the video texture of the view at the current position, or null if there is none.
     */
    public TextureView getUserView(){
        DiscussUserView userView = discussController.getUserViewByPos(viewPos);
        Log.i("xiangshuyan", "DiscussUserItem getUserView viewPos = " + viewPos);
        if(userView != null){
            Log.i("xiangshuyan", "DiscussUserItem not null");
            return userView.getLearnRoomDiscussUserVideo();
        } else {
            Log.i("xiangshuyan", "DiscussUserItem null");
            return null;
        }
    }

    @Override
    public String toString() {
        return "DiscussUserItem{" +
                "isTeacher=" + isTeacher +
                ", isCurrentUser=" + isCurrentUser +
                ", viewPos=" + viewPos +
                ", streamID='" + streamID + '\'' +
                ", isUserLogin=" + isUserLogin +
                ", userInfo=" + userInfo +
                ", discussController=" + discussController +
                '}';
    }
}
