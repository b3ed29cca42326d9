/*
 * Binds the child views of one seat, found by id under a parent view, and holds the display state
 * that updateView applies to them. Plain setters only store state, while login, logout, setInUse
 * and setNotInUse refresh at once. The select cover and raise-hand views share one click listener
 * and carry the seat's uid as their tag, with -1 when no user is bound. updateView hides the whole
 * seat until it is marked for a student or teacher and is in use. A logged-out seat shows its
 * empty layout and resets its tags, hand, select and flower state.
 */
package com.galdevia.cn.learnroom.discuss;

import android.app.Activity;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.cn.R;

public class DiscussUserView {
    /**
     * Tag value for the clickable views while no uid is bound; applied at construction and on
     * every logged-out refresh.
     */
    private long DefaultUIDTag = -1;

    private boolean showSelect = false;
    private boolean isSelected = false;
    private boolean showHandFlag = false;
    /**
     * Stored inverted by setShowQuietFlag; true means the not-quiet icon is shown.
     */
    private boolean showNotQuietFlag = false;
    private int flowerNum = 0;
    private String userName = "";
    private String userIcon = "";
    /**
     * False until markStudentOrTeacher; while false, updateView hides every part of the seat.
     */
    private boolean isStudentOrTeacher = false;
    private boolean isTeacher = false;
    private boolean isUserLogin = false;
    /**
     * Starts true, so a new seat shows as soon as it is marked and refreshed; setNotInUse hides
     * it.
     */
    private boolean isInUse = true;
    private Activity activity;

    private View learnParentView;
    private View learnRoomDiscussSelect;
    private View learnRoomDiscussSelectCover;
    private TextureView learnRoomDiscussUserVideo;
    private TextView  learnRoomDiscussUserName;
    private View learnRoomFlowerLayout;
    private TextView learnRoomFlowerNum;
    private View learnRoomRaiseHand;
    private ImageView learnRoomNotQuiet;
    private TextView learnRoomTeacherTag;
    private View learnRoomDiscussInnerLayout;
    private View learnRoomEmptyLayout;
    private View learnRoomDiscussUserVideoBorder;

    /**
     * With useActivityFlag true the video texture is found in the whole activity rather than under
     * parentView; the teacher item passes true.
     */
    public DiscussUserView(Activity activity, View.OnClickListener eventListener, View parentView, boolean useActivityFlag){
        this.activity = activity;

        learnRoomDiscussSelect = parentView.findViewById(R.id.learnRoomDiscussSelect);
        learnRoomDiscussSelectCover = parentView.findViewById(R.id.learnRoomDiscussSelectCover);
        if(useActivityFlag)
            learnRoomDiscussUserVideo = activity.findViewById(R.id.learnRoomDiscussUserVideo);
        else
            learnRoomDiscussUserVideo = parentView.findViewById(R.id.learnRoomDiscussUserVideo);
        learnRoomDiscussUserName = parentView.findViewById(R.id.leanRoomDiscussUserName);
        learnRoomFlowerLayout = parentView.findViewById(R.id.learnRoomFlowerLayout);
        learnRoomFlowerNum = parentView.findViewById(R.id.learnRoomFlowerNum);
        learnRoomRaiseHand = parentView.findViewById(R.id.learnRoomRaiseHand);
        learnRoomNotQuiet = parentView.findViewById(R.id.learnRoomNotQuiet);
        learnRoomTeacherTag = parentView.findViewById(R.id.learnRoomTeacherTag);
        learnRoomDiscussInnerLayout = parentView.findViewById(R.id.learnRoomDiscussInnerLayout);
        learnRoomEmptyLayout = parentView.findViewById(R.id.learnRoomEmptyLayout);
        learnRoomDiscussUserVideoBorder = parentView.findViewById(R.id.learnRoomDiscussUserVideoBorder);

        learnParentView = parentView;

        // Both clickable views get the same listener, which tells them apart only by view and uid
        // tag.
        learnRoomDiscussSelectCover.setOnClickListener(eventListener);
        learnRoomRaiseHand.setOnClickListener(eventListener);

        learnRoomDiscussSelectCover.setTag(DefaultUIDTag);
        learnRoomRaiseHand.setTag(DefaultUIDTag);

    }

    public TextureView getLearnRoomDiscussUserVideo(){
        return learnRoomDiscussUserVideo;
    }

    public TextView getLearnRoomDiscussUserName(){
        return learnRoomDiscussUserName;
    }

    public void logout(){
        Log.i("xiangshuyan", "DiscussUserView logout");
        isUserLogin = false;
        updateView();
    }

    public void login(){
        Log.i("xiangshuyan", "DiscussUserView login");
        isUserLogin = true;
        updateView();
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    /**
     * Hiding the select marker also clears isSelected, so showing it again starts unselected.
     */
    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
        if(!showSelect){
            this.isSelected = false;
        }
    }

    public  void setSelected(boolean flag){
        this.isSelected = flag;
    }

    /**
     * Inverts the flag: setShowQuietFlag(false) makes the not-quiet icon visible at the next
     * refresh.
     */
    public void setShowQuietFlag(boolean flag){
        showNotQuietFlag = !flag;
    }

    /**
     * Like the other plain setters, this only stores state; nothing changes on screen until
     * updateView.
     */
    public void setUserName(String name){
        this.userName = name;
    }

    public void setUserIcon(String userIcon){
        this.userIcon = userIcon;
    }

    public void markStudentOrTeacher(){
        isStudentOrTeacher = true;
    }

    public boolean isShowHandFlag() {
        return showHandFlag;
    }

    public void setIsTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    public void setShowHandFlag(boolean showHandFlag) {
        this.showHandFlag = showHandFlag;
    }

    public void setFlowerNum(int flowerNum){
        this.flowerNum = flowerNum;
    }

    public void setInUse(){
        isInUse = true;
        updateView();
    }

    public void setNotInUse(){
        Log.i("xiangshuyan", "DiscussUserView setNotInUse");
        isInUse = false;
        updateView();
    }

    /**
     * Writes the tag straight onto the views; a later refresh while logged out overwrites it with
     * -1.
     */
    public void setUIDTag(long viewTagUID){
        learnRoomDiscussSelectCover.setTag(viewTagUID);
        learnRoomRaiseHand.setTag(viewTagUID);
    }

    public void updateView(){
        Log.i("xiangshuyan", "DiscussUserView updateView " + this);
        // Not-marked or unused seats have all parts hidden and the name cleared; the stored state
        // is kept, so a later refresh can show it again.
        if(!isStudentOrTeacher || !isInUse){
            Log.i("xiangshuyan", "updateView isStudentOrTeacher = " + isStudentOrTeacher);
            learnRoomDiscussSelectCover.setVisibility(View.GONE);
            learnRoomDiscussSelect.setVisibility(View.GONE);
            learnRoomFlowerLayout.setVisibility(View.GONE);
            learnRoomRaiseHand.setVisibility(View.GONE);
            learnRoomTeacherTag.setVisibility(View.GONE);
            learnRoomEmptyLayout.setVisibility(View.GONE);
            learnRoomDiscussUserVideoBorder.setVisibility(View.GONE);
            learnRoomDiscussUserVideo.setVisibility(View.GONE);
            learnRoomDiscussInnerLayout.setVisibility(View.GONE);
            learnRoomDiscussUserName.setText("");
            learnRoomNotQuiet.setVisibility(View.GONE);
            return;
        }

        Log.i("xiangshuyan", "flower = " + flowerNum + "showSelect = " + showSelect);
        if(showSelect){
            learnRoomDiscussSelectCover.setVisibility(View.VISIBLE);
            learnRoomDiscussSelect.setVisibility(View.VISIBLE);
        } else {
            learnRoomDiscussSelectCover.setVisibility(View.GONE);
            learnRoomDiscussSelect.setVisibility(View.GONE);
        }

        if(isSelected){
            learnRoomDiscussSelect.setBackgroundResource(R.mipmap.learn_state_selected);
        } else {
            learnRoomDiscussSelect.setBackgroundResource(R.mipmap.learn_state_unselected);
        }
        // A positive count shows its number, e.g. 3 shows "3"; zero or less hides the flower
        // layout and clears the text.
        if(flowerNum > 0){
            learnRoomFlowerNum.setText(Integer.toString(flowerNum));
            learnRoomFlowerLayout.setVisibility(View.VISIBLE);
        }else{
            learnRoomFlowerNum.setText("");
            learnRoomFlowerLayout.setVisibility(View.GONE);
        }

        if(isShowHandFlag()){
            learnRoomRaiseHand.setVisibility(View.VISIBLE);
        } else {
            learnRoomRaiseHand.setVisibility(View.GONE);
        }

        if(showNotQuietFlag){
            learnRoomNotQuiet.setVisibility(View.VISIBLE);
        }else {
            learnRoomNotQuiet.setVisibility(View.GONE);
        }

        if(isTeacher){
            learnRoomTeacherTag.setVisibility(View.VISIBLE);
        } else {
            learnRoomTeacherTag.setVisibility(View.GONE);
        }

        Log.i("xiangshuyan", "DiscussUserView userName = " + userName);
        learnRoomDiscussUserName.setText(userName);

        // The border shows for every active seat, logged in or not.
        learnRoomDiscussUserVideoBorder.setVisibility(View.VISIBLE);

        if(isUserLogin) {
            learnRoomDiscussUserVideo.setVisibility(View.VISIBLE);
            learnRoomDiscussInnerLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the empty layout's space in the layout while the
            // video shows.
            learnRoomEmptyLayout.setVisibility(View.INVISIBLE);
        } else {
            learnRoomDiscussUserVideo.setVisibility(View.GONE);
            learnRoomDiscussInnerLayout.setVisibility(View.GONE);

            // Logged-out seats drop the uid tags and clear hand, select and flower state, so the
            // next refresh shows none of them.
            learnRoomDiscussSelectCover.setTag(DefaultUIDTag);
            learnRoomRaiseHand.setTag(DefaultUIDTag);
            showHandFlag = false;
            showSelect = false;
            flowerNum = 0;

            learnRoomEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String toString() {
        return "DiscussUserView{" +
                "DefaultUIDTag=" + DefaultUIDTag +
                ", showSelect=" + showSelect +
                ", isSelected=" + isSelected +
                ", showHandFlag=" + showHandFlag +
                ", showNotQuietFlag=" + showNotQuietFlag +
                ", flowerNum=" + flowerNum +
                ", userName='" + userName + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", isStudentOrTeacher=" + isStudentOrTeacher +
                ", isTeacher=" + isTeacher +
                ", isUserLogin=" + isUserLogin +
                ", isInUse=" + isInUse +
                '}';
    }
}
