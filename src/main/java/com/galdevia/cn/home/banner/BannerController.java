/*
 * Drives the home carousel. initView finds the Banner widget, gives it a BannerResourceAdapter
 * over this class's item list, styles the indicator and reads back the last banner id.
 * onBannerDataChanged refills that list and stores a new last id. A tap on a banner image returns
 * to onClick, which passes the adapter's tags to the HomeDelegate. initView has to run before
 * onBannerDataChanged, updateView, onStop or onDestroy, because those use the widget or adapter
 * without a null check; onStart returns early when the widget is missing.
 */
package com.galdevia.cn.home.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.galdevia.cn.R;
import com.galdevia.cn.home.HomeDelegate;
import com.galdevia.cn.statics.StaticsController;
import com.galdevia.cn.util.SharedController;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.List;

public class BannerController implements View.OnClickListener {

    private Context mContext;
    private HomeDelegate mHomeDelegate;

    /**
     * Id of the last item in the latest non-empty banner list; read back in initView and written
     * through updateLastBannerId under the key "lastBannerId".
     */
    private long mLastBannerId;

    // banner
    private Banner mHomeBanner;
    private BannerResourceAdapter mHomeBannerAdapter;
    /**
     * The same list object is given to the adapter in initView and is only cleared and refilled
     * afterwards, never reassigned.
     */
    private List<BannerItem> mHomeBannerItems;

    public BannerController(Activity context, HomeDelegate delegate) {
        mContext = context;
        mHomeDelegate = delegate;
        mHomeBannerItems = new ArrayList<>();
    }

    public void initView(View rootView) {
        mHomeBanner = rootView.findViewById(R.id.mHomeBanner);
        mHomeBannerAdapter = new BannerResourceAdapter(mContext, mHomeBannerItems, this);
        mHomeBanner.setAdapter(mHomeBannerAdapter, true)
                .setIndicator(new RectangleIndicator(mContext));
        // The normal dimen serves as both height and unselected width, so unselected marks are
        // squares while the selected one is as wide as the selected dimen; both floats are
        // truncated to whole pixels.
        int indicatorHeightNormal = (int) mContext.getResources().getDimension(R.dimen.home_banner_indicator_normal);
        int indicatorHeightSelected = (int) mContext.getResources().getDimension(R.dimen.home_banner_indicator_selected);
        mHomeBanner.setIndicatorHeight(indicatorHeightNormal);
        mHomeBanner.setIndicatorNormalWidth(indicatorHeightNormal);
        mHomeBanner.setIndicatorSelectedWidth(indicatorHeightSelected);
        mHomeBanner.setIndicatorNormalColor(mContext.getColor(R.color.rgb_95FFFFFF));
        mHomeBanner.setIndicatorSelectedColorRes(R.color.rgb_FFFFFF);

        mLastBannerId = SharedController.getInstance().getLong("lastBannerId");
    }

    public void onBannerDataChanged(ArrayList<BannerItem> bannerItems) {
        // An empty list is ignored, so the carousel keeps its old pages and the stored last id
        // stays as it was.
        if (bannerItems.size() == 0) {
            return;
        }
        mHomeBannerItems.clear();
        mHomeBannerItems.addAll(bannerItems);
        mHomeBannerAdapter.notifyDataSetChanged();
        if (bannerItems.size() > 0) {
            // The id of the list's final element is stored whatever the order of ids, e.g. ids 7,
            // 12, 9 store 9.
            long newLastBannerId = bannerItems.get(bannerItems.size() - 1).getId();
            updateLastBannerId(newLastBannerId);
        }
    }

    public void updateView() {
        onStart();
        mHomeBannerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Only the banner image is handled; its four tags come from the adapter's onBindView, and
        // the title is the text items joined there.
        if (view.getId() == R.id.mHomeBannerImg) {
            long bannerId = (long) view.getTag(R.string.home_banner_id);
            String bannerType = (String) view.getTag(R.string.home_banner_type);
            long landId = (long) view.getTag(R.string.home_banner_land_id);
            String title = (String) view.getTag(R.string.home_banner_title);
            StaticsController.getInstance().homeBannerClick(mContext, bannerId);
            Log.i("appdebug", "bannerId + " + bannerId + " type = " + bannerType + " landid = " + landId);
            mHomeDelegate.onBannerClick(bannerId, bannerType, landId, title, null);
        }
    }

    public void onStart() {
        if (mHomeBanner == null) {
            return;
        }
        mHomeBanner.start();
    }

    public void onStop() {
        mHomeBanner.stop();
    }

    public void onDestroy() {
        mHomeBanner.destroy();
    }

    public void updateLastBannerId(long bannerId) {
        mLastBannerId = bannerId;
        SharedController.getInstance().storeLong("lastBannerId", mLastBannerId);
    }

    public long getLastBannerId() {
        return mLastBannerId;
    }
}
