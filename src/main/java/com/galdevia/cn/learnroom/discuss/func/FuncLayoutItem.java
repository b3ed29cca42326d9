/*
 * Wraps one function-bar slot, made of an icon, a label and an optional count inside a clickable
 * layout. show writes the action into both the view tag, which FuncController.onClick reads, and
 * currentCommand, which FuncItem searches, and sets isShow so the slot counts as busy. hide undoes
 * all three and clears the count.
 */
package com.galdevia.cn.learnroom.discuss.func;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.cn.R;

public class FuncLayoutItem{
    private ImageView roomFuncIcon;
    private TextView roomFuncText;
    private TextView roomFuncNum;
    private View roomFuncLayout;
    private int num;
    private boolean isShow;
    private String currentCommand = "";

    public FuncLayoutItem(Context context, View view, View.OnClickListener onClickListener) {
        roomFuncLayout = view;
        roomFuncIcon = view.findViewById(R.id.roomFuncIcon);
        roomFuncText = view.findViewById(R.id.roomFuncText);
        roomFuncNum = view.findViewById(R.id.roomFuncNum);
        isShow = false;
        roomFuncLayout.setVisibility(View.GONE);
    }


    /**
     * Overwrites the slot's action without hiding it first, so FuncItem only calls this on a slot
     * whose isShow is false. The tag must be set because onClick dispatches on it.
     */
    public void show(String action, int count) {
        roomFuncLayout.setVisibility(View.VISIBLE);
        roomFuncLayout.setTag(action);

        // FuncItem.findLayoutByCommand compares against currentCommand, so it has to equal the
        // tag.
        currentCommand = action;
        isShow = true;
        switch (action) {
            case FuncController.FuncLayoutRaiseHand:
                roomFuncIcon.setBackgroundResource(R.mipmap.learn_func_raise_hand);
                roomFuncText.setText(R.string.learnroom_raise_hand);
                break;
            case FuncController.FuncLayoutCancel:
                roomFuncIcon.setBackgroundResource(R.mipmap.learn_func_cancel);
                roomFuncText.setText(R.string.learnroom_cancel);
                break;
            case FuncController.FuncLayoutSure:
                roomFuncIcon.setBackgroundResource(R.mipmap.learn_func_sure);
                roomFuncText.setText(R.string.learnroom_sure);
                break;
            case FuncController.FuncLayoutCloseMic:
                roomFuncIcon.setBackgroundResource(R.mipmap.learn_func_keep_quiet);
                roomFuncText.setText(R.string.learnroom_keep_quiet);
                break;
            case FuncController.FuncLayoutOpenMic:
                break;
            case FuncController.FuncLayoutInvite:
                roomFuncIcon.setBackgroundResource(R.mipmap.learn_func_invite);
                roomFuncText.setText(R.string.learnroom_invite);
                break;
            case FuncController.FuncLayoutSendFlower:
                // With a count of 0 or less, the slot is shown without a count and num is not set, so
                // getLayoutNum keeps returning whatever num held before, which is 0 after a hide.
                if (count > 0) {
                    Log.i("FuncDebug", "FuncLayoutItem num = " + count);
                    roomFuncIcon.setBackgroundResource(R.mipmap.learn_func_send_flower);
                    roomFuncText.setText(R.string.learnroom_layout_sendflower);
                    num = count;
                    roomFuncNum.setText(Integer.toString(count));
                    roomFuncNum.setVisibility(View.VISIBLE);
                } else {
                    roomFuncNum.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Resets the command to null rather than the initial empty string, and FuncItem's lookups skip
     * null commands. num goes back to 0, so getLayoutNum returns 0 for a reused slot.
     */
    public void hide() {
        Log.i("FuncDebug", "FuncLayoutItem logout");
        isShow = false;
        currentCommand = null;
        roomFuncLayout.setVisibility(View.GONE);
        roomFuncNum.setVisibility(View.GONE);
        num = 0;
    }

    public int getNum() {
        return num;
    }

    /**
     * Logs on each call; FuncItem polls this for each slot on every show and every hide-all.
     */
    public boolean getIsShow() {
        Log.i("FuncDebug", "FuncLayoutItem getIsShow: " + isShow);
        return isShow;
    }

    public String getCurrentCommand(){
        return currentCommand;
    }

    @Override
    public String toString() {
        return "FuncLayoutItem{" +
                "isShow=" + isShow +
                ", currentCommand='" + currentCommand + '\'' +
                '}';
    }
}
