/*
 * Fills the picture grid from the list the activity owns, showing the plus tile as a fixed icon
 * and each picture by loading its URL with Glide. Each tile gets the activity's click listener,
 * and its type is stored as a view tag so the listener can tell the plus tile from a picture.
 * getView inflates a new item view on every call instead of reusing convertView. Because the list
 * is shared by reference, the activity changes it and then calls notifyDataSetChanged.
 */
package com.galdevia.cn.setting.advise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galdevia.cn.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdvisePicAdapter extends BaseAdapter {
    private ArrayList<AdvisePicItem> adviseItems;
    /**
     * TYPE_ADD marks the plus tile, whose URL is "". TYPE_PIC marks an uploaded picture.
     */
    public final static int TYPE_ADD = 0;
    public final static int TYPE_PIC = 1;
    private LayoutInflater mInflater;
    private View.OnClickListener mListener;
    private Context mContext;
    public AdvisePicAdapter(Context mContext,LayoutInflater mInflater, ArrayList<AdvisePicItem> adviseItems,View.OnClickListener mListener) {
        this.mContext = mContext;
        this.mInflater = mInflater;
        this.mListener = mListener;
        this.adviseItems = adviseItems;
    }

    @Override
    public int getCount() {
        return adviseItems.size();
    }

    @Override
    public Object getItem(int position) {
        return adviseItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, because the items have no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = mInflater.inflate(R.layout.advise_create_pic_item,null);
        ImageView mAdviseCreatePic = (ImageView)layout.findViewById(R.id.mAdviseCreatePic);

        AdvisePicItem item = adviseItems.get(position);
        // The tag is stored under R.string.setting_advise_icon_type, and AdviseActivity.onClick
        // reads it back with the same key.
        mAdviseCreatePic.setTag(R.string.setting_advise_icon_type,item.getType());
        mAdviseCreatePic.setOnClickListener(mListener);

        if( item.getType() == TYPE_ADD){
            mAdviseCreatePic.setBackgroundResource(R.mipmap.advise_add);
        }else{
            Glide.with(mContext).load(item.getImgUrl()).into(mAdviseCreatePic);
        }

        return layout;
    }
}
