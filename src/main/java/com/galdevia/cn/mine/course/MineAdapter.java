/*
 * Binds a list of MineCourseData to course rows in a RecyclerView. Each row shows a state badge,
 * book cover, title, lesson count, schedule and three stats, plus a share area that appears only
 * for courses with a positive original amount. Both share buttons carry title, content and invite
 * URL as view tags keyed by string resource ids, and all their clicks go to the single listener
 * passed in, which reads those tags back. The list is kept by reference, so the caller must notify
 * the adapter when it changes.
 */
package com.galdevia.cn.mine.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.R;
import com.galdevia.cn.util.OwnImageContainer;
import com.galdevia.cn.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MineAdapter extends RecyclerView.Adapter<MineAdapter.SoonViewHolder> {
    private ArrayList<MineCourseData> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;
    /**
     * The listener receives clicks from both share buttons of every row that shows them.
     */
    public MineAdapter(Context mContext, ArrayList<MineCourseData> mDatas,View.OnClickListener listener)
    {
        this.mDatas = mDatas;
        this.mContext = mContext;
        this.mListener = listener;
    }

    @Override
    public SoonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params without adding it twice.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mine_course_normal, viewGroup, false);
        SoonViewHolder holder = new SoonViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SoonViewHolder soonViewHolder, int i) {
        // Every view state is set on each bind, including both branches of each visibility choice,
        // because holders are recycled and would otherwise keep the previous row's badge or share
        // area.
        final MineCourseData data = mDatas.get(i);
        Utils mUtils = Utils.getInstance();
        // State 1 shows the in-progress badge and 2 the finished badge; any other value, including
        // 0 for an unset field, shows the upcoming badge.
        switch (data.getCourseState()){
            case 1:
                soonViewHolder.mMineCourseState.setBackgroundResource(R.mipmap.me_course_going);
                break;
            case 2:
                soonViewHolder.mMineCourseState.setBackgroundResource(R.mipmap.me_course_finish);
                break;
            default:
                soonViewHolder.mMineCourseState.setBackgroundResource(R.mipmap.me_course_about);
                break;
        }
        soonViewHolder.mMineCourseBookName.setText(data.getBookName());
        soonViewHolder.mMineCourseRoomNum.setText(data.getLessonNumStr(mContext));
        soonViewHolder.mMineCourseName.setText(data.getTitle());
        soonViewHolder.mMineCourseStime.setText(mUtils.getStartEndDateByMillSecondDuration(data.getStartTime(),data.getEndTime()));
        // The second argument pairs each stat with a kind passed to Utils: 1 with flowers, 2 with
        // speech, 3 with learning duration.
        soonViewHolder.mMineCourseStateFlower.setText(mUtils.getStateMsg(mContext,1,data.getFlower()));
        soonViewHolder.mMineCourseStateSpeech.setText(mUtils.getStateMsg(mContext,2,data.getSpeech()));
        soonViewHolder.mMineCourseStateLearn.setText(mUtils.getStateMsg(mContext,3,data.getLearnDuration()));
        // Glide loads the cover into the recycled ImageView with rounded-corner options of radius
        // 5, and a rebind replaces the previous row's pending load.
        Glide.with(mContext).load(data.getBookimgurl()).apply(OwnImageContainer.getInstance().getRoundedCornerOptions(5)).into(soonViewHolder.mMineCourseBookPic);

        /**
         * 分享
         */
        if (data.getAmount_original() > 0){
            // The inner discount badge also needs a positive discount amount.
            soonViewHolder.mMineShareLayout.setVisibility(View.VISIBLE);
            if (data.getDiscount_amount() > 0){
                soonViewHolder.mHomeMineDiscountLayout.setVisibility(View.VISIBLE);
                soonViewHolder.mHomeMinePrice.setText(data.getDiscount_amountStr());
            }else {
                soonViewHolder.mHomeMineDiscountLayout.setVisibility(View.GONE);
            }

            // Both buttons get the same three tags so the shared listener can build the share from
            // whichever view was clicked.
            soonViewHolder.mMineShareWechat.setTag(R.string.mine_course_invite_title,getShareTitle(data));
            soonViewHolder.mMineShareWechat.setTag(R.string.mine_course_invite_content,getShareContent(data));
            soonViewHolder.mMineShareWechat.setTag(R.string.mine_course_invite_url,data.getInvite_url());
            soonViewHolder.mMineShareWechat.setOnClickListener(mListener);

            soonViewHolder.mMineShareMoments.setTag(R.string.mine_course_invite_title,getShareTitle(data));
            soonViewHolder.mMineShareMoments.setTag(R.string.mine_course_invite_content,getShareContent(data));
            soonViewHolder.mMineShareMoments.setTag(R.string.mine_course_invite_url,data.getInvite_url());
            soonViewHolder.mMineShareMoments.setOnClickListener(mListener);

        }else {
            soonViewHolder.mMineShareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The amount is divided by 100 with integer division, so 1999 formats as 19, not 19.99; the
     * format string takes that number, then the book name.
     */
    private String getShareTitle(MineCourseData data){
        return String.format(mContext.getResources().getString(R.string.order_share_course_title), data.getAmount_original() / 100, data.getBookName());
    }
    /**
     * Fills the content format with the book name first and the course title second.
     */
    private String getShareContent(MineCourseData data){
        return  String.format(mContext.getResources().getString(R.string.order_share_course_content), data.getBookName(), data.getTitle());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Looks up each row's views once per inflation so binding avoids repeated lookups; the flower,
     * speech and learn fields map to the mRankFlower, mRankAsk and mRankDuration ids.
     */
    public static class SoonViewHolder extends RecyclerView.ViewHolder{
        public ImageView mMineCourseBookPic;
        public TextView mMineCourseBookName;
        public ImageView mMineCourseState;
        public TextView mMineCourseName;
        public TextView mMineCourseRoomNum;
        public TextView mMineCourseStime;
        public TextView mMineCourseStateFlower;
        public TextView mMineCourseStateSpeech;
        public TextView mMineCourseStateLearn;
        public View mMineShareLayout;
        public View mMineShareWechat;
        public View mMineShareMoments;
        public View mHomeMineDiscountLayout;
        public TextView mHomeMinePrice;

        public SoonViewHolder(View itemView) {
            super(itemView);
            mMineCourseBookPic = (ImageView)itemView.findViewById(R.id.mMineCourseBookPic);
            mMineCourseBookName = (TextView)itemView.findViewById(R.id.mMineCourseBookName);
            mMineCourseState = (ImageView)itemView.findViewById(R.id.mMineCourseState);
            mMineCourseName  = (TextView)itemView.findViewById(R.id.mMineCourseName);
            mMineCourseRoomNum = (TextView)itemView.findViewById(R.id.mMineCourseRoomNum);
            mMineCourseStime = (TextView)itemView.findViewById(R.id.mMineCourseStime);
            mMineCourseStateFlower = (TextView)itemView.findViewById(R.id.mRankFlower);
            mMineCourseStateSpeech = (TextView)itemView.findViewById(R.id.mRankAsk);
            mMineCourseStateLearn = (TextView)itemView.findViewById(R.id.mRankDuration);
            mMineShareLayout = itemView.findViewById(R.id.mMineShareLayout);
            mMineShareWechat = itemView.findViewById(R.id.mMineShareWechat);
            mMineShareMoments = itemView.findViewById(R.id.mMineShareMoments);
            mHomeMineDiscountLayout = itemView.findViewById(R.id.mHomeMineDiscountLayout);
            mHomeMinePrice = (TextView)itemView.findViewById(R.id.mHomeMinePrice);
        }

    }

}
