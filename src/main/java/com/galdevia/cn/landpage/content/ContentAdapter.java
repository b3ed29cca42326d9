/*
 * Feeds ContentItem rows to a RecyclerView and picks a layout for each row from the item's type.
 * getItemViewType returns that type, onCreateViewHolder inflates a picture, catalogue or text
 * layout for it, and onBindViewHolder fills the views that type uses. A single holder class looks
 * up the text view and both picture views for every layout. The adapter reads the list it was
 * given, so the owner changes that list and then calls notifyDataSetChanged.
 */
package com.galdevia.cn.landpage.content;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {
    private Context mContext;
    private ArrayList<ContentItem> mDatas;
    private LayoutInflater mInflater;

    public ContentAdapter(Context context, ArrayList<ContentItem> items) {
        mDatas = items;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    static public class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView mLandText;
        public ImageView mLandPicBig;
        public ImageView mLandPicSmall;

        public ContentViewHolder(View convertView) {
            super(convertView);

            mLandText = (TextView) convertView.findViewById(R.id.mLandText);
            mLandPicBig = (ImageView) convertView.findViewById(R.id.mLandPicBig);
            mLandPicSmall = (ImageView) convertView.findViewById(R.id.mLandPicSmall);
        }
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        ContentItem item = mDatas.get(position);
        Log.i("appdebug", "onBindViewHolder item = " + item);

        switch (item.getType()){
            case ContentItem.TypeText:
                // Two ideographic spaces (U+3000) indent the first line of a text paragraph.
                holder.mLandText.setText("\u3000\u3000" + item.getContent());
                holder.mLandText.setLayoutParams(item.getTextLayoutParams(mContext));
                break;
            case ContentItem.TypePic:

                // Big and small pictures share one layout. The view that is not used is hidden
                // because a holder can be rebound to a row of the other size.
                if (item.getImgType() == ContentItem.ImgTypeBig) {
                    Log.i("appdebug", "login pic: " + item.getContent());
                    Glide.with(mContext).load(item.getContent()).into(holder.mLandPicBig);
                    holder.mLandPicSmall.setVisibility(View.GONE);
                    holder.mLandPicBig.setVisibility(View.VISIBLE);
                    // The first row keeps the layout's own params, so it gets no top margin or
                    // fixed height from getLandImgLayoutParams.
                    if (position != 0)
                        holder.mLandPicBig.setLayoutParams(item.getLandImgLayoutParams(mContext));
                }
                else {
                    Glide.with(mContext).load(item.getContent()).into(holder.mLandPicSmall);
                    holder.mLandPicSmall.setVisibility(View.VISIBLE);
                    holder.mLandPicBig.setVisibility(View.GONE);
                    if (position != 0)
                        holder.mLandPicSmall.setLayoutParams(item.getLandImgLayoutParams(mContext));
                }
                break;
            case ContentItem.TypeCatalogue:
                holder.mLandText.setLayoutParams(item.getCategoryLayoutParams(mContext));
                // setTextSize(float) takes scaled pixels, which is why getFontSize divides its
                // pixel dimension by the screen density.
                holder.mLandText.setTextSize(item.getFontSize(mContext));
                holder.mLandText.setTextColor(item.getFontColor(mContext));
                holder.mLandText.setGravity(item.getAlign());
                holder.mLandText.setText(item.getContent());
                break;

        }
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            case ContentItem.TypePic:
                Log.i("appdebug", "onCreateViewHolder pic");
                view = mInflater.inflate(R.layout.land_pic, null);
                break;
            case ContentItem.TypeCatalogue:
                view = mInflater.inflate(R.layout.land_catalogue, null);
                break;
            // Text rows and any unknown type share the text layout. onBindViewHolder has no case
            // for unknown types, so such rows are left unfilled.
            default:
                view = mInflater.inflate(R.layout.land_text, null);
                Log.i("appdebug", "onCreateViewHolder default");
                break;
        }

        ContentViewHolder viewHolder = new ContentViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type, matching the TypePic and TypeCatalogue cases
        // in onCreateViewHolder.
        return mDatas.get(position).getType();
    }
}
