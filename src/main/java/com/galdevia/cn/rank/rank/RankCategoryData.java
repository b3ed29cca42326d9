/*
 * Splits one category's ranking into first, second and third plus the rest, numbering ranks by
 * list order rather than keeping ranks from the data. The constructor consumes the list it is
 * given, skips the signed-in user's entry among the rest while still counting a place for it, and
 * records whether that user is on the podium. append numbers later pages from where the count
 * stopped, and getLastValue reads the category's own score from the last entry received.
 * GlobalStatus.mUserinfo has to be set whenever a non-empty list is passed in.
 */
package com.galdevia.cn.rank.rank;

import android.util.Log;

import com.galdevia.cn.rank.category.Type;
import com.galdevia.cn.util.GlobalStatus;

import java.util.ArrayList;

/**
 * 排名结构化列表
 */
public class RankCategoryData {
    private RankItemData first; // 第一名
    private RankItemData second;// 第二名
    private RankItemData third; // 第三名
    private ArrayList<RankItemData> otherList = new ArrayList<RankItemData>(); //其余名次
    /**
     * Next rank to hand out; it starts at 4 because places 1 to 3 are the podium fields, and the
     * one-argument constructor keeps that start too.
     */
    private int rank = 4;
    private boolean isCurrentInTopThree = false;
    private int categoryType;
    /**
     * Kept apart from otherList because the constructor removes the podium and skips the user, so
     * otherList's tail is not always the last item received.
     */
    private RankItemData lastItem;  //最后一项

    public RankCategoryData(int type) {
        categoryType = type;
    }

    public RankCategoryData(ArrayList<RankItemData> dataList, int categoryType) {
        this.categoryType = categoryType;
        Log.i("rank_log","RankCategoryData type = " + categoryType);
        if (dataList.size() > 0) {
            // Taken before the removals below shrink the list; with five entries it is the fifth,
            // even when that is the user's own entry.
            lastItem = dataList.get(dataList.size()-1);
        }
        if (dataList.size() > 0) {
            first = dataList.get(0);
            first.setRank(1);
            // The caller's list loses its first entries here, so afterwards it no longer holds the
            // full ranking.
            dataList.remove(0);
        }
        if (dataList.size() > 0) {
            second = dataList.get(0);
            second.setRank(2);
            dataList.remove(0);
        }
        if (dataList.size() > 0) {
            third = dataList.get(0);
            third.setRank(3);
            dataList.remove(0);
        }
        for (RankItemData item: dataList) {
            // 自身数据不加入列表，但占用名次
            if (item.getUid() == GlobalStatus.mUserinfo.getUid()) {
                rank++;
                continue;
            }
            item.setRank(rank++);
            otherList.add(item);
        }
        checkUserInTopThree();
    }


    // 检测自身uid在是否在前三
    private void checkUserInTopThree() {
        if (first != null && first.getUid() == GlobalStatus.mUserinfo.getUid()) {
            isCurrentInTopThree = true;
            return;
        }
        if (second != null && second.getUid() == GlobalStatus.mUserinfo.getUid()) {
            isCurrentInTopThree = true;
            return;
        }
        if (third != null && third.getUid() == GlobalStatus.mUserinfo.getUid()) {
            isCurrentInTopThree = true;
        }
    }

    // 加载更多数据
    public void append(ArrayList<RankItemData> dataList) {
        // Example: after the case above rank is 6, so a page of two items gets 6 and 7; every item
        // in the page is numbered and added here, whatever its uid.
        for (RankItemData item : dataList) {
            item.setRank(rank++);
        }
        otherList.addAll(dataList);
        // An empty page leaves lastItem pointing at the previous last entry.
        if (dataList.size() > 0) {
            lastItem = dataList.get(dataList.size()-1);
        }
    }

    public boolean isCurrentInTopThree() {
        return isCurrentInTopThree;
    }

    public ArrayList<RankItemData> getOtherList() {
        return otherList;
    }

    public RankItemData getFirst() {
        return first;
    }

    public RankItemData getSecond() {
        return second;
    }

    public RankItemData getThird() {
        return third;
    }

    /**
     * Example: for RankFlowers with a last entry of 12 flowers this returns 12; an unknown
     * category falls back to the count, and no entries at all give 0.
     */
    public int getLastValue() {
        Log.i("rank_log","lastItem = " + lastItem + " categoryType = " + categoryType);
        if (lastItem == null) {
            return 0;
        }
        switch (categoryType) {
            case Type.RankTotal:
                return lastItem.getCount();
            case Type.RankSpeeches:
                return lastItem.getSpeechNum();
            case Type.RankFlowers:
                return lastItem.getFlowers();
        }
        return lastItem.getCount();
    }
}
