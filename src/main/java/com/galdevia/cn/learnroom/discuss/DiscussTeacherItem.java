/*
 * A user item for the teacher seat that builds its own DiscussUserView from the parent view, with
 * its video texture looked up from the activity, and records whether it sits at a small or big
 * position.
 */
package com.galdevia.cn.learnroom.discuss;

import android.app.Activity;
import android.view.View;

public class DiscussTeacherItem extends DiscussUserItem {
    private DiscussUserView mView;
    private boolean isAtSmallPosFlag;

    public DiscussTeacherItem(Activity activity, DiscussController discussController, boolean isTeacher, int viewPos, View parentView){
        super(activity, discussController, isTeacher, viewPos);
        mView = new DiscussUserView(activity, discussController, parentView, true);
    }

    public void switchToSmall(){
        isAtSmallPosFlag = true;
    }

    public void switchToBig(){
        isAtSmallPosFlag = false;
    }
}
