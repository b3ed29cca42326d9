/*
 * Callback contract for delivering a fresh list of banner items.
 */
package com.galdevia.cn.home.banner;

import java.util.ArrayList;

public interface BannerDataInterface {
    void onBannerDataChanged(ArrayList<BannerItem> bannerData);
}
