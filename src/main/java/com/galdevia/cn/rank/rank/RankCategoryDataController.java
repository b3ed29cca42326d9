/*
 * Holds one RankCategoryData and one personal RankItemData for each of the three categories and
 * routes calls by Type code. getByType, addMoreData and getMineData all send unknown codes to the
 * total category. The rank data starts as empty instances that the setters replace when data
 * arrives, and the personal entries stay null until set.
 */
package com.galdevia.cn.rank.rank;

import com.galdevia.cn.rank.category.Type;

import java.util.ArrayList;

/**
 * 排名data列表
 */
public class RankCategoryDataController {
    /**
     * Built empty so getByType and getLastValue work before any data arrives, with getLastValue
     * giving 0.
     */
    private RankCategoryData rankFlowerData = new RankCategoryData(Type.RankFlowers); //鲜花排名
    private RankCategoryData rankTotalData = new RankCategoryData(Type.RankTotal); //累计排名
    private RankCategoryData rankSpeechData = new RankCategoryData(Type.RankSpeeches); //发言排名

    private RankItemData mineFlowerData; // 本地数据
    private RankItemData mineTotalData; // 本地数据
    private RankItemData mineSpeechData; // 本地数据


    // 根据类型获取对应数据
    public RankCategoryData getByType(int type) {
        switch (type) {
            case Type.RankFlowers:
                return rankFlowerData;
            case Type.RankTotal:
                return rankTotalData;
            case Type.RankSpeeches:
                return rankSpeechData;
        }
        return rankTotalData;
    }

    public void addMoreData(ArrayList<RankItemData> dataList, int type) {
        // 每页只追加到它自己的排名；其他类型追加到累计排名，与getByType一致
        switch (type) {
            case Type.RankFlowers:
                rankFlowerData.append(dataList);
                return;
            case Type.RankSpeeches:
                rankSpeechData.append(dataList);
                return;
        }
        rankTotalData.append(dataList);
    }

    public void setRankFlowerData(RankCategoryData rankFlowerData) {
        this.rankFlowerData = rankFlowerData;
    }

    public void setRankTotalData(RankCategoryData rankTotalData) {
        this.rankTotalData = rankTotalData;
    }

    public void setRankSpeechData(RankCategoryData rankSpeechData) {
        this.rankSpeechData = rankSpeechData;
    }

    public void setMineFlowerData(RankItemData mineFlowerData) {
        this.mineFlowerData = mineFlowerData;
    }

    public void setMineTotalData(RankItemData mineTotalData) {
        this.mineTotalData = mineTotalData;
    }

    public void setMineSpeechData(RankItemData mineSpeechData) {
        this.mineSpeechData = mineSpeechData;
    }

    /**
     * Returns null for a category whose setter has not been called; MineLayout.updateView does
     * nothing on null.
     */
    public RankItemData getMineData(int type) {
        switch (type) {
            case Type.RankTotal:
                return mineTotalData;
            case Type.RankFlowers:
                return mineFlowerData;
            case Type.RankSpeeches:
                return mineSpeechData;
        }
        return mineTotalData;
    }

    /**
     * Example: with nothing loaded for speeches this returns 0 from the empty instance.
     */
    public int getLastValue(int type) {
        return getByType(type).getLastValue();
    }
}
