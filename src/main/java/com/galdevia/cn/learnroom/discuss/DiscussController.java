/*
 * Runs a discussion classroom screen: it places one author and up to six participants on fixed
 * video slots, turns clicks from the function bar into pending commands, and applies and
 * broadcasts those commands through the live room controller. Views sit in discussUserViews by
 * position (0 small teacher, 1 main teacher, 2 to 7 participant slots), while each DiscussUserItem
 * holds a user's data and current position. Moving a user therefore means changing its position
 * and asking the live room controller to rebind playback. Network callbacks fill the items first,
 * then noticeUserLogin uses the user's role to pick the author, participant or visitor login.
 * Stage changes come in through teacherOnRoomStageChange, which turns a stage into sound,
 * animation and a command batch, and through studentOnStageChangeViewHandle, which replays a
 * received stage on devices other than the author's.
 */
package com.galdevia.cn.learnroom.discuss;

import android.content.Context;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.galdevia.cn.R;
import com.galdevia.cn.learnroom.LearnRoomActivity;
import com.galdevia.cn.learnroom.LearnRoomInterface;
import com.galdevia.cn.learnroom.anim.AnimController;
import com.galdevia.cn.learnroom.config.RoomConfig;
import com.galdevia.cn.learnroom.discuss.func.FuncController;
import com.galdevia.cn.learnroom.discuss.func.FuncInterface;
import com.galdevia.cn.learnroom.liveroom.LiveRoomController;
import com.galdevia.cn.learnroom.liveroom.command.CommandController;
import com.galdevia.cn.learnroom.liveroom.command.CommandItem;
import com.galdevia.cn.learnroom.liveroom.command.CommandStageID;
import com.galdevia.cn.learnroom.liveroom.command.CommandUIDItem;
import com.galdevia.cn.learnroom.liveroom.command.CommandUIDS;
import com.galdevia.cn.learnroom.sound.SoundController;
import com.galdevia.cn.learnroom.status.RoomStage;
import com.galdevia.cn.learnroom.status.RoomStatusChangeInterface;
import com.galdevia.cn.learnroom.status.RoomStatusController;
import com.galdevia.cn.learnroom.talk.TextMsgController;
import com.galdevia.cn.learnroom.visit.VisitController;
import com.galdevia.cn.login.Userinfo;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.statics.StaticsController;
import com.galdevia.cn.util.GlobalStatus;
import com.galdevia.cn.util.Utils;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Implements the network, room, click, stage and function-bar callback interfaces, so all of those
 * events land here and work on the same item lists and the same pending command.
 */
public class DiscussController implements DiscussNetworkInterface, DiscussRoomInterface,
        View.OnClickListener, RoomStatusChangeInterface, FuncInterface {
    /**
     * Positions are indexes into discussUserViews. Position 1 is the large teacher slot, which the
     * author starts in and which a chosen speaking student is moved into.
     */
    public static final int DefaultTeacherPos = 1;
    /**
     * The small slot that the author drops to while a student holds position 1.
     */
    public static final int DefaultTeacherSmallPos = 0;

    private LearnRoomInterface roomInterface;
    private Context context;
    private SoundController soundController;
    private RoomStatusController statusController;
    private StaticsController staticsController;
    private VisitController visitController;
    private TextMsgController textMsgController;
    private AnimController animController;

    /**
     * Six participant slots. Their count also caps how many discussion users onReceiveDiscussUsers
     * assigns.
     */
    private int[] discussLayoutIDs = {
            R.id.discussItem1, R.id.discussItem2, R.id.discussItem3, R.id.discussItem4,
            R.id.discussItem5,R.id.discussItem6
    };
    /**
     * Built in the constructor in position order, so a position can be used directly as a list
     * index: 0 small teacher, 1 author, 2 to 7 participants.
     */
    private ArrayList<DiscussUserView> discussUserViews;

    private RoomConfig roomConfig;
    private LiveRoomController liveRoomController;
    /**
     * Kept apart from discussUserItems, so loops over discussUserItems never touch the author.
     * Methods that must include the author check it separately.
     */
    public DiscussUserItem authorItem;
    /**
     * Item i starts at view position i + 2; for example, item 0 uses position 2 and item 5 uses
     * position 7.
     */
    public ArrayList<DiscussUserItem> discussUserItems = new ArrayList<>();

    private FuncController funcController;

    private ImageView learnRoomBack;

    /**
     * Replaced by each click handler that starts a selection and set to null by cancel. Sure
     * leaves it in place.
     */
    private CommandItem currentCommand; //当前选择状态下的某个命令

    /**
     * Reset to false at each stage change and set to true by a hand-speech action. A raise-hand
     * click then moves the student to the teacher slot when true, or only lets them ask when
     * false.
     */
    private boolean switchStudentTeacherFlag = false;

    /**
     * Registers itself with the stage controller and builds the helper controllers. It then builds
     * the views in position order, so the add calls below must keep their order for position
     * lookups to stay correct.
     */
    public DiscussController(LearnRoomActivity roomInterface, RoomConfig roomconfig,
                             RoomStatusController statusController){
        this.roomInterface = roomInterface;
        this.context = roomInterface;
        this.soundController = new SoundController(context);
        this.statusController = statusController; //从外部传进来
        this.statusController.setRoomStageChangeInterface(this);
        this.staticsController = StaticsController.getInstance();
        visitController = new VisitController(roomInterface);
        textMsgController = new TextMsgController(roomInterface, this, visitController);
        animController = new AnimController(roomInterface);

        discussUserViews = new ArrayList<>();
        roomConfig = roomconfig;

        liveRoomController = new LiveRoomController(context, roomConfig, this);

        //授课老师
        View smallTeacherView = roomInterface.findViewById(R.id.learnRoomSmallTeacherLayout);
        // Index 0 is the small teacher view. It has no item of its own and shows a user only after
        // studentSwitchUserToTeacherPos moves the author to DefaultTeacherSmallPos.
        DiscussUserView smallDiscussUserView = new DiscussUserView(roomInterface, this, smallTeacherView, false);
        smallDiscussUserView.setNotInUse();
        discussUserViews.add(smallDiscussUserView);

        //老师/学生
        //DiscussUserView用于存放视图，而DiscussUserItem用于存放UI的对象信息
        View authorView = roomInterface.findViewById(R.id.learnRoomAuthorLayout);
        // The author item starts at DefaultTeacherPos, matching the author view added at index 1
        // on the next line.
        authorItem = new DiscussUserItem(roomInterface, this,  true, DefaultTeacherPos);
        discussUserViews.add(new DiscussUserView(roomInterface, this, authorView, true));

        for(int i = 0; i < discussLayoutIDs.length; i++){
            View itemView = roomInterface.findViewById(discussLayoutIDs[i]);
            DiscussUserView userView = new DiscussUserView(roomInterface, this, itemView, false);
            discussUserViews.add(userView);

            // Positions 0 and 1 are taken by the teacher views, so slot i gets position i + 2.
            DiscussUserItem userItem = new DiscussUserItem(roomInterface, this,false, i + 2);
            discussUserItems.add(userItem);
        }

        funcController = new FuncController(roomInterface, this);

        learnRoomBack = roomInterface.findViewById(R.id.learnRoomBack);
        learnRoomBack.setOnClickListener(this);
    }

    /**
     * Refreshes every item view before the audio/video configuration and the visitor setup run.
     */
    public void onInitFinish(){
        updateView();
        liveRoomController.updateAvConfig();
        visitController.onInitFinish();
    }

    public void updateView(){
        for(int i = 0; i < discussUserItems.size(); i++){
            DiscussUserItem item = discussUserItems.get(i);
            Log.i("DiscussRoom", "updateView i = " + i + " size = "
                                + discussUserItems.size());
            item.updateView();
        }
        Log.i("DiscussRoom", "before authorItem updateView");
        authorItem.updateView();
        Log.i("DiscussRoom", "after authorItem updateView");
    }

    /**
     * Returns 1 for the author, 2 for a user seated in a discussion slot and 3 for anyone else.
     * The author is checked first, so a uid found in both places counts as 1. Items without user
     * info are skipped.
     */
    public int getUserRole(long uid){
        if(authorItem.getUserInfo() != null && authorItem.getUserInfo().getUid() == uid)
            return 1;

        for(int pos = 0; pos < discussUserItems.size(); pos++){
            DiscussUserItem item = discussUserItems.get(pos);
            if(item.getUserInfo() != null && item.getUserInfo().getUid() == uid)
                return 2;
        }
        return 3;
    }

    /**
     * Searches the author first, then the slots. Returns null for visitors and unknown uids, and
     * callers check for that.
     */
    private DiscussUserItem getUserByUid(long uid){
        if(authorItem.getUserInfo() != null && authorItem.getUserInfo().getUid() == uid) {
            return authorItem;
        }

        for(int i = 0; i < discussUserItems.size(); i++){
            DiscussUserItem item = discussUserItems.get(i);
            if(item.getUserInfo() != null && item.getUserInfo().getUid() == uid) {
                return item;
            }
        }
        return null;
    }

    /**
     * A position is used directly as the list index. Anything at or above the list size (8
     * entries) returns null.
     */
    public DiscussUserView getUserViewByPos(int pos){
        if(pos >= discussUserViews.size())
            return null;

        return discussUserViews.get(pos);
    }

    /**
     * Matches the item's current position, not its default one. After a swap, position 1 returns
     * whoever was moved there, and position 0 returns null while no item sits in the small slot.
     */
    public DiscussUserItem getUserByPos(int pos){
        if(authorItem.getViewPos() == pos) {
            return authorItem;
        }

        for(int i = 0; i < discussUserItems.size(); i++){
            DiscussUserItem item = discussUserItems.get(i);
            if(item.getViewPos() == pos) {
                return item;
            }
        }

        return null;
    }

    @Override
    public boolean studentSetStreamIDByUid(long uid, String streamid) {
        DiscussUserItem item = getUserByUid(uid);
        if(item != null){
            item.setStreamID(streamid);
            return true;
        }
        return false;
    }

    @Override
    public void noticeUserLogin() {
        int role = getUserRole(GlobalStatus.mUserinfo.getUid());
        final String id = Long.toString(GlobalStatus.mUserinfo.getUid());
        final String name = GlobalStatus.mUserinfo.getName();
        ZegoLiveRoom.setUser(id, name);

        funcController.setUserRole(role);

        switch (role){
            case 1:
                Log.i("DiscussRoom", "UserLoginAuthor");
                liveRoomController.teacherLogin();
                break;
            case 2:
                Log.i("DiscussRoom", "UserLoginAudience");
                liveRoomController.studentLogin();
                break;
            default:
                Log.i("DiscussRoom", "UserLoginVisit");
                liveRoomController.visitLogin();
                break;
        }

        Log.i("DiscussRoom",
                "DiscussController noticeUserLogin uid = "
                + GlobalStatus.mUserinfo.getUid() + " name = " + name
                + " role = " + role);
        textMsgController.onUserAdd(GlobalStatus.mUserinfo.getUid(), name, role);
        textMsgController.onUserLogin();
    }

    /**
     * The author is included only after being moved off position 1, for example to the small slot
     * while a student speaks.
     */
    public void setDiscussItemShowHand(boolean show){
        for(int i = 0; i < discussUserItems.size(); i++){
            DiscussUserItem item = discussUserItems.get(i);
            item.setRaiseHand(show);
        }
        if(authorItem.getViewPos() != DefaultTeacherPos)
            authorItem.setRaiseHand(show);
    }

    public void setDiscussItemShowSelect(boolean show){
        for(int i = 0; i < discussUserItems.size(); i++){
            DiscussUserItem item = discussUserItems.get(i);
            item.showSelect(show);
        }
        if(authorItem.getViewPos() != DefaultTeacherPos)
            authorItem.showSelect(show);
    }

    /**
     * Only participants whose quiet flag is set become selectable, which limits invite targets to
     * muted users. The author counts only when moved off its default position.
     */
    public void setDiscussItemShowSelectWithoutSpeaking(){
        for(int i = 0; i < discussUserItems.size(); i++){
            DiscussUserItem item = discussUserItems.get(i);
            if(item.getQuietFlag())
                item.showSelect(true);
        }
        if(authorItem.getViewPos() != authorItem.getViewDefaultPos())
            authorItem.showSelect(true);
    }

    /**
     * The int uid is widened to long for the lookup. An unknown uid is ignored.
     */
    public void setDiscussItemShowSelect(boolean show, int uid){
        DiscussUserItem item = getUserByUid(uid);
        if(item == null)
            return;
        item.showSelect(show);
    }

    public void setDiscussItemShowSelected(boolean selected, long uid){
        DiscussUserItem item = getUserByUid(uid);
        if(item == null)
            return;
        item.setSelected(selected);
    }

    @Override
    public void onReceiveAuthor(Userinfo user) {
        Log.i("DiscussRoom", "DiscussController onReceiveAuthor: " + user);
        authorItem.setUserInfo(user);
        authorItem.setTeacher(true);
        authorItem.updateView();
        textMsgController.addUser(user);
        Log.i("DiscussRoom", "DiscussController onReceiveAuthor finish");
    }



    @Override
    public void onReceiveDiscussUsers(ArrayList<Userinfo> discussUsers) {
        Log.i("DiscussRoom", "DiscussController onReceiveDiscussUsers: " + discussUsers);
        int userNum = discussUsers.size() > discussLayoutIDs.length ?
                discussLayoutIDs.length : discussUsers.size();

        for(int i = 0; i < userNum; i++){
            DiscussUserItem userItem = discussUserItems.get(i);
            userItem.setUserInfo(discussUsers.get(i));
            userItem.updateView();
            textMsgController.addUser(discussUsers.get(i));
        }
    }

    @Override
    public void onReceiveVisitUsers(ArrayList<Userinfo> visitUsers) {
        for(int i = 0; i < visitUsers.size(); i++){
            textMsgController.addUser(visitUsers.get(i));
        }
        visitController.onReceiveVisitUsers(visitUsers);
    }

    @Override
    public void onReceiveUserInfosUpdate(ArrayList<Userinfo> userinfos) {
        textMsgController.updateUserInfos(userinfos);
    }

    @Override
    public void onReceiveVisitNum(int visitNum) {
        visitController.onReceiveVisitNum(visitNum);
    }

    /**
     * Counts timer ticks until the room sound plays. PlayRoomCountNum is the tick count that
     * triggers it.
     */
    private int countNum = 0;
    private final int PlayRoomCountNum = 5;

    /**
     * Ticks 1 to 5 raise countNum to 5 and play the sound on the fifth. Tick 6 raises it to 6, and
     * every later tick returns at the first check, so the sound plays once.
     */
    public void onReceiveTimerCountDown(){
        if(countNum > PlayRoomCountNum)
            return;
        countNum++;
        Log.i("DiscussRoom", "countNum = " + countNum);
        if(countNum == PlayRoomCountNum){
            Log.i("DiscussRoom", "=====");
            soundController.playRoomSound(true);
        }
    }

    @Override
    public DiscussUserItem getLivePlayerItemByUIDStr(String uidStr) {
        return getUserByUid(Long.parseLong(uidStr));
    }

    @Override
    public DiscussUserItem getLivePlayerItemByUID(long uid){
        return getUserByUid(uid);
    }

    @Override
    public TextureView getLiveTextureByUIDStr(String uidStr){
        return getLiveTextureByUID(Long.parseLong(uidStr));
    }

    @Override
    public TextureView getLiveTextureByUID(long uid){
        DiscussUserItem item = getUserByUid(uid);
        if(item != null){
            Log.i("DiscussRoom", "DiscussController item != null");
            return item.getUserView();
        } else {
            Log.i("DiscussRoom", "DiscussController item == null");
        }
        return null;
    }

    /**
     * Leaves the live room before releasing the sound controller.
     */
    public void onDestroy(){
        liveRoomController.logout();

        soundController.onDestroy();

    }

    @Override
    public void onClick(View v) {
        Log.i("DiscussRoom", "onClick v");
        switch (v.getId()){
            case R.id.learnRoomDiscussSelectCover:
                Log.i("DiscussRoom", "click bg");
                long uid = (Long)v.getTag();
                if(uid < 0){
                    Log.i("DiscussRoom", "onclick roomdiscussuserbg < 0");
                    return;
                }

                handleSelectClick(uid);
                Log.i("DiscussRoom", "uid = " + uid);
                break;
            // Starts a flower selection just like onFlowerClick, but without recording the
            // statistics event.
            case R.id.roomFuncLayout:
                setDiscussItemShowSelect(true);
                currentCommand = new CommandUIDS("sendflower", GlobalStatus.mUserinfo.getUid());
                break;
            case R.id.learnRoomRaiseHand:
                //老师模式下请求其他人发言
                staticsController.roomRaiseHandClick(context, roomConfig.getRoomIDStr());
                // Reuses the uid variable from the cover case. Here the tag holds the student
                // whose raised hand was clicked.
                uid = (Long)v.getTag();
                if(uid < 0){
                    Log.i("DiscussRoom", "onclick roomdiscussuserbg < 0");
                    return;
                }

                // Both branches call handleSelectClick right away, which sets the target and sends
                // the command without a sure step.
                if(switchStudentTeacherFlag){
                    staticsController.roomTeacherSpeechAllowEvent(context, roomConfig.getRoomIDStr(),
                                                statusController.getCurrentStageID(), uid);
                    currentCommand = new CommandUIDItem("switchuserteacher",
                                            GlobalStatus.mUserinfo.getUid());
                    handleSelectClick(uid);
                } else {
                    staticsController.roomTeacherAskAllowEvent(context, roomConfig.getRoomIDStr(),
                            statusController.getCurrentStageID(), uid);
                    currentCommand = new CommandUIDItem("userask", GlobalStatus.mUserinfo.getUid());
                    handleSelectClick(uid);
                }
                break;
            case R.id.learnRoomBack:
                roomInterface.quit();
                break;
        }
    }

    @Override
    public void onFlowerClick() {
        setDiscussItemShowSelect(true);
        currentCommand = new CommandUIDS("sendflower", GlobalStatus.mUserinfo.getUid());
        staticsController.roomFlowerClick(context, roomConfig.getRoomIDStr());
    }

    @Override
    public void onInviteClick() {
        setDiscussItemShowSelectWithoutSpeaking();
        funcController.showTeacherInviteLayout(false);
        currentCommand = new CommandUIDS("invite", GlobalStatus.mUserinfo.getUid());
        staticsController.roomInviteClick(context, roomConfig.getRoomIDStr());
    }

    @Override
    public void studentOnShowHandClick() {
        staticsController.roomStudentRaiseHandEvent(context, roomConfig.getRoomIDStr(),
                statusController.getCurrentStageID());
        currentCommand = new CommandUIDItem("raisehand",
                                            GlobalStatus.mUserinfo.getUid());
        handleCommand(new CommandItem[]{currentCommand});
        showStudentRaiseHandView(false);
    }

    @Override
    public void onSureClick() {
        Log.i("DiscussRoom", "onclick sure");
        showSureButton(false);
        showCancelButton(false);
        handleSureUIDSCommands();
        setDiscussItemShowSelect(false);
        staticsController.roomSureClick(context, roomConfig.getRoomIDStr());
    }

    @Override
    public void onCancelClick() {
        Log.i("DiscussRoom", "onclick cancel");
        showSureButton(false);
        showCancelButton(false);
        handleCancelUIDSCommands();
        currentCommand = null;
        setDiscussItemShowSelect(false);
        staticsController.roomCancelClick(context, roomConfig.getRoomIDStr());
    }

    @Override
    public void teacherOnCloseMicClick() {
        currentCommand = new CommandUIDS("closemic", GlobalStatus.mUserinfo.getUid());
        setDiscussItemShowSelect(true);
    }

    @Override
    public void teacherOnOpenMicClick() {
        currentCommand = new CommandUIDS("openmic", GlobalStatus.mUserinfo.getUid());
        setDiscussItemShowSelect(true);
    }

    @Override
    public void teacherOnNextStageClick() {
        funcController.hideTeacherNextStage();
        statusController.skipToNextStage();
    }

    @Override
    public void teacherOnPrevStageClick() {
        funcController.hideTeacherPrevStage();
        statusController.skipToPrevStage();
    }

    /**
     * Expects currentCommand to be set by a click handler first. Single-target commands run and
     * broadcast at once, while multi-user commands add the uid and wait for sure or cancel.
     */
    private void handleSelectClick(long uid){
        switch (currentCommand.getCommand()){
            case "switchuserteacher":
            case "userask":
                ((CommandUIDItem)currentCommand).setToUID(uid);
                handleCommand(new CommandItem[]{currentCommand});
                setDiscussItemShowSelect(false);
                break;
            case "closemic":
            case "openmic":
            case "sendflower":
                CommandUIDS uidsItem = (CommandUIDS)currentCommand;
                ArrayList<Long> uids = uidsItem.getUids();
                // The number of flowers still allowed this stage for the local role.
                int flowerNum = statusController.getCurrentStageFlowerNum(isCurrentUserTeacher());
                //如果是已经选了多个人要发送花朵了，现在这次点击把前面几个人的选择项取消了
                if(uids.size() > 0 && uids.size() >= flowerNum){
                    // Drops the oldest picks first, and the bound is re-read as the list shrinks.
                    // For example, with flowerNum 2 and uids [a, b]: i=0 removes a, leaving [b];
                    // i=1 fails 1 <= -1; appending c then gives [b, c].
                    for(int i = 0; i <= uids.size() - flowerNum; i++){
                        long removedUid = uids.get(0);
                        uids.remove(0);
                        setDiscussItemShowSelected(false, removedUid);
                    }
                }
                uidsItem.appendUID(uid);
                setDiscussItemShowSelected(true, uid);
                // The flower bar is hidden while sure and cancel are shown, and the sure or cancel
                // handler restores it.
                showFlower(false, 0);
                showSureButton(true);
                showCancelButton(true);
                break;
            case "invite":
                uidsItem = (CommandUIDS)currentCommand;
                uids = uidsItem.getUids();
                // A single earlier pick is kept, and the list is cleared only once it holds two.
                // For example, [a] plus b gives [a, b], and then c gives [c]. Sure uses only the
                // first entry.
                if(uids.size() > 1){
                    uids.clear();
                }
                uidsItem.appendUID(uid);
                setDiscussItemShowSelected(true, uid);
                showSureButton(true);
                showCancelButton(true);
                break;
        }
    }

    /**
     * Turns the pending multi-user command into its effect. A null pending command, such as after
     * cancel, does nothing.
     */
    private void handleSureUIDSCommands(){
        CommandUIDS uidsItem = (CommandUIDS)currentCommand;
        if(uidsItem == null)
            return;
        Log.i("DiscussRoom", "handleSureUIDSCommands uidsItem = " + uidsItem);
        switch (uidsItem.getCommand()){
            case "userask":
            case "closemic":
            case "openmic":
                liveRoomController.sendTextCommandMessage(uidsItem);
                break;
            case "sendflower":
                // Copies the picks into an array for both the statistics call and the local flower
                // update.
                Long[] uids = new Long[uidsItem.getUids().size()];
                uidsItem.getUids().toArray(uids);

                staticsController.roomSendFlower(context, roomConfig.getRoomIDStr(),
                        statusController.getCurrentStageID(), uids);

                // Updates the sender's own view of the recipients before the command is broadcast.
                studentUserSendFlowerToUser(GlobalStatus.mUserinfo.getUid(), uids);

                //更新当前剩余的花朵数量
                statusController.addCurrentStageFlowerNum(uids.length);
                if(statusController.getCurrentStageFlowerNum(isCurrentUserTeacher()) > 0){
                    showFlower(true, statusController.
                            getCurrentStageFlowerNum(isCurrentUserTeacher()));
                }

                liveRoomController.sendTextCommandMessage(uidsItem);
                break;
            case "invite":
                Log.i("DiscussRoom", "DiscussControllerInvite");
                // An empty pick list returns before the invite layout is shown again. Otherwise
                // the first uid is handed to onUserAcceptInvite.
                if(uidsItem.getUids().size() == 0)
                    return;
                onUserAcceptInvite(uidsItem.getUids().get(0));
                funcController.showTeacherInviteLayout(true);
                break;
        }
    }

    /**
     * Undoes only the bars hidden by the selection. Mic commands need nothing here.
     */
    private void handleCancelUIDSCommands(){
        CommandUIDS uidsItem = (CommandUIDS)currentCommand;
        if(uidsItem == null)
            return;
        Log.i("DiscussRoom", "handleCancelUIDSCommands uidsItem = " + uidsItem);
        switch (uidsItem.getCommand()){
            case "sendflower":
                if(statusController.getCurrentStageFlowerNum(isCurrentUserTeacher()) > 0){
                    showFlower(true, statusController.
                            getCurrentStageFlowerNum(isCurrentUserTeacher()));
                }
                break;
            case "invite":
                funcController.showTeacherInviteLayout(true);
                break;
        }
    }

    /**
     * Does two things. It runs each command's local effect on this device and collects the ones to
     * broadcast, then sends the whole batch as one text message. Names not listed in the switch,
     * such as the multi-user commands, are neither run nor sent.
     */
    private void handleCommand(CommandItem[] commands){
        //清理掉已经一次性的命令
        ArrayList<CommandItem> disposableCommands = new ArrayList<>();

        for(CommandItem command: commands){
            switch (command.getCommand()){
                case "userask":
                    studentUserAsk(((CommandUIDItem)command).getToUID());
                    disposableCommands.add(command);
                    break;
                case "switchuserteacher":
                    studentSwitchUserToTeacherPos(((CommandUIDItem)command).getToUID());
                    disposableCommands.add(command);
                    break;
                case "closemicall":
                    studentCloseMicAll();
                    disposableCommands.add(command);
                    break;
                case "openmicall":
                    studentOpenMicAll();
                    disposableCommands.add(command);
                    break;
                case "restoreteacher":
                    restoreTeacherPos();
                    disposableCommands.add(command);
                    break;
                // These have no local effect here and are only forwarded to the other devices.
                case "showraisehand":
                case "showflower":
                case "studentEnterEndStage":
                    disposableCommands.add(command);
                    break;
                case "raisehand":
                    studentRaiseHand(GlobalStatus.mUserinfo.getUid());
                    disposableCommands.add(command);
                    break;
                case "stagechange":
                    disposableCommands.add(0, command);//阶段切换命令放在最前面
                    break;

            }
        }
        //发送网络命令
        String commandStr = CommandController.convertCommandsToStr(disposableCommands);
        Log.i("DiscussRoom", "handleCommand str = " + commandStr);
        liveRoomController.sendTextCommandMessage(commandStr);
    }

    @Override
    public void studentSwitchUserToTeacherPos(long uid) {
        //是当前用户才对其发通知打点
        if(isCurrentUser(uid)) {
            staticsController.roomStudentSpeechStartEvent(context, roomConfig.getRoomIDStr(),
                                                statusController.getCurrentStageID());
        }

        Log.i("DiscussRoom", "studentSwitchUserToTeacherPos uid = " + uid);
        // Clears all raised hands before moving anyone.
        setDiscussItemShowHand(false);
        DiscussUserItem audienceItem = getUserByUid(uid);
        // Whoever currently holds position 1, which may be the author or a student.
        DiscussUserItem teacherItem = getUserByPos(DefaultTeacherPos);
        if(audienceItem == null || teacherItem == null){
            Log.i("DiscussRoom", "studentSwitchUserToTeacherPos audience uid = null");
            return;
        }

        Log.i("DiscussRoom", "studentSwitchUserToTeacherPos authorItem = "
                            + teacherItem.toString());
        Log.i("DiscussRoom", "studentSwitchUserToTeacherPos audience = "
                            + audienceItem.toString());

        //以下是讲老师的位置和学生的位置交换
        if(uid == authorItem.getUserInfo().getUid()){
            audienceItem.setViewPos(DefaultTeacherPos);
            teacherItem.setViewPos(teacherItem.getViewDefaultPos());
            // The first argument is the item that now holds position 1, in both branches.
            liveRoomController.updatePlayView(teacherItem, audienceItem);
        }else {

            if (teacherItem.getUserInfo().getUid() == authorItem.getUserInfo().getUid()) {
                teacherItem.setViewPos(DefaultTeacherSmallPos);
                audienceItem.setViewPos(DefaultTeacherPos);
            } else {
                teacherItem.setViewPos(teacherItem.getViewDefaultPos());
                audienceItem.setViewPos(DefaultTeacherPos);
            }

            liveRoomController.updatePlayView(audienceItem, teacherItem);
        }

        Log.i("DiscussRoom", "studentSwitchUserToTeacherPos authorItem switch = "
                            + teacherItem.toString());
        Log.i("DiscussRoom", "studentSwitchUserToTeacherPos audience switch = "
                            + audienceItem.toString());

        //学生禁言和开启说话权限
        for(DiscussUserItem item: discussUserItems) {
            if(item == null ||item.getUserInfo() == null)
                continue;

            if(item.getUserInfo().getUid() == uid){
                // Only the chosen user's own device opens its real mic. On other devices only the
                // flag changes.
                if(uid == GlobalStatus.mUserinfo.getUid()){
                    studentOpenMic(uid);
                }else {
                    item.setQuietFlag(false);
                }
            }else {
                studentCloseMic(item.getUserInfo().getUid());
                item.setQuietFlag(true);
            }
        }
    }

    @Override
    public void restoreTeacherPos() {
        Log.i("DiscussRoom", "DiscussControllerRestoreTeacherPos");
        DiscussUserItem audienceItem = getUserByPos(DefaultTeacherPos);
        if(audienceItem.getIsTeacher())
            return;
        DiscussUserItem teacherItem = getUserByUid(authorItem.getUserInfo().getUid());
        audienceItem.setViewPos(audienceItem.getViewDefaultPos());
        teacherItem.setViewPos(DefaultTeacherPos);

        liveRoomController.updatePlayView(teacherItem, audienceItem);

        for(DiscussUserItem item: discussUserItems) {
            if(item == null ||item.getUserInfo() == null)
                continue;
            item.setQuietFlag(true);
        }
    }

    @Override
    public void studentUserAsk(long uid) {
        if(isCurrentUser(uid)) {
            staticsController.roomStudentAskStartEvent(context, roomConfig.getRoomIDStr(),
                    statusController.getCurrentStageID());
        }

        setDiscussItemShowHand(false);
        studentOpenMic(uid);//学生可以打开麦克风，向老师提问
    }

    @Override
    public void studentCloseMic(long uid) {
        Log.i("DiscussRoom", "DiscussController studentCloseMic");
        Log.i("DiscussRoom", "close mic uid = " + uid + " currentUid = " + GlobalStatus.mUserinfo.getUid());
        if(uid == GlobalStatus.mUserinfo.getUid()){
            liveRoomController.closeMic();
            DiscussUserItem item = getUserByUid(uid);
            if(item != null)
                item.setQuietFlag(true);
        }
    }

    @Override
    public void studentCloseMicAll() {
        Log.i("DiscussRoom", "DiscussController studentCloseMicAll");
        //所有人闭麦
        for(DiscussUserItem item: discussUserItems) {
            if(item == null)
                continue;
            item.setQuietFlag(true);
        }

        Log.i("DiscussRoom", "author = " + authorItem);
        //老师不闭麦
        if(authorItem.isCurrentUser()){
            Log.i("DiscussRoom", "isCurrentUser");
            return;
        }
        liveRoomController.closeMic();
        Log.i("DiscussRoom", "after close mic");
    }

    @Override
    public void studentOpenMic(long uid) {
        Log.i("DiscussRoom", "DiscussController studentOpenMic");
        Log.i("DiscussRoom", "open mic uid = " + uid);
        DiscussUserItem item = getUserByUid(uid);
        if(item == null)
            return;
        if(uid == GlobalStatus.mUserinfo.getUid()){
            liveRoomController.openMic();
        }
        item.setQuietFlag(false);
    }

    @Override
    public void studentOpenMicAll() {
        Log.i("DiscussRoom", "DiscussController studentOpenMicAll");
        //所有人开麦
        for(DiscussUserItem item: discussUserItems) {
            if(item == null)
                continue;
            item.setQuietFlag(false);
        }
        if(authorItem.isCurrentUser())
            return;
        liveRoomController.openMic();
    }

    @Override
    public void studentRaiseHand(long uid) {
        Log.i("DiscussRoom", "raise hand uid = " + uid);
        DiscussUserItem item = getUserByUid(uid);
        if(item == null) {
            Log.i("DiscussRoom", "item == null");
            return;
        }
        Log.i("DiscussRoom", "!authorItem.isCurrentUser authorItem = " + authorItem);
        if(!authorItem.isCurrentUser())
            return;
        staticsController.roomTeacherReceiveRaiseHandEvent(context, roomConfig.getRoomIDStr(),
                statusController.getCurrentStageID(), uid);

        item.setRaiseHand(true);
        item.updateView();
    }

    @Override
    public void studentRaiseHandDown(long uid) {
        setDiscussItemShowHand(false);
    }

    @Override
    public void studentShowRaiseHandView() {
        showStudentRaiseHandView(true);
    }

    @Override
    public void studentShowSendFlowerView() {
        Log.i("DiscussRoom", "studentShowSendFlowerView");
        showFlower(true, statusController.getCurrentStageFlowerNum(isCurrentUserTeacher()));
    }

    @Override
    public void studentUserSendFlowerToUser(long fromUid, Long[] toUids) {
        Log.i("DiscussRoom", "studentUserSendFlowerToUser fromUid = " + fromUid
                            + "toUids = " + toUids);
        for(long toUid: toUids) {
            Log.i("DiscussRoom", "toUid = " + toUid
                            + " currentUid = " + GlobalStatus.mUserinfo.getUid());
            DiscussUserItem item = getUserByUid(toUid);
            if (item == null) {
                Log.i("DiscussRoom", "item = null");
                return;
            }
            item.addFlowerNum(1);
            item.updateView();

            if (toUid == GlobalStatus.mUserinfo.getUid()) {
                soundController.playFlowerSound(item.getFlowerNum());
                animController.startFlowerAnimation();
            }
        }
    }

    @Override
    public void studentOnStageChangeViewHandle(CommandStageID stageCommand) {
        if(authorItem.isCurrentUser()) {
            Log.i("DiscussRoom", "This is author");
            return;
        }
        RoomStage nextStage = statusController.getStageByStageID(stageCommand.getStageID());
        RoomStage currentStage = statusController.getCurrentStage();
        long prevStageID = 0;
        if(currentStage != null)
            prevStageID = currentStage.getStageID();

        if(nextStage != null){
            if(nextStage.isStartStage()) {
                soundController.playStartSound(true);
                staticsController.roomStudentStartEvent(context, roomConfig.getRoomIDStr(),
                        stageCommand.getStageID());

            }else if(nextStage.isEndStage()) {
                soundController.playEndSound(true);
                staticsController.roomStudentEndEvent(context, roomConfig.getRoomIDStr(),
                        prevStageID, stageCommand.getStageID());
            }else {
                soundController.playStageSound(nextStage.getAnimId(), true);
                staticsController.roomStudentStageChangeEvent(context, roomConfig.getRoomIDStr(),
                                    prevStageID, stageCommand.getStageID());
            }
        }
        if(nextStage != null)
            animController.startStageAnimation(nextStage.getAnimId());
        //学生更新自己当前的stage状态
        statusController.studentOnStageChange(stageCommand.getStageID());
        funcController.stageChange();
        handleViewOnStageChange(false);
        //当进入了结束阶段，需要让学生退出房间
        if(nextStage != null && nextStage.isEndStage())
            studentEnterEndStage();
    }

    @Override
    public void teacherOnRoomStageChange(RoomStage prevStage, RoomStage stage,
                                         RoomStage nextStage, boolean firstStage){
        Log.i("DiscussRoom", "onRoomStateChange teacher current = " + stage);

        if(stage == null) {
            Log.i("DiscussRoom", "teacherOnRoomStageChange current null");
            return;
        }
        if(nextStage != null)
            Log.i("DiscussRoom", "teacherOnRoomStageChange next = " + nextStage);

        ArrayList<String> actions = stage.getActions();
        ArrayList<CommandItem> commands = new ArrayList<>();
        //添加当前阶段的命令，记录当前正处于哪一个阶段
        commands.add(new CommandStageID("stagechange", GlobalStatus.mUserinfo.getUid(),
                stage.getStageID()));

        // firstStage is passed to each sound call.
        if(stage.isStartStage()){
            //老师播放行课声音
            soundController.playStartSound(firstStage);
            // Marks the room as started, which lets later stage changes record their statistics
            // event.
            statusController.onRoomStart();
            staticsController.roomTeacherStartEvent(context, roomConfig.getRoomIDStr(),
                                        stage.getStageID());
        }else if(stage.isEndStage()){
            //发布这个command命令之后，所有的老师/学生都会退出房间
            soundController.playEndSound(firstStage);
            long prevStageID = 0;
            if(prevStage != null)
                prevStageID = prevStage.getStageID();
            animController.startStageAnimation(stage.getAnimId());
            staticsController.roomTeacherEndEvent(context, roomConfig.getRoomIDStr(),
                                                prevStageID, stage.getStageID());
            // The end stage sends only the stagechange command and skips the stage's actions, then
            // closes the course on this device.
            CommandItem[] commandItems = new CommandItem[commands.size()];
            commands.toArray(commandItems);
            handleCommand(commandItems);
            teacherEnterEndStage();
            return;
        }else {
            soundController.playStageSound(stage.getAnimId(), firstStage);
            long prevStageID = 0;
            if(prevStage != null)
                prevStageID = prevStage.getStageID();
            // Stage statistics are recorded only after the start stage has run.
            if(statusController.isRoomStarted())
            staticsController.roomTeacherStageChangeEvent(context, roomConfig.getRoomIDStr(),
                                    prevStageID, stage.getStageID());
        }
        // Views are reset before the actions run, so an action can show its bar again.
        animController.startStageAnimation(stage.getAnimId());
        funcController.stageChange();
        handleViewOnStageChange(false);

        // Defaults to ask mode for each new stage unless a hand-speech action below turns it on.
        switchStudentTeacherFlag = false;

        Log.i("DiscussRoom", "onRoomStateChange actions = " + actions);

        // Actions run in list order. If a stage lists both hand actions, the later one decides the
        // flag.
        for(String action: actions){
            Log.i("DiscussRoom", "onRoomStateChange teacherOnRoomStageChange action = " + action);
            switch (action){
                case "room_action_show_invite":
                    funcController.showTeacherInviteLayout(true);
                    break;
                case "room_action_show_hand_speech":
                    commands.add(new CommandItem("showraisehand", GlobalStatus.mUserinfo.getUid()));
                    showStudentRaiseHandView(true);
                    switchStudentTeacherFlag = true;
                    break;
                case "room_action_show_hand_ask":
                    commands.add(new CommandItem("showraisehand", GlobalStatus.mUserinfo.getUid()));
                    showStudentRaiseHandView(true);
                    switchStudentTeacherFlag = false;
                    break;
                case "room_action_next_stage":
                    funcController.showTeacherNextStage(nextStage.getStageMsg());
                    break;
                case "room_action_prev_stage":
                    if(prevStage != null) {
                        funcController.showTeacherPrevStage(prevStage.getStageMsg());
                    }
                    break;
                case "room_action_send_flower":
                    Log.i("DiscussRoom", "DiscussController onStageChange flowerNum = "
                            + stage.getFlowerNum(isCurrentUserTeacher()));
                    showFlower(true, stage.getFlowerNum(isCurrentUserTeacher()));
                    commands.add(new CommandItem("showflower", GlobalStatus.mUserinfo.getUid()));
                    break;
                case "room_action_keep_not_quiet":
                    commands.add(new CommandItem("openmicall", GlobalStatus.mUserinfo.getUid()));
                    break;
                case "room_action_keep_quiet":
                    commands.add(new CommandItem("closemicall", GlobalStatus.mUserinfo.getUid()));
                    break;
                // Returns before handleCommand, so none of the commands collected so far,
                // including stagechange, is sent.
                case "room_action_quit":
                    return;
                case "room_action_restore_teacher":
                    commands.add(new CommandItem("restoreteacher", GlobalStatus.mUserinfo.getUid()));
                    break;
            }
        }

        //添加发送命令
        CommandItem[] commandItems = new CommandItem[commands.size()];
        commands.toArray(commandItems);
        // Also runs the local effects on this device, so open-all, close-all and restore-teacher
        // take effect for the author too.
        handleCommand(commandItems);
    }

    @Override
    public int getUserRole() {
        return getUserRole(GlobalStatus.mUserinfo.getUid());
    }

    /**
     * Logs out every item, then this device's own item, the live room and the text chat.
     */
    public void teacherEnterEndStage(){
        courseClose();
        DiscussUserItem item = getUserByUid(GlobalStatus.mUserinfo.getUid());
        if(item != null)
            item.logout();
        liveRoomController.logout();
        textMsgController.onUserLogout();
    }

    @Override
    public void studentEnterEndStage(){
        courseClose();
        liveRoomController.logout();
        textMsgController.onUserLogout();
    }

    @Override
    public void onReceiveTextMsg(long uid, String name, String text) {
        textMsgController.onReceiveTextMsg(uid, name, text);
    }

    @Override
    public void onUserAdd(long uid, String name) {
        int role = getUserRole(uid);
        textMsgController.onUserAdd(uid, name, role);
    }

    @Override
    public void onUserDelete(long uid, String name) {
        textMsgController.onUserDelete(uid, name);
    }

    //老师模式，用来处理邀请
    @Override
    public void onUserAcceptInvite(long uid){
        //老师需要向学生发通知，允许其发言
        Log.i("DiscussRoom", "DiscussControllerOnUserAcceptInvite uid = " + uid);
        CommandItem[] commandItems = new CommandItem[2];
        commandItems[0] = new CommandItem("closemicall",
                GlobalStatus.mUserinfo.getUid());
        commandItems[1] = new CommandUIDItem("switchuserteacher",
                GlobalStatus.mUserinfo.getUid(), uid);
        handleCommand(commandItems);
    }

    /**
     * Logs out every slot and the author, refreshes the function bar and tells the status
     * controller the course is over.
     */
    private void courseClose(){
        for(DiscussUserItem item: discussUserItems){
            item.logout();
        }
        authorItem.logout();
        funcController.stageChange();
        statusController.courseFinish();
    }

    private void showSureButton(boolean show){
        funcController.showSureLayout(show);
    }

    private void showCancelButton(boolean show){
        funcController.showCancelLayout(show);
    }

    private void showStudentRaiseHandView(boolean show){
        // Looks up the local user's own item. A user without a slot gets null here.
        DiscussUserItem item = getUserByUid(GlobalStatus.mUserinfo.getUid());
        // A user with no slot, such as a visitor, has no item and passes this check too. Hiding
        // always passes.
        if(show && item != null && !item.getQuietFlag()){
            // 只有当自己处于禁言状态时才允许举手
            return;
        }
        funcController.showStudentRaiseHandLayout(show);
    }

    private void showFlower(boolean show, int num){
        funcController.showFlowerLayout(show, num);
    }

    /**
     * Every caller passes false, which hides the raise-hand button, the flower bar and all
     * selection marks.
     */
    private void handleViewOnStageChange(boolean isExit){
        showStudentRaiseHandView(isExit);
        showFlower(isExit, 0);
        setDiscussItemShowSelect(isExit);
    }

    public LiveRoomController getLiveRoomController(){
        return liveRoomController;
    }

    private boolean isCurrentUser(long uid){
        return uid == GlobalStatus.mUserinfo.getUid();
    }

    /**
     * Builds a GET URL from the common API part, "meet", the common parameters, and a query string
     * holding action queryuinfo plus a JSON array with the uid as a string. The request runs
     * asynchronously, this method returns at once, and RoomUserInfoUpdateCallback handles the
     * reply.
     */
    public void requestUpdateUserInfo(long uid){
        Log.i("DiscussRoom", "requestUpdateUserInfo");
        Utils utils = Utils.getInstance();
        JSONArray uidJsons = new JSONArray();
        uidJsons.put(Long.toString(uid));
        String url = utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(context);
        Map<String, String> formData = new HashMap<>();
        formData.put("uids", uidJsons.toString());
        formData.put("action", "queryuinfo");
        url = url + utils.getQueryStr(formData);
        NetController.getInstance().AsynGet(url, new RoomUserInfoUpdateCallback(context));
    }

    /**
     * True only when the local user is the author, that is, getUserRole returns 1.
     */
    public boolean isCurrentUserTeacher(){
        return getUserRole() == 1;
    }
}
