package com.galdevia.cn;

/**
 * The update flag of one main page. A delegate reloads in onShow only while the flag is set, and
 * MainPageItemController clears it once the page has loaded.
 */
public class MainPageItem {
    private int mPage;
    private boolean mNeedUpdate;

    public MainPageItem(int page) {
        mPage = page;
        mNeedUpdate = false;
    }

    public int getPage() {
        return mPage;
    }

    public boolean needUpdate() {
        return mNeedUpdate;
    }

    public void setNeedUpdate() {
        mNeedUpdate = true;
    }

    public void setUpdated() {
        mNeedUpdate = false;
    }
}
