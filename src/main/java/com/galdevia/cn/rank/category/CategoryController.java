/*
 * Builds three rank tabs (flowers, total, speeches) from one parent view, keeps them in a map
 * keyed by type, and tracks which tab shows its indicator. Each CategoryItem tags its view with
 * its type and sends clicks back here. onClick reads that tag and passes the type to
 * RankDelegate.updateView, while handleView moves the indicator from the previous tab to the new
 * one. The constructor ends by selecting the total tab.
 */
package com.galdevia.cn.rank.category;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.galdevia.cn.R;
import com.galdevia.cn.rank.RankDelegate;

import java.util.HashMap;
import java.util.Map;

public class CategoryController implements View.OnClickListener {

    private Context mContext;
    /**
     * Keyed by Type codes; only RankFlowers, RankTotal and RankSpeeches are put, so any other key
     * reads null.
     */
    private Map<Integer, CategoryItem> mCategoryMap; // 标签视图
    /**
     * Starts at 0 (Type.RankEmpty), so the first handleView(RankTotal) call is not skipped by the
     * equality check.
     */
    private int mCurrentType;  // 当前排名类型
    private int mPastType = 0; // 上一次排名类型
    private RankDelegate rankDelegate;

    public CategoryController(Context context, View view, RankDelegate rankDelegate) {
        this.mContext = context;
        mCategoryMap = new HashMap<>();
        this.rankDelegate = rankDelegate;
        // 鲜花
        View mRankCategoryFlower = view.findViewById(R.id.mRankCategoryFlower);
        CategoryItem flowerItem = new CategoryItem(mContext, mRankCategoryFlower, Type.RankFlowers, this);
        mCategoryMap.put(Type.RankFlowers, flowerItem);
        // 累计
        View mRankCategoryTotal = view.findViewById(R.id.mRankCategoryTotal);
        CategoryItem totalItem = new CategoryItem(mContext, mRankCategoryTotal, Type.RankTotal, this);
        mCategoryMap.put(Type.RankTotal, totalItem);
        // 发言
        View mRankCategorySpeech = view.findViewById(R.id.mRankCategorySpeech);
        CategoryItem speechItem = new CategoryItem(mContext, mRankCategorySpeech, Type.RankSpeeches, this);
        mCategoryMap.put(Type.RankSpeeches, speechItem);
        // Here mCurrentType is 0, so the past type becomes 0; the map has no entry for 0, so the
        // total indicator is shown and nothing is hidden.
        handleView(Type.RankTotal);
    }

    // 切换排名标签：显示当前标签指示，隐藏上一次标签指示
    public void handleView(int type) {
        // 如果当前标签无变化
        if (type == mCurrentType) {
            return;
        }
        // 记录上一次tag
        mPastType = mCurrentType;
        // The past type must be saved before this overwrite; e.g. going from total (1) to flowers
        // (3) shows item 3 and hides item 1.
        mCurrentType = type;
        CategoryItem categoryItem = mCategoryMap.get(mCurrentType);
        CategoryItem pastCategoryItem = mCategoryMap.get(mPastType);
        if (categoryItem != null) {
            categoryItem.show();
        }
        if (pastCategoryItem != null) {
            pastCategoryItem.hide();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.i("rank_log", "CategoryController onClick id = " + v.getId());
        // Only the three tab ids pass; any other view using this listener is logged and ignored.
        if (id == R.id.mRankCategoryFlower || id == R.id.mRankCategorySpeech || id == R.id.mRankCategoryTotal) {
            // 按标签上记录的排名类型更新视图
            int type = (int)v.getTag();
            rankDelegate.updateView(type);
        }
    }

    /**
     * Gives the last type passed to handleView, not the last clicked one, since onClick does not
     * call handleView itself.
     */
    public int getCurrentType() {
        return mCurrentType;
    }
}
