/*
 * Shows the current user's own rank row in a separate view. The constructor looks up the image and
 * text children once. updateView fills them from a RankItemData and makes the view visible, and
 * hideView takes it out of the layout. The text formatting matches RankAdapter.onBindViewHolder,
 * so this row reads like a list row.
 */
package com.galdevia.cn.rank.mine;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.cn.R;
import com.galdevia.cn.rank.category.Type;
import com.galdevia.cn.rank.rank.RankItemData;
import com.galdevia.cn.util.Utils;
import com.bumptech.glide.Glide;

/**
 * 排名页面 个人数据
 */
public class MineLayout {

    private Context mContext;
    private View mView;
    private Utils utils;
    private ImageView mRankUserIcon; // 个人头像
    private TextView mRankUserName; // 用户昵称
    private TextView mRankGrade;    // 用户年级
    private TextView mRankCount;    // 用户自测分数
    private TextView mRankPos;      // 用户本月排名
    private TextView mRankFlower;   // 用户本月鲜花
    private TextView mRankSpeech;    // 用户本月提问数量
    private TextView mRankLearn;    // 用户本月学习课程时长

    public MineLayout(Context mContext, View mView) {
        this.mContext = mContext;
        utils = Utils.getInstance();
        this.mView = mView;
        mRankUserIcon = mView.findViewById(R.id.mRankUserIcon);
        mRankUserName = mView.findViewById(R.id.mRankUserName);
        mRankGrade = mView.findViewById(R.id.mRankGrade);
        mRankCount = mView.findViewById(R.id.mRankCount);
        mRankPos = mView.findViewById(R.id.mRankPos);
        mRankFlower = mView.findViewById(R.id.mRankFlower);
        // The speech count sits under the mRankAsk id, the same id RankAdapter's holder uses for
        // it.
        mRankSpeech = mView.findViewById(R.id.mRankAsk);
        mRankLearn = mView.findViewById(R.id.mRankLearn);
    }

    // 设置个人学习数据：用户昵称，本月排名，当前积分，老师鲜花，提问数，学习课程时长
    public void updateView(RankItemData item) {
        Log.i("rank_log","MineLayoutShowView");
        // On null the view keeps its current visibility, so an earlier hideView stays in effect.
        if (item == null) {
            Log.i("rank_log", "data == null");
            return;
        }
        // Shown before filling, so a row hidden by hideView returns on the next non-null item.
        mView.setVisibility(View.VISIBLE);
        // 用户昵称
        mRankUserName.setText(item.getName());
        // 学习课程时长
        mRankLearn.setText(item.getCourseDura(mContext));
        // 提问数
        mRankSpeech.setText(utils.getStateMsg(mContext, Type.RankSpeeches, item.getSpeechNum()));
        // 本月排名
        mRankPos.setText(Integer.toString(item.getRank()));
        // 老师鲜花
        mRankFlower.setText(utils.getStateMsg(mContext, Type.RankTotal, item.getFlowers()));
        // 积分 分数
        mRankCount.setText(utils.getStateMsg(mContext, 6, item.getCount()));
        // 用户年级
        mRankGrade.setText(utils.getStateMsg(mContext, 7, item.getGrade()));
        // Glide fetches the avatar in the background and sets it into the image view when it
        // arrives, after the text fields are already filled.
        Glide.with(mContext).load(item.getHeadimgurl()).into(mRankUserIcon);
    }

    // 隐藏视图
    public void hideView() {
        // GONE, unlike INVISIBLE, frees the row's space in the layout.
        mView.setVisibility(View.GONE);
    }
}
