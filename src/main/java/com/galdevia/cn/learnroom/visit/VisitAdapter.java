/*
 * Shows a list of Userinfo as a row of circular head images, loading each image URL with Glide.
 * The adapter keeps the list object it is given and reads its current size and items, so whoever
 * changes that list must call a notify method before the RecyclerView sees the change. The first
 * item's margins are dropped at bind time.
 */
package com.galdevia.cn.learnroom.visit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.R;
import com.galdevia.cn.login.Userinfo;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class VisitAdapter extends RecyclerView.Adapter<VisitAdapter.Holder> {

    private ArrayList<Userinfo> mDatas;
    private Context mContext;
    public VisitAdapter(Context context, ArrayList<Userinfo> users) {
        mDatas = users;
        mContext = context;
    }

    // 把xml布局填充成view
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the item layout params
        // generated by the parent without adding it; the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learnroom_visit_item, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        // position runs from 0 to getItemCount() - 1, so it always indexes the current list.
        Userinfo userinfo = mDatas.get(position);
        // Glide.with(mContext) ties the image request to that context's lifecycle.
        Glide.with(mContext).load(userinfo.getHeadimgurl()).into(holder.visitUserIcon);
        // Only the first item gets its layout params replaced with zero-margin wrap_content
        // params. Other items get the params from the inflated layout back.
        if(position == 0) {
            LinearLayout.LayoutParams lpHeadIcon = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpHeadIcon.setMargins(0, 0, 0, 0);
            holder.layoutView.setLayoutParams(lpHeadIcon);
        } else {
            // Holders are recycled, so a holder first bound at position 0 would keep the
            // zero-margin params at its new position without this reset to the params saved in the
            // Holder.
            holder.layoutView.setLayoutParams(holder.layoutParams);
        }

    }


    // 获取item条目个数
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * layoutView is the item root, kept so onBindViewHolder can change its layout params;
     * layoutParams are its params as inflated.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public CircleImageView visitUserIcon;
        public View layoutView;
        public ViewGroup.LayoutParams layoutParams;
        public Holder(View itemView) {
            super(itemView);
            layoutView = itemView;
            // Read once, right after inflation, so this is the item's params from the layout file
            // before onBindViewHolder replaces any.
            layoutParams = itemView.getLayoutParams();
            visitUserIcon = itemView.findViewById(R.id.visitUserIcon);
        }
    }

}
