/*
 * Fills the home screen's user header. initView looks up the avatar, name and level views once,
 * and updateUserInfo later fills them from the shared GlobalStatus.mUserinfo, loading the avatar
 * image through Glide. initView must run before updateUserInfo, or the view fields are still null.
 */
package com.galdevia.cn.home.user;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galdevia.cn.R;
import com.galdevia.cn.home.HomeDelegate;
import com.galdevia.cn.util.GlobalStatus;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserController {
    private CircleImageView mHomeUserIcon;
    private TextView mHomeUserName;
    private TextView mHomeUserLevel;
    private Context mContext;
    private HomeDelegate mHomeDelegate;

    /**
     * Keeps the activity as the Context used for the Glide load and for the grade text lookup.
     */
    public UserController(Activity activity, HomeDelegate delegate) {
        this.mContext = activity;
        this.mHomeDelegate = delegate;
    }

    public void initView(View view) {
        mHomeUserIcon = (CircleImageView) view.findViewById(R.id.mHomeUserIcon);
        mHomeUserName = (TextView) view.findViewById(R.id.mHomeUserName);
        mHomeUserLevel  = (TextView) view.findViewById(R.id.mHomeUserLevel);
    }

    public void updateUserInfo() {
        Log.i("appdebug", "UserController.updateUserInfo");
        // Reads whatever user GlobalStatus holds at call time, so mUserinfo must be set before
        // this runs.
        Glide.with(mContext).load(GlobalStatus.mUserinfo.getHeadimgurl()).into(mHomeUserIcon);
        mHomeUserName.setText(GlobalStatus.mUserinfo.getName());
        mHomeUserLevel.setText(GlobalStatus.mUserinfo.getGradeStr(mContext));
    }

}
