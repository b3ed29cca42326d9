/*
 * Drives the classroom's function bar. It finds the teacher and student panels in the activity and
 * wraps each in a FuncItem. Once setUserRole picks one of them as currentItem, every show or hide
 * request goes to that panel by action string. The slot classes write the same action strings into
 * the clicked views' tags, so onClick reads the tag back and turns it into one FuncInterface
 * callback. setUserRole has to run before the show methods, because currentItem stays null until
 * role 1 or 2 is set, and teacher-only requests are dropped unless role is 1.
 */
package com.galdevia.cn.learnroom.discuss.func;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.galdevia.cn.R;

public class FuncController implements View.OnClickListener {
    /**
     * Last value passed to setUserRole; 1 enables the teacher-only methods, and it is 0 before any
     * call.
     */
    private int role;
    /**
     * Panel that show and hide calls go to; null until setUserRole receives 1 or 2, and a later
     * role other than 1 or 2 hides both panels without changing it.
     */
    private FuncItem currentItem;
    private FuncItem teacherItem;
    private FuncItem studentItem;
    private Context context;
    private FuncInterface funcInterface;

    /**
     * Action strings: each one is stored as a layout slot's view tag and command, so onClick and
     * FuncItem's lookups match on these exact values, and changing one changes both sides.
     */
    public static final String FuncLayoutEmpty = "";
    public static final String FuncLayoutRaiseHand = "raisehand";
    public static final String FuncLayoutCancel= "cancel";
    public static final String FuncLayoutSure= "sure";
    public static final String FuncLayoutCloseMic = "closemic";
    public static final String FuncLayoutOpenMic = "openmic";
    public static final String FuncLayoutSendFlower = "sendflower";
    public static final String FuncLayoutInvite = "invite";

    /**
     * Stage actions, stored the same way on the two stage text views.
     */
    public static final String FuncStageNext = "nextstage";
    public static final String FuncStagePrev = "prevstage";
    public static final String FuncStageQuit = "quitstage";

    /**
     * Both panels are built here, and each registers this controller as the click listener on its
     * three layout slots and two stage views, so every click lands in onClick. The activity must
     * contain both panel layouts.
     */
    public FuncController(Activity activity, FuncInterface funcInterface) {
        context = activity;
        this.funcInterface = funcInterface;
        View teacherView = activity.findViewById(R.id.learnTeacherFuncLayout);
        View studentView = activity.findViewById(R.id.learnStudentFuncLayout);
        teacherItem = new FuncItem(activity, teacherView, this);
        studentItem = new FuncItem(activity, studentView, this);
    }

    // role 1 is the teacher (author), role 2 the student; anything else hides both panels
    public void setUserRole(int role) {
        this.role = role;
        switch (this.role) {
            case 1:
                currentItem = teacherItem;
                teacherItem.show();
                studentItem.hide();
                break;
            case 2:
                currentItem = studentItem;
                teacherItem.hide();
                studentItem.show();
                break;
            default:
                teacherItem.hide();
                studentItem.hide();
                break;
        }
    }

    /**
     * Clears the current panel by hiding all three layout slots and both stage views, so the next
     * stage starts empty; does nothing before a role is set.
     */
    public void stageChange() {
        Log.i("FuncDebug", "FuncController stageChange");
        if(currentItem == null)
            return;

        currentItem.hideAllLayout();
        currentItem.hideAllStage();
    }

    /**
     * Only a role other than 1 gets the raise-hand button; it lands in the first free slot, or is
     * dropped if it is already shown or all three slots are busy.
     */
    public void showStudentRaiseHandLayout(boolean bShow) {
        if(isAuthor())
            return;
        if(currentItem == null)
            return;
        if(bShow) {
            currentItem.showLayout(FuncLayoutRaiseHand);
        } else {
            currentItem.hideLayout(FuncLayoutRaiseHand);
        }
    }

    /**
     * Both roles can show the flower slot. For example, showFlowerLayout(true, 5) fills a free
     * slot showing 5, and a second call with 6 is ignored because sendflower is already present,
     * so it has to be hidden first to change the count.
     */
    public void showFlowerLayout(boolean bShow, int flowerNum) {
        Log.i("FuncDebug", "showFlowerLayout num = " + flowerNum);
        if(currentItem == null)
            return;
        if(bShow) {
            currentItem.showLayout(FuncLayoutSendFlower, flowerNum);
        } else {
            currentItem.hideLayout(FuncLayoutSendFlower);
        }
    }

    /**
     * Requires an earlier setUserRole with 1 or 2, which is what sets currentItem.
     */
    public void showSureLayout(boolean bShow) {
        if(bShow) {
            currentItem.showLayout(FuncLayoutSure);
        } else {
            currentItem.hideLayout(FuncLayoutSure);
        }
    }

    public void showCancelLayout(boolean bShow) {
        if(bShow) {
            currentItem.showLayout(FuncLayoutCancel);
        } else {
            currentItem.hideLayout(FuncLayoutCancel);
        }
    }

    /**
     * Teacher-only; role 1 also means currentItem is the teacher panel.
     */
    public void showTeacherInviteLayout(boolean bShow) {
        if(role != 1) {
            Log.i("FuncDebug","showTeacherInviteLayout not author role");
            return;
        }
        if(bShow) {
            currentItem.showLayout(FuncLayoutInvite);
        } else {
            currentItem.hideLayout(FuncLayoutInvite);
        }
    }

    /**
     * Next and previous share the two stage views, and whichever is shown first takes the first
     * free one.
     */
    public void showTeacherNextStage(String title) {
        showTeacherStage(title, FuncStageNext);
    }

    public void hideTeacherNextStage() {
        hideTeacherStage(FuncStageNext);
    }

    public void showTeacherPrevStage(String title) {
        showTeacherStage(title, FuncStagePrev);
    }

    public void hideTeacherPrevStage() {
        hideTeacherStage(FuncStagePrev);
    }

    /**
     * Role is checked against 1 here and through isAuthor in hideTeacherStage; both reject any
     * role other than 1 the same way.
     */
    private void showTeacherStage(String title, String action) {
        Log.i("FuncDebug", "FuncController showTeacherStage text = " + title);
        if (role != 1) {
            Log.i("FuncDebug", "FuncController not author role");
            return;
        }
        currentItem.showStage(title, action);
    }

    private void hideTeacherStage(String action) {
        if(!isAuthor())
            return;
        currentItem.hideStage(action);
    }

    @Override
    public void onClick(View v) {
        // Routing is by tag, not by id: a slot's tag holds whatever action was last shown in it,
        // so the same slot id can mean sure at one moment and raise hand at another.
        int vId = v.getId();
        switch (vId) {
            case R.id.roomFuncOneLayout:
            case R.id.roomFuncTwoLayout:
            case R.id.roomFuncThreeLayout:
                String action = (String)v.getTag();
                switch (action) {
                    case FuncLayoutSure:
                        funcInterface.onSureClick();
                        break;
                    case FuncLayoutCancel:
                        funcInterface.onCancelClick();
                        break;
                    case FuncLayoutOpenMic:
                        funcInterface.teacherOnOpenMicClick();
                        break;
                    case FuncLayoutCloseMic:
                        funcInterface.teacherOnCloseMicClick();
                        break;
                    case FuncLayoutRaiseHand:
                        funcInterface.studentOnShowHandClick();
                        break;
                    case FuncLayoutSendFlower:
                        funcInterface.onFlowerClick();
                        break;
                    case FuncLayoutInvite:
                        funcInterface.onInviteClick();
                    default:
                        break;
                }
                Log.i("FuncDebug","action = " + action);
                Log.i("FuncDebug","onclick layout one two three");
                break;
            // Stage views carry nextstage or prevstage as their tag; quitstage and unknown tags
            // fire no callback.
            case R.id.roomFuncStageFirst:
            case R.id.roomFuncStageSecond:
                Log.i("FuncDebug","onclick stage first second");
                String stage = (String)v.getTag();
                switch (stage) {
                    case FuncStageNext:
                        funcInterface.teacherOnNextStageClick();
                        break;
                    case FuncStagePrev:
                        funcInterface.teacherOnPrevStageClick();
                        break;
                    case FuncStageQuit:
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
    private boolean isAuthor() {
        if(role == 1)
            return true;
        return false;
    }
}
