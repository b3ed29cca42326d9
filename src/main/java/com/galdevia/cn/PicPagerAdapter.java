/*
 * Supplies ViewPager pages built from a list of image urls. Each page is inflated on demand, gets
 * its image loaded by Glide, is added to the container, and is returned as its own key. The page
 * is removed again when the pager drops it.
 */
package com.galdevia.cn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Gallery pages: one main_pic_page per url. A tap on a page reaches the listener with the
 * mMainPicLayout view, which closes the gallery.
 */
public class PicPagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> mUrls;
    private View.OnClickListener mListener;

    public PicPagerAdapter(Context context, LayoutInflater inflater, ArrayList<String> urls, View.OnClickListener listener) {
        mContext = context;
        mInflater = inflater;
        mUrls = urls;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // The count is read from the list on each call, so the list must keep matching what the
        // pager was last told.
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container once, explicitly,
        // below.
        View view = mInflater.inflate(R.layout.main_pic_page, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.mMainPicImage);
        // The load is asynchronous, so the page can show before its image arrives.
        Glide.with(mContext).load(mUrls.get(position)).into(image);
        View layout = view.findViewById(R.id.mMainPicLayout);
        layout.setOnClickListener(mListener);
        // The pager expects instantiateItem to add the page itself, and destroyItem undoes this.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
