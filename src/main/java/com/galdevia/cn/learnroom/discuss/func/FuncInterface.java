/*
 * Callbacks that FuncController fires when a function slot or stage button is clicked, one per
 * action tag.
 */
package com.galdevia.cn.learnroom.discuss.func;

public interface FuncInterface {
    void onSureClick();
    void onCancelClick();
    void teacherOnOpenMicClick();
    void teacherOnCloseMicClick();
    void teacherOnPrevStageClick();
    void teacherOnNextStageClick();
    void studentOnShowHandClick();
    void onFlowerClick();
    void onInviteClick();
}
