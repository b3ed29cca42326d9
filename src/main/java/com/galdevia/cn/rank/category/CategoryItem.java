/*
 * Wraps one tab view. The constructor picks the label from the type, giving any type other than
 * flowers or speeches the total label. It then stores the type as the view's tag and attaches the
 * given click listener. show and hide toggle only the indicator image.
 */
package com.galdevia.cn.rank.category;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.cn.R;

// 排名标签视图
public class CategoryItem {

    private View mRankCategoryLayout;
    private TextView mRankName;
    private ImageView mRankIndicator;
    private int mType;


    public CategoryItem(Context context, View rankCategoryLayout, int type, View.OnClickListener listener) {

        mRankCategoryLayout = rankCategoryLayout;
        mRankName = mRankCategoryLayout.findViewById(R.id.mRankName);
        mRankIndicator = mRankCategoryLayout.findViewById(R.id.mRankIndicator);
        mType = type;

        switch (mType) {
            case Type.RankFlowers:
                mRankName.setText(R.string.rank_flowers);
                break;
            case Type.RankSpeeches:
                mRankName.setText(R.string.rank_speech);
                break;
            default:
                mRankName.setText(R.string.rank_total);
        }

        // CategoryController.onClick casts this tag back to int, so it has to stay an Integer.
        mRankCategoryLayout.setTag(mType);
        mRankCategoryLayout.setOnClickListener(listener);
    }

    // 显示指示图标
    public void show() {
        mRankIndicator.setVisibility(View.VISIBLE);
    }

    // 隐藏指示图标
    public void hide() {
        // INVISIBLE rather than GONE keeps the indicator's space, so the tab keeps its size when
        // deselected.
        mRankIndicator.setVisibility(View.INVISIBLE);
    }
}
