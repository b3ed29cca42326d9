/*
 * Binds RankItemData rows of one rank category into a RecyclerView. getItemViewType encodes each
 * row as the category times Type.RankWeight plus its podium place. onCreateViewHolder turns that
 * code into a row view through getViewType, and onBindViewHolder fills a SoonViewHolder with the
 * same formatting MineLayout uses. The adapter keeps the list reference it was given, so items
 * added to that list elsewhere appear once RecyclerView is told of the change.
 */
package com.galdevia.cn.rank.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.R;
import com.galdevia.cn.rank.category.Type;
import com.galdevia.cn.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 排名适配器
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.SoonViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<RankItemData> mDatas;
    private Context mContext;
    /**
     * Category code from Type; it is the multiplier in every view-type code.
     */
    private int mRankType;
    private Utils utils;

    public RankAdapter(Context context, ArrayList<RankItemData> datas, int type) {
        mContext = context;
        mDatas = datas;
        mRankType = type;
        mInflater = LayoutInflater.from(mContext);
        utils = Utils.getInstance();
    }
    @NonNull
    @Override
    public RankAdapter.SoonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the code that getItemViewType returned for the row about to be created.
        View view = getViewType(viewType);
        RankAdapter.SoonViewHolder viewHolder = new RankAdapter.SoonViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RankAdapter.SoonViewHolder holder, int position) {
        // position indexes straight into mDatas, so it has to lie below getItemCount.
        RankItemData itemData = mDatas.get(position);
        holder.mRankUserName.setText(itemData.getName());
        holder.mRankLearn.setText(itemData.getCourseDura(mContext));
        // Counts are turned into text by Utils.getStateMsg keyed by a kind code, while the rank
        // below is printed as a bare number.
        holder.mRankSpeech.setText(utils.getStateMsg(mContext, Type.RankSpeeches, itemData.getSpeechNum()));
        holder.mRankFlower.setText(utils.getStateMsg(mContext, Type.RankTotal, itemData.getFlowers()));
        holder.mRankCount.setText(utils.getStateMsg(mContext, 6, itemData.getCount()));
        holder.mRankGrade.setText(utils.getStateMsg(mContext, 7, itemData.getGrade()));
        holder.mRankPos.setText(Integer.toString(itemData.getRank()));
        Glide.with(mContext).load(itemData.getHeadimgurl()).into(holder.mRankUserIcon);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        RankItemData itemData = mDatas.get(position);
        int rank = itemData.getRank();
        // Rows ranked outside 1 to 3 keep 0 and share the category's plain code. For example,
        // mRankType 3 with rank 2 gives 302 (ViewTypeRankAsks2), with rank 9 it gives 300
        // (ViewTypeRankAsk), and mRankType 0 gives 0 to 3, which match no category code.
        int type = 0;
        if (rank == Type.RankTotal || rank == Type.RankSpeeches || rank == Type.RankFlowers) {
            type = itemData.getRank();
        }
        // Type.RankWeight keeps these codes in line with the Type.ViewType constants.
        return mRankType * Type.RankWeight + type;
    }

    /**
     * Changes codes only for rows queried afterwards; holders already created keep the view they
     * were built with.
     */
    public void setRankType(int type) {
        mRankType = type;
    }

    // 获取显示样式（各样式的结果未被使用，始终返回累计样式）
    private View getViewType(int viewType) {
        // The case labels are the Type view-type constants, so each code from getItemViewType has
        // its own branch, and codes such as 0 or 400 reach default.
        switch (viewType) {
            case Type.ViewTypeRankAsks1:
                mInflater.inflate(R.layout.rank_asks_1, null);
                break;
            case Type.ViewTypeRankAsks2:
                mInflater.inflate(R.layout.rank_asks_2, null);
                break;
            case Type.ViewTypeRankAsks3:
                mInflater.inflate(R.layout.rank_asks_3, null);
                break;
            case Type.ViewTypeRankCourses1:
                mInflater.inflate(R.layout.rank_courses_1, null);
                break;
            case Type.ViewTypeRankCourses2:
                mInflater.inflate(R.layout.rank_courses_2, null);
                break;
            case Type.ViewTypeRankCourses3:
                mInflater.inflate(R.layout.rank_courses_3, null);
                break;
            case Type.ViewTypeRankTotal1:
                mInflater.inflate(R.layout.rank_total_1, null);
                break;
            case Type.ViewTypeRankTotal2:
                mInflater.inflate(R.layout.rank_total_2, null);
                break;
            case Type.ViewTypeRankTotal3:
                mInflater.inflate(R.layout.rank_total_3, null);
                break;
            case Type.ViewTypeRankTotal:
                mInflater.inflate(R.layout.rank_total, null);
                break;
            case Type.ViewTypeRankCourses:
                mInflater.inflate(R.layout.rank_courses, null);
                break;
            case Type.ViewTypeRankAsk:
                mInflater.inflate(R.layout.rank_asks, null);
                break;
            default:
                mInflater.inflate(R.layout.rank_empty, null);
                break;
        }
        // The row is inflated without a parent because RecyclerView attaches it itself;
        // SoonViewHolder then finds its children in it by id.
        return mInflater.inflate(R.layout.rank_total,null);
    }

    /**
     * Caches one row's child views so binding does not search the view tree each time; the ids are
     * the same as MineLayout's, with the speech count under mRankAsk.
     */
    public static class SoonViewHolder extends RecyclerView.ViewHolder {
        public ImageView mRankUserIcon; // 个人头像
        public TextView mRankUserName; // 用户昵称
        public TextView mRankGrade;    // 用户年级
        public TextView mRankCount;    // 用户自测分数
        public TextView mRankPos;      // 用户本月排名
        public TextView mRankFlower;   // 用户本月鲜花
        public TextView mRankSpeech;    // 用户本月提问数量
        public TextView mRankLearn;    // 用户本月学习课程时长

        public SoonViewHolder(View item) {
            super(item);
            mRankUserIcon = item.findViewById(R.id.mRankUserIcon);
            mRankUserName = item.findViewById(R.id.mRankUserName);
            mRankGrade = item.findViewById(R.id.mRankGrade);
            mRankCount = item.findViewById(R.id.mRankCount);
            mRankPos = item.findViewById(R.id.mRankPos);
            mRankFlower = item.findViewById(R.id.mRankFlower);
            mRankSpeech = item.findViewById(R.id.mRankAsk);
            mRankLearn = item.findViewById(R.id.mRankLearn);
        }
    }
}
