/*
 * Binds each BannerItem to a carousel page inflated from home_banner_item. onBindView first resets
 * the text areas, then loads picture items into the image with Glide and lays out at most two text
 * items as the item's template asks. It stores the banner id, type, skip id and the joined text as
 * tags on the image view and gives it the listener passed in, so the click handler can act on the
 * view alone. The data list goes to the BannerAdapter superclass.
 */
package com.galdevia.cn.home.banner;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.R;
import com.galdevia.cn.landpage.content.ContentItem;
import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerResourceAdapter extends BannerAdapter<BannerItem, BannerResourceAdapter.BannerViewHolder> {
    private LayoutInflater inflater;
    private Context mContext;
    private View.OnClickListener listener;

    public BannerResourceAdapter(Context context, List<BannerItem> data, View.OnClickListener listener) {
        super(data);
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.listener = listener;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // With a null parent, inflate drops the layout params of the XML root, so full-size params
        // are set here to make each page fill the banner.
        View root = inflater.inflate(R.layout.home_banner_item, null);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(root);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerItem data, int position, int size) {
        holder.imageView.setTag(R.string.home_banner_id, data.getId());
        holder.imageView.setTag(R.string.home_banner_type, data.getType());
        holder.imageView.setTag(R.string.home_banner_land_id, data.getSkipId());
        holder.imageView.setOnClickListener(listener);
        // A recycled page would keep the texts of the banner bound before, so they are hidden and
        // the bottom text cleared until a text item below sets them.
        holder.mHomeBannerCenterText.setVisibility(View.GONE);
        holder.mHomeBannerTwoTextLayout.setVisibility(View.GONE);
        holder.mHomeBannerTwoText[1].setText("");
        StringBuilder stringBuilder = new StringBuilder();
        // Counts text items only; picture items do not advance it, so text slots follow text order
        // whatever the image position.
        int i = 0;
        for(ContentItem item : data.getItems()) {
            // type 0 is an image item
            if (item.getType() == ContentItem.TypePic) {
                // Every picture item targets the same image view, so with several pictures the
                // last load requested replaces the earlier ones.
                Glide.with(mContext).load(item.getContent()).into(holder.imageView);
            } else {
                // With the limit of 1, texts get i = 0 and 1 and a third text (i = 2) is skipped,
                // which keeps i inside the two-slot array used below.
                if (i > BannerItem.TextItemNumMax) {
                    continue;
                }
                Log.i("appdebug", "textSize = " + item.getFontSize(mContext));
                switch (data.getTpl()) {
                    // Each text item overwrites the single centered text, so texts "A" and "B"
                    // show "B" while the title becomes "AB" with no separator.
                    case BannerItem.TplImgOneText:
                        holder.mHomeBannerCenterText.setVisibility(View.VISIBLE);
                        holder.mHomeBannerTwoTextLayout.setVisibility(View.GONE);
                        holder.mHomeBannerCenterText.setGravity(item.getAlign());
                        holder.mHomeBannerCenterText.setTextColor(item.getFontColor(mContext));
                        holder.mHomeBannerCenterText.setTextSize(item.getFontSize(mContext));
                        holder.mHomeBannerCenterText.setText(item.getContent());
                        stringBuilder.append(item.getContent());
                        break;
                    case BannerItem.TplImgTwoText:
                        holder.mHomeBannerCenterText.setVisibility(View.GONE);
                        holder.mHomeBannerTwoTextLayout.setVisibility(View.VISIBLE);
                        // The first text goes to the top view and the second to the bottom; the
                        // title gets a trailing space after each, e.g. "A B ".
                        holder.mHomeBannerTwoText[i].setTextSize(item.getFontSize(mContext));
                        holder.mHomeBannerTwoText[i].setTextColor(item.getFontColor(mContext));
                        holder.mHomeBannerTwoText[i].setGravity(item.getAlign());
                        holder.mHomeBannerTwoText[i].setText(item.getContent());
                        stringBuilder.append(item.getContent());
                        stringBuilder.append(" ");
                        break;
                    // Pure-image and unknown templates hide both text areas; their text items
                    // still count in i but add nothing to the title.
                    case BannerItem.TplImg:
                    default:
                        holder.mHomeBannerCenterText.setVisibility(View.GONE);
                        holder.mHomeBannerTwoTextLayout.setVisibility(View.GONE);
                        break;
                }
                i++;
            }
        }
        // Set after the loop so the title holds only texts from the one- and two-text templates; a
        // page with none gets an empty title.
        holder.imageView.setTag(R.string.home_banner_title, stringBuilder.toString());
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView mHomeBannerCenterText;
        public TextView[] mHomeBannerTwoText;
        public View mHomeBannerTwoTextLayout;

        public BannerViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.mHomeBannerImg);
            mHomeBannerCenterText = (TextView) view.findViewById(R.id.mHomeBannerCenterText);
            mHomeBannerTwoTextLayout = view.findViewById(R.id.mHomeBannerTwoTextLayout);
            mHomeBannerTwoText = new TextView[2];
            mHomeBannerTwoText[0] = (TextView) view.findViewById(R.id.mHomeBannerTopText);
            mHomeBannerTwoText[1] = (TextView) view.findViewById(R.id.mHomeBannerBottomText);
        }
    }
}
