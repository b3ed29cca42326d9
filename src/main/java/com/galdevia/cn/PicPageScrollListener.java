/*
 * Keeps an "n/size" counter TextView in step with a ViewPager. The constructor writes the starting
 * text, and every page selection rewrites it.
 */
package com.galdevia.cn;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows the gallery position as "n/size", starting at the first page.
 */
public class PicPageScrollListener implements ViewPager.OnPageChangeListener {
    private TextView mPosView;
    private int mSize;

    public PicPageScrollListener(TextView posView, int size) {
        mPosView = posView;
        mSize = size;
        // An empty gallery reads 0/0 instead of 1/0.
        mPosView.setText((size > 0 ? 1 : 0) + "/" + size);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is 0-based, so the first of 5 pages shows 1/5.
        mPosView.setText((position + 1) + "/" + mSize);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
