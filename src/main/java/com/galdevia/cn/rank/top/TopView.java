/*
 * Fills one top-three ranking slot from a RankItemData. The constructor caches the slot's child
 * views by id. updateView then shows or hides the slot, picks the medal image from the rank, loads
 * the avatar with Glide and writes the five text fields.
 */
package com.galdevia.cn.rank.top;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.cn.R;
import com.galdevia.cn.rank.rank.RankItemData;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class TopView {
    private View layoutView;
    private Context mContext;
    private CircleImageView mRankTopIcon;
    private TextView mRankTopName;
    private TextView mRankTopLevel;
    private TextView mRankTopScore;
    private TextView mRankTopLevelDura;
    private TextView mRankTopLevelFlower;
    private TextView mRankTopLevelSpeech;
    private ImageView mRankTopLogo;

    public TopView(Context context,View view)
    {
        this.mContext = context;
        this.layoutView = view;
        mRankTopIcon = (CircleImageView) view.findViewById(R.id.mRankTopIcon);
        mRankTopName = (TextView) view.findViewById(R.id.mRankTopName);
        mRankTopLevel = (TextView) view.findViewById(R.id.mRankTopLevel);
        mRankTopScore = (TextView) view.findViewById(R.id.mRankTopScore);
        mRankTopLevelDura = (TextView) view.findViewById(R.id.mRankTopLevelDura);
        mRankTopLevelFlower = (TextView) view.findViewById(R.id.mRankTopLevelFlower);
        mRankTopLevelSpeech = (TextView) view.findViewById(R.id.mRankTopLevelSpeech);
        mRankTopLogo = (ImageView) view.findViewById(R.id.mRankTopLogo);
    }

    public void updateView(RankItemData data)
    {
        // A null entry makes the slot INVISIBLE rather than GONE, so it keeps its space in the
        // layout; the next non-null call turns it visible again.
        if(data == null)
        {
            layoutView.setVisibility(View.INVISIBLE);
            return;
        }
        layoutView.setVisibility(View.VISIBLE);
        // Ranks 1 and 2 get their own image; any other rank, including 0 or a rank above 3, falls
        // through to the third-place image.
        switch(data.getRank())
        {
            case 1:
                mRankTopLogo.setBackgroundResource(R.mipmap.rank_user_1);
                break;
            case 2:
                mRankTopLogo.setBackgroundResource(R.mipmap.rank_user_2);
                break;
            default:
                mRankTopLogo.setBackgroundResource(R.mipmap.rank_user_3);
                break;
        }
        // Glide loads the avatar asynchronously into the round image view and ties the request to
        // mContext.
        Glide.with(mContext).load(data.getHeadimgurl()).into(mRankTopIcon);
        mRankTopName.setText(data.getName());
        // Each text getter is given the context, and the strings it returns are set as they come.
        mRankTopLevel.setText(data.getGrade(mContext));
        mRankTopScore.setText(data.getCount(mContext));
        mRankTopLevelDura.setText(data.getCourseDura(mContext));
        mRankTopLevelFlower.setText(data.getFlower(mContext));
        mRankTopLevelSpeech.setText(data.getSpeech(mContext));
    }


}
