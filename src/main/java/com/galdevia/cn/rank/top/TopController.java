/*
 * Shows the first three entries of a ranking in three slots that it finds by id inside one parent
 * view, and gives each slot its own TopView. The constructor looks up the slots once. updateView
 * then passes each entry to its slot, and a slot given null is hidden.
 */
package com.galdevia.cn.rank.top;

import android.content.Context;
import android.view.View;

import com.galdevia.cn.R;
import com.galdevia.cn.rank.rank.RankItemData;

public class TopController {
    private TopView firstView;
    private TopView secondView;
    private TopView thirdView;

    public TopController(Context context,View view)
    {
        View layoutView = view.findViewById(R.id.mRankTop1Layout);
        firstView = new TopView(context,layoutView);
        layoutView = view.findViewById(R.id.mRankTop2Layout);
        secondView = new TopView(context,layoutView);
        layoutView = view.findViewById(R.id.mRankTop3Layout);
        thirdView = new TopView(context,layoutView);
    }

    public void updateView(RankItemData first,RankItemData second,RankItemData third)
    {
        firstView.updateView(first);
        secondView.updateView(second);
        thirdView.updateView(third);
    }
}
