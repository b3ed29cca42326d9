/*
 * Holds integer codes for the rank categories and for list row kinds. A row kind is the category
 * times RankWeight plus a podium place of 1 to 3, or 0 for any other row. For example, speeches
 * (2) at place 3 gives 203, ViewTypeRankCourses3, and flowers (3) past the podium gives 300,
 * ViewTypeRankAsk.
 */
package com.galdevia.cn.rank.category;

/**
 * 排行榜标签分类 类型
 */
public class Type {

    public static final int RankEmpty = 0;
    public static final int RankTotal = 1;
    public static final int RankSpeeches = 2;
    public static final int RankFlowers = 3;
    public static final int RankDefault = RankEmpty;

    public static final int RankWeight = 100;
    /**
     * Rank1 to Rank3 equal RankTotal to RankFlowers in value; RankAdapter.getItemViewType compares
     * ranks against the category constants and relies on that match.
     */
    public static final int Rank1 = 1;
    public static final int Rank2 = 2;
    public static final int Rank3 = 3;

    public static final int ViewTypeRankTotal = RankTotal * RankWeight;
    public static final int ViewTypeRankTotal1 = RankTotal * RankWeight + Rank1;
    public static final int ViewTypeRankTotal2 = RankTotal * RankWeight + Rank2;
    public static final int ViewTypeRankTotal3 = RankTotal * RankWeight + Rank3;

    public static final int ViewTypeRankCourses = RankSpeeches * RankWeight;
    public static final int ViewTypeRankCourses1 = RankSpeeches * RankWeight + Rank1;
    public static final int ViewTypeRankCourses2 = RankSpeeches * RankWeight + Rank2;
    public static final int ViewTypeRankCourses3 = RankSpeeches * RankWeight + Rank3;

    public static final int ViewTypeRankAsk = RankFlowers * RankWeight;
    public static final int ViewTypeRankAsks1 = RankFlowers * RankWeight + Rank1;
    public static final int ViewTypeRankAsks2 = RankFlowers * RankWeight + Rank2;
    public static final int ViewTypeRankAsks3 = RankFlowers * RankWeight + Rank3;


}
