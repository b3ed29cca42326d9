/*
 * Lifecycle callbacks a host sends a sub-page; onCreate also hands over the ParentInterface.
 */
package com.galdevia.cn.util;

import android.app.Activity;

public interface SubInterface {
    void onCreate(Activity activity, ParentInterface parent);
    void onShow();
    void onHide();
    void onDestroy();
}
