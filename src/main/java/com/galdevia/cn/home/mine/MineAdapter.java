/*
 * Binds a list of RoomData to RecyclerView rows showing book image, cover, title, schedule,
 * student count, room number and a go-to-room label. onCreateViewHolder inflates one row layout,
 * and MineViewHolder looks up its child views once; onBindViewHolder then fills them for each
 * position. One shared click listener serves every row, and the row's room id and course id are
 * stored on the row view as tags so the listener can tell which item was tapped.
 */
package com.galdevia.cn.home.mine;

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

public class MineAdapter extends RecyclerView.Adapter<MineAdapter.MineViewHolder> {

    /**
     * Status 0 selects the go label; any other status value, not just 1, falls to the going branch
     * in onBindViewHolder.
     */
    private final int StatusAboutStart = 0;
    private final int StatusStarted = 1;
    /**
     * The adapter keeps the caller's list itself, so later changes to it show only after the
     * adapter is notified; getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<RoomData> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;

    public MineAdapter(Context context, ArrayList<RoomData> mDatas, View.OnClickListener listener) {
        this.mDatas = mDatas;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public MineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_mine_normal, parent, false);
        MineViewHolder viewHolder = new MineViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MineViewHolder holder, int position) {
        // display
        RoomData roomData = mDatas.get(position);

        // Each bind starts new Glide loads into the recycled ImageViews, replacing whatever an
        // earlier item loaded.
        Glide.with(mContext).load(roomData.getBookImgUrl()).apply(OwnImageContainer.getInstance().getRoundedCornerOptions(10)).into(holder.mHomeItemBookImg);
        Glide.with(mContext).load(roomData.getBookCoverImgUrl()).into(holder.mHomeItemRoomCover);

        holder.mHomeItemBookName.setText(roomData.getBookName());
        holder.mHomeItemTitle.setText(roomData.getTitle());

        // Tags are keyed by string resource ids, which are unique ids and so valid setTag keys;
        // the click listener reads these keys back from the clicked view.
        holder.mHomeItemLayout.setTag(R.string.home_item_tag_roomid, roomData.getRoomId());
        holder.mHomeItemLayout.setTag(R.string.home_item_tag_courseid, roomData.getCourseId());
        holder.mHomeItemLayout.setOnClickListener(mListener);

        // startTime is in milliseconds: it is passed as is here and divided by 1000 for the date
        // line, e.g. 90,000 ms becomes 90 s.
        String dateTimeStr = Utils.getInstance().getStartEndByMillSecondDuration(roomData.getStartTime(), roomData.getDuration());
        holder.mHomeItemStartTime.setText(dateTimeStr);
        holder.mHomeItemStartDate.setText(Utils.getInstance().getDateStrBySecond(roomData.getStartTime() / 1000));
        // Integer.toString is needed because setText(int) would treat the count as a string
        // resource id.
        holder.mHomeItemStudentNum.setText(Integer.toString(roomData.getStudentNum()));
        holder.mHomeItemRoomNumber.setText(roomData.getRoomNumberStr(mContext));

        // Both branches set both the text and the background, so a recycled row never keeps the
        // other state's look.
        if (roomData.getStatus() == StatusAboutStart) {
            holder.mHomeItemGoRoom.setText(mContext.getString(R.string.home_item_room_go));
            holder.mHomeItemGoRoom.setBackgroundResource(R.drawable.home_mine_room_go_bg);
        } else {
            holder.mHomeItemGoRoom.setText(mContext.getString(R.string.home_item_room_going));
            holder.mHomeItemGoRoom.setBackgroundResource(R.drawable.home_mine_room_going_bg);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds a row's child views so that binding does not repeat findViewById on every scroll.
     */
    public static class MineViewHolder extends RecyclerView.ViewHolder {

        public View mHomeItemLayout;
        public TextView mHomeItemBookName;
        public TextView mHomeItemTitle;
        public ImageView mHomeItemBookImg;

        public TextView mHomeItemStartDate;
        public TextView mHomeItemStartTime;

        public TextView mHomeItemRoomNumber;
        public TextView mHomeItemStudentNum;
        public ImageView mHomeItemRoomCover;
        public TextView mHomeItemGoRoom;

        public MineViewHolder(View itemView) {
            super(itemView);
            mHomeItemLayout = itemView.findViewById(R.id.mHomeItemLayout);
            mHomeItemBookName = (TextView) itemView.findViewById(R.id.mHomeItemBookName);
            mHomeItemTitle = (TextView) itemView.findViewById(R.id.mHomeItemTitle);
            mHomeItemBookImg = (ImageView) itemView.findViewById(R.id.mHomeItemBookImg);

            mHomeItemStartDate = (TextView) itemView.findViewById(R.id.mHomeItemStartDate);
            mHomeItemStartTime = (TextView) itemView.findViewById(R.id.mHomeItemStartTime);

            mHomeItemRoomNumber = (TextView) itemView.findViewById(R.id.mHomeItemRoomNumber);
            mHomeItemStudentNum = (TextView) itemView.findViewById(R.id.mHomeItemStudentNum);
            mHomeItemRoomCover = (ImageView) itemView.findViewById(R.id.mHomeItemRoomCover);
            mHomeItemGoRoom = (TextView) itemView.findViewById(R.id.mHomeItemGoRoom);
        }
    }
}
