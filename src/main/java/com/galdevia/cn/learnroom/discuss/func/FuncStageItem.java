/*
 * Wraps one stage-button text view and tracks whether it is shown and which stage action it
 * carries. show writes the action both to the tag read by FuncController.onClick and to
 * currentCommand, which FuncItem searches, and hide clears the text and command.
 */
package com.galdevia.cn.learnroom.discuss.func;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class FuncStageItem{
    private TextView roomStageText;
    private boolean isShow;
    private String currentCommand;

    public FuncStageItem(Context context, TextView textView) {
        roomStageText = textView;
        isShow = false;
        roomStageText.setVisibility(View.GONE);
    }

    public boolean getIsShow() {
        Log.i("FuncDebug", "FuncStageItem isShow = " + isShow);
        return isShow;
    }


    public void show(String title, String action) {
        Log.i("FuncDebug", "FuncStageItem login: text = " + title + " action = " + action);
        roomStageText.setVisibility(View.VISIBLE);
        isShow = true;
        roomStageText.setText(title);
        roomStageText.setTag(action);
        currentCommand = action;
    }

    /**
     * The tag is left as it was, but the view is gone, so it cannot be clicked until show sets a
     * new one.
     */
    public void hide() {
        roomStageText.setVisibility(View.GONE);
        isShow = false;
        roomStageText.setText("");
        currentCommand = null;
    }

    public String getCurrentCommand() {
        return currentCommand;
    }

    @Override
    public String toString() {
        return "FuncStageItem{" +
                "isShow=" + isShow +
                ", currentCommand='" + currentCommand + '\'' +
                '}';
    }
}
