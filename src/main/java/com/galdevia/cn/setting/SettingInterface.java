package com.galdevia.cn.setting;

/**
 * Choices made in PopupController's list. Each int is the index of the tapped row in the array
 * that was shown.
 */
public interface SettingInterface {
    void onFilterSelected(int position);
    void onPolishStepSelected(int position);
    void onPolishFactorSelected(int position);
    void onWhitenSelected(int position);
    void onSharpenSelected(int position);
}
