/*
 * Tracks the classroom's status and current stage and renders them into four text views of the
 * hosting activity. Status and stage id come from the server config through
 * updateCurrentStatusStage, and the stage list comes through receiveAllStages. A timer tick calls
 * onReceiveTimerCountDown, which redraws through updateView. While the room is about to start, a
 * redraw may open the login prompt and show the first stage, once each. Once started, a redraw may
 * restore the teacher's stage once. Stage moves reset the new stage's start time, and teacher
 * moves are reported through the change callback, which must be set beforehand.
 */
package com.galdevia.cn.learnroom.status;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.galdevia.cn.R;
import com.galdevia.cn.learnroom.config.RoomConfig;
import com.galdevia.cn.learnroom.config.RoomConfigServer;
import com.galdevia.cn.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 教室状态控制
 * 获取当前的状态
 * 获取当前的状态阶段
 * 老师加载的时候，更新所有状态 阶段状态
 */
public class RoomStatusController implements RoomStatusInterface{

    /**
     * Room status codes; updateView switches on them, and onRoomStart and courseFinish write them
     * back to the server config.
     */
    public static final int RoomStatusAboutStart = 0;
    public static final int RoomStatusStarted = 1;
    public static final int RoomStatusFinished = 2;

    private int currentStatus; // 当前状态
    private long currentStageID; // 当前状态阶段
    /**
     * Index of the first stage; skipToPrevStage compares the position against it.
     */
    private final int DefaultStagePos = 0;

    private ArrayList<RoomStage> allStages;
    /**
     * Stage whose message fills the going note; it starts as the placeholder RoomStage until a
     * stage change or receiveAllStages replaces it.
     */
    private RoomStage currentStage;
    /**
     * One-shot guards: showFirstStageFlag lets showFirstStage run once before the start,
     * canUserLogin opens the login window, isUserLogined marks the prompt as already sent, and
     * isRestoreStage lets restoreRoomStage run once.
     */
    private boolean showFirstStageFlag = false;
    private boolean canUserLogin = false;
    private boolean isRestoreStage = false;
    private boolean isUserLogined = false;

    /**
     * True when the started status was first drawn before the login prompt had been sent;
     * restoreRoomStage requires it.
     */
    private boolean isTeacherEnterWhenRoomStarted = false;
    private boolean initFlag = false;

    private TextView learnStatusNoteView; //状态描述
    private TextView learnStatusValueView; //状态值
    private TextView learnStatusGoingNote; // 当前状态描述
    private TextView learnRoomTitle;

    private Context context;
    private Utils utils;
    private RoomStatusChangeInterface changeInterface;
    private RoomConfig roomConfig;

    /**
     * The activity's layout must hold the four status views; the stage list stays empty until
     * receiveAllStages.
     */
    public RoomStatusController(Activity activity,RoomConfig roomConfig) {
        utils = Utils.getInstance();

        this.roomConfig = roomConfig;
        this.currentStage = new RoomStage();
        this.allStages = new ArrayList<RoomStage>();
        context = activity;

        learnStatusNoteView = activity.findViewById(R.id.learnStatusNoteView);
        learnStatusValueView = activity.findViewById(R.id.learnStatusValueView);
        learnStatusGoingNote = activity.findViewById(R.id.learnStatusGoingNote);
        learnRoomTitle = activity.findViewById(R.id.learnRoomTitle);
    }

    public void setRoomStageChangeInterface(RoomStatusChangeInterface changeInterface) {
        this.changeInterface = changeInterface;
    }

    /**
     * getTitle reads the server config, so the config must be filled before this call.
     */
    public void onInitFinish() {
        initFlag = true;

        learnRoomTitle.setText(getTitle());
    }

    public void onReceiveTimerCountDown() {
        updateView();
        if (!initFlag) return;
    }

    /**
     * Student path: an unknown id changes nothing. A start-type stage first switches the room to
     * started, then becomes current with a fresh start time. No change callback fires here.
     */
    public void studentOnStageChange(long stageId) {
        Log.i("learnroom","RoomStatusController studentOnStageChange stageID = "+stageId);
        RoomStage item = getStageByStageID(stageId);
        if (item != null && item.isStartStage()) {
            onRoomStart();
        }
        if (item != null) {
            Log.i("learnroom", "studentOnStageChange item = " + item);
            currentStageID = item.getStageID();
            currentStage = item;
            currentStage.updateStartTime();
            updateView();
        }
    }

    /**
     * 通知弹出登录dialog
     */
    public void noticeUserLogin() {
        // Sends the prompt at most once: it goes out only while the window is open, closes the
        // window immediately, and isUserLogined blocks any later call.
        if (!isUserLogined && canUserLogin) {
            changeInterface.noticeUserLogin();
            isUserLogined = true;
            canUserLogin = false;
        }
    }

    /**
     * 老师进入,回复当前阶段
     */
    private void restoreRoomStage() {
        // 只有老师角色(1)需要恢复阶段
        if (changeInterface.getUserRole()!= 1) return;
        Log.i("learnroom","restoreRoomStage isUserLogined = "+isUserLogined
                +" isRestoreStage = "+isRestoreStage);
        // Runs once, and only when the started status was reached before the prompt had gone out.
        if (isTeacherEnterWhenRoomStarted && !isRestoreStage) {
            isRestoreStage = true;

            Log.i("learnroom", "restoreRoomStage roomConfig.serverConfig = " + roomConfig.getConfigServer());
            // The stage id comes from the server config; if it matches no stage,
            // getCurrentStagePos falls back to index 0, so the first stage is restored.
            currentStageID = roomConfig.getConfigServer().getCurrentStage();
            currentStage = allStages.get(getCurrentStagePos());
            RoomStage prev = null;
            RoomStage next = null;

            int pos = getCurrentStagePos();
            // Neighbours stay null at either end of the list: pos 0 has no prev and the last index
            // has no next.
            if (pos > 0) {
                prev = allStages.get(pos - 1);
            }
            if (pos < allStages.size() - 1) {
                next = allStages.get(pos + 1);
            }
            currentStage.updateStartTime();

            Log.i("learnroom","restoreRoomStage prev = "+prev+" current = "+currentStage+" next = "+next);
            Log.i("learnroom","onRoomStateChange restoreRoomStage");
            changeInterface.teacherOnRoomStageChange(prev, currentStage, next, true);
        }
    }

    public void showFirstStage() {
        Log.i("learnroom", "showFirstStage ");
        Log.i("learnroom", "allStages = " + allStages);
        RoomStage current = getStageByStageID(currentStageID);
        // With no stage for the current id, for example before stages are received, this returns
        // without a callback; the flag set in updateView stays set, so it is not retried.
        if (current == null) {
            Log.i("learnroom","showFirstStage currentStage == null currentStageID = "+currentStageID);
            return;
        }
        int pos = getCurrentStagePos();
        RoomStage next = null;
        // With 3 stages and pos 1, next is stages[2]; at pos 2, next stays null. prev is always
        // null here.
        if(pos+1 <= allStages.size()-1) {
            next = allStages.get(pos + 1);
        }
        Log.i("learnroom","pos = "+pos);
        Log.i("learnroom","next = "+next);
        current.updateStartTime();
        currentStage = current;
        Log.i("learnroom","onRoomStateChange showFirstStage");
        changeInterface.teacherOnRoomStageChange(null,current,next,true);
        updateView();
    }

    /**
     * skip to next stage
     */
    public void skipToNextStage() {
        // Moves forward one slot and the old stage becomes prev; with 4 stages at pos 1, current
        // becomes stages[2] and next stages[3], while at pos 2 next is null.
        int pos = getCurrentStagePos();
        RoomStage prev = currentStage;
        currentStage = null;
        if (pos < allStages.size()-1) {
            currentStage = allStages.get(pos+1);
            currentStageID = currentStage.getStageID();
        }
        RoomStage next = null;
        if (pos+1 < allStages.size()-1) {
            next = allStages.get(pos+2);
        }

        Log.i("learnroom","skipToNextStage prev = "+prev+" cur = "+currentStage+" next = "+next);
        currentStage.updateStartTime();
        Log.i("learnroom","onRoomStateChange skipToNextStage");
        changeInterface.teacherOnRoomStageChange(prev, currentStage, next, true);
        Log.i("learnroom","onRoomStateChange skipToNextStage after");
        updateView();
    }

    /**
     * skip to prev stage
     */
    public void skipToPrevStage() {
        // Mirror of skipToNextStage: the old stage becomes next; from pos 2, current becomes
        // stages[1] and prev stages[0], while from pos 1 prev stays null.
        int pos = getCurrentStagePos();
        RoomStage next = currentStage;
        currentStage = null;
        if (pos > DefaultStagePos) {
            currentStage = allStages.get(pos-1);
            currentStageID = currentStage.getStageID();
        }
        RoomStage prev = null;
        if (pos-1 > DefaultStagePos) {
            prev = allStages.get(pos-2);
        }
        Log.i("learnroom","skipToNextStage prev = "+prev+" cur = "+currentStage+" next = "+next);
        currentStage.updateStartTime();
        Log.i("learnroom","onRoomStateChange skipToPrevStage");
        changeInterface.teacherOnRoomStageChange(prev, currentStage, next, true);
        updateView();
    }

    /**
     * studentOnStageChange calls this when a start-type stage arrives.
     */
    public void onRoomStart() {
        currentStatus = RoomStatusStarted;
        roomConfig.getConfigServer().setStatus(currentStatus);

        updateView();
    }

    public void updateView() {
        // Whole seconds, the unit subtracted from the config's start and end times below.
        long currentTime = Calendar.getInstance().getTimeInMillis()/1000;
        RoomConfigServer configServer = roomConfig.getConfigServer();

        switch (currentStatus) {
            case RoomStatusAboutStart:
                String aboutStart = context.getString(R.string.learnroom_status_about_start);
                String time = utils.getTimeStrBySecond(configServer.getStartTime() - currentTime);

                // When the formatted countdown is empty, the note asks to wait for the teacher
                // instead of announcing the start.
                if (utils.isEmpty(time)) {
                    learnStatusNoteView.setText(context.getString(R.string.learnroom_status_wait_teacher_start));
                    learnStatusValueView.setText(time);
                } else {
                    learnStatusNoteView.setText(aboutStart);
                    learnStatusValueView.setText(time);
                }

                String waitString = context.getString(R.string.learnroom_status_wait_teacher_start);
                int duration = (int)(configServer.getStartTime() - currentTime);
                // Login gate: within getAllowUserLoginDuration seconds of the start, the window
                // opens and the prompt fires. Before that, the going note shows the time until
                // then; a start in 900 s with a 600 s allowance shows 300 s plus the login note.
                if (!isUserLogined && !canUserLogin) {
                    Log.i("learnroom","getAllowUserLoginDuration = "+configServer.getAllowUserLoginDuration());
                    // 没有登录，配置允许登录
                    if (duration <= configServer.getAllowUserLoginDuration()) {
                        canUserLogin = true;
                        noticeUserLogin();
                    } else {
                        String tmpStr = utils.getTimeStrBySecond(duration - configServer.getAllowUserLoginDuration());
                        if (!utils.isEmpty(tmpStr)) {
                            waitString = tmpStr+context.getString(R.string.learnroom_user_login_note);
                        }
                    }
                }

                duration = (int) (configServer.getStartTime() - currentTime);
                // The first stage is shown once, as soon as fewer than getShowFirstStageDuration
                // seconds remain before the start.
                if (!showFirstStageFlag && duration < configServer.getShowFirstStageDuration()) {
                    Log.i("learnroom", "startTime = " + configServer.getStartTime() + " currentTimeSecond = " + currentTime + " duration = "+configServer.getShowFirstStageDuration());
                    showFirstStageFlag = true;
                    showFirstStage();
                }
                learnStatusGoingNote.setText(waitString);

                break;
            case RoomStatusStarted:
                // Order matters: the flag is computed before noticeUserLogin sets isUserLogined,
                // or it would always be false and restoreRoomStage would never run. On later ticks
                // isUserLogined is true, so no further prompt is sent.
                canUserLogin = true;
                isTeacherEnterWhenRoomStarted = !isUserLogined;
                noticeUserLogin();
                restoreRoomStage();
                String started = context.getString(R.string.learnroom_status_started);
                String endTimeStr = utils.getTimeStrBySecond(configServer.getEndTime() - currentTime);

                learnStatusGoingNote.setText(currentStage.getStageGoingMsg(context));
                learnStatusNoteView.setText(started);
                learnStatusValueView.setText(endTimeStr);

                break;
            case RoomStatusFinished:
                // Closing the login window keeps a late updateView from prompting once the course
                // has finished.
                canUserLogin = false;
                String finish = context.getString(R.string.learnroom_status_finish);
                learnStatusGoingNote.setText(finish);
                learnStatusNoteView.setText(finish);
                learnStatusValueView.setText("");
                break;
            // Any status code outside the three known ones shows only the current stage message.
            default:
                learnStatusNoteView.setText(currentStage.getStageMsg());
                break;
        }
    }

    /**
     * Linear search by id; it returns 0 rather than -1 when the id is missing, so callers get a
     * valid index whenever the list is non-empty.
     */
    private int getCurrentStagePos() {
        for (int i=0;i<allStages.size();i++) {
            if (allStages.get(i).getStageID() == currentStageID) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the first stage with the id, or null if there is none.
     */
    public RoomStage getStageByStageID(long id) {
        for (RoomStage stage : allStages) {
            if (stage.getStageID() == id) {
                return stage;
            }
        }
        return null;
    }

    /**
     * 当前阶段剩余的小红花数
     */
    public int getCurrentStageFlowerNum(boolean isTeacher) {
        Log.i("learnroom","currentStageId = "+currentStageID);
        // Looks the stage up by id rather than using the currentStage field, so an id missing from
        // the list yields 0 flowers.
        RoomStage stage = getStageByStageID(currentStageID);
        if (stage != null) {
            Log.i("learnroom","stage != null");
            return stage.getFlowerNum(isTeacher);
        }
        Log.i("learnroom","stage == null");
        return 0;
    }

    /**
     * Records flowers spent against the stage with the current id; an unknown id is ignored.
     */
    public void addCurrentStageFlowerNum(int num) {
        RoomStage stage = getStageByStageID(currentStageID);
        if (stage != null) {
            stage.addUsedFlowerNum(num);
        }
    }

    /**
     * Does not redraw; the next updateView shows the finish text and closes the login window.
     */
    public void courseFinish() {
        currentStatus = RoomStatusFinished;
        roomConfig.getConfigServer().setStatus(currentStatus);
    }

    public long getCurrentStageID() {
        return currentStageID;
    }

    /**
     * Unlike the currentStage field, this returns null when the id is not in the list.
     */
    public RoomStage getCurrentStage() {
        return getStageByStageID(currentStageID);
    }

    @Override
    public void updateCurrentStatusStage() {
        Log.i("learnroom", "updateCurrentStatusStage configServer = " + roomConfig.getConfigServer());
        // Copies the status and stage id from the server config without redrawing or changing
        // currentStage.
        this.currentStatus = roomConfig.getConfigServer().getStatus();
        this.currentStageID = roomConfig.getConfigServer().getCurrentStage();
    }

    @Override
    public void receiveAllStages(ArrayList<RoomStage> stages) {
        Log.i("learnroom","receiveAllStages");
        this.allStages.clear();
        this.allStages.addAll(stages);

        // 找到当前阶段
        for (RoomStage stage : stages) {
            // Matching uses currentStageID as it stands, so updateCurrentStatusStage should run
            // first; with no match, currentStage keeps its previous object.
            if (stage.getStageID() == currentStageID) {
                currentStage = stage;
            }
        }
    }

    /**
     * Concatenates the title, two dashes, the room-number label, the lesson number and the
     * room-name label, in that order.
     */
    private String getTitle() {
        RoomConfigServer config = roomConfig.getConfigServer();
        StringBuilder builder = new StringBuilder(config.getTitle());
        builder.append("-");
        builder.append("-");
        builder.append(context.getString(R.string.learnroom_room_num));
        builder.append(config.getCurLessonNum());
        builder.append(context.getString(R.string.learnroom_room_name));
        return builder.toString();
    }

    /**
     * True only for status 1; false for about-to-start, finished and any unknown code.
     */
    public boolean isRoomStarted() {
        return currentStatus == RoomStatusStarted;
    }
}
