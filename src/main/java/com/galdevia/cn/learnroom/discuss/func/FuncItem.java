/*
 * Manages one panel of the function bar as a fixed pool of three layout slots and two stage
 * buttons. A show request takes the first hidden slot in array order, and hide and lookup requests
 * find a slot by the action string it holds now. Slots are therefore reused freely, and their
 * position carries no meaning. Each slot keeps its own visibility flag and command, and this class
 * only reads them through getIsShow and getCurrentCommand.
 */
package com.galdevia.cn.learnroom.discuss.func;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galdevia.cn.R;

public class FuncItem {
    private FuncLayoutItem[] layouts;
    private FuncStageItem[] stages;
    private View funcView;

    /**
     * The three slots and two stage views are looked up inside this panel's view, and each gets
     * the shared listener so its clicks reach FuncController.onClick; all five start hidden.
     */
    FuncItem(Context context, View funcView, View.OnClickListener onClickListener) {
        layouts = new FuncLayoutItem[3];
        stages = new FuncStageItem[2];
        this.funcView = funcView;

        View layoutOneView = funcView.findViewById(R.id.roomFuncOneLayout);
        FuncLayoutItem layoutOne = new FuncLayoutItem(context, layoutOneView, onClickListener);
        layoutOneView.setOnClickListener(onClickListener);
        layoutOne.getIsShow();
        layouts[0] = layoutOne;

        View layoutTwoView = funcView.findViewById(R.id.roomFuncTwoLayout);
        FuncLayoutItem layoutTwo = new FuncLayoutItem(context, layoutTwoView, onClickListener);
        layoutTwoView.setOnClickListener(onClickListener);
        layoutTwo.getIsShow();
        layouts[1] = layoutTwo;

        View layoutThreeView = funcView.findViewById(R.id.roomFuncThreeLayout);
        FuncLayoutItem layoutThree = new FuncLayoutItem(context, layoutThreeView, onClickListener);
        layoutThreeView.setOnClickListener(onClickListener);
        layoutThree.getIsShow();
        layouts[2] = layoutThree;

        TextView textView = funcView.findViewById(R.id.roomFuncStageFirst);
        textView.setOnClickListener(onClickListener);
        stages[0] = new FuncStageItem(context, textView);

        textView = funcView.findViewById(R.id.roomFuncStageSecond);
        textView.setOnClickListener(onClickListener);
        stages[1] = new FuncStageItem(context, textView);
    }

    public void show() {
        funcView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        funcView.setVisibility(View.GONE);
    }

    /**
     * An action occupies at most one slot: it is placed only if a slot is free and the action is
     * not already shown. For example, with raisehand in slot 0 and sure in slot 1, showing cancel
     * takes slot 2, and a fourth action is dropped until one is hidden.
     */
    public void showLayout(String action) {
        FuncLayoutItem item = findEmptyLayoutItem();
        Log.i("FuncDebug", "showLayout command = " + action + " ret = " + isLayoutCommandExist(action));
        if(item != null && !isLayoutCommandExist(action)) {
            item.show(action, 0);
        } else {
            Log.i("FuncDebug","no item can use");
        }
    }

    /**
     * Same as showLayout(action), but passes a count on; only sendflower uses the count.
     */
    public void showLayout(String action, int num) {
        FuncLayoutItem item = findEmptyLayoutItem();
        Log.i("FuncDebug", "showLayout command num command = " + action + " ret = " + isLayoutCommandExist(action));
        if(item != null && !isLayoutCommandExist(action)) {
            item.show(action, num);
        }else {
            Log.i("FuncDebug","no item can use");
        }
    }

    /**
     * Returns the count stored on the slot that holds action, or 0 when no slot holds it.
     */
    public int getLayoutNum(String action) {
        FuncLayoutItem item = findLayoutByCommand(action);
        if(item != null) {
            return item.getNum();
        }else {
            Log.i("FuncDebug","no item can use");
        }
        return 0;
    }

    public boolean isLayoutCommandExist(String action) {
        FuncLayoutItem item = findLayoutByCommand(action);
        if(item != null) {
            return true;
        }else {
            return false;
        }
    }


    /**
     * Hiding an action that is not shown does nothing.
     */
    public void hideLayout(String action) {
        FuncLayoutItem item  = findLayoutByCommand(action);
        if(item != null) {
            item.hide();
        }
    }

    public void hideStage(String action) {
        FuncStageItem stage = findStageByCommand(action);
        if(stage != null) {
            stage.hide();
        }
    }

    /**
     * Unlike showLayout, there is no check for an action that is already shown, so showing the
     * same action twice fills both stage views, and hideStage then removes only the first match.
     */
    public void showStage(String title, String action) {
        Log.i("FuncDebug", "FuncItem showStage text = " + title);
        FuncStageItem item = findEmptyStageItem();
        if(item != null){
            item.show(title, action);
        }else{
            Log.i("FuncDebug", "FuncItem no item can use");
        }
    }

    /**
     * Only shown slots are hidden, which also resets their command and count.
     */
    public void hideAllLayout() {
        Log.i("FuncDebug","hideAllLayout");
        for (FuncLayoutItem item : layouts) {
            if(item.getIsShow())
                item.hide();
        }
    }

    public void hideAllStage() {
        for (FuncStageItem item : stages) {
            if(item.getIsShow())
                item.hide();
        }
    }

    /**
     * Scans in array order, so slot 0 is taken whenever it is free; returns null when all three
     * are shown.
     */
    private FuncLayoutItem findEmptyLayoutItem() {
        for (FuncLayoutItem item : layouts) {
            Log.i("FuncDebug", "findEmptyLayoutItem: " + item);
            if (!item.getIsShow()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Compares against the command a slot holds now; the null check skips slots that have been
     * hidden, since hide sets the command to null.
     */
    private FuncLayoutItem findLayoutByCommand(String command) {
        for (FuncLayoutItem item : layouts) {
            Log.e("FuncDebug", "item = " + item);
            String currentCommand = item.getCurrentCommand();
            if(currentCommand != null) {
                if(currentCommand.equals(command)) {
                    return item;
                }
            }
        }
        return null;
    }

    private FuncStageItem findEmptyStageItem() {
        for (FuncStageItem item : stages) {
            Log.i("FuncDebug", "findEmptyStageItem: " + item);
            if (!item.getIsShow()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first stage view whose command equals command, or null.
     */
    private FuncStageItem findStageByCommand(String command) {
        for (FuncStageItem item : stages) {
            String currentCommand = item.getCurrentCommand();
            if(currentCommand != null) {
                if(currentCommand.equals(command)) {
                    return item;
                }
            }
        }
        return null;
    }
}
