package com.galdevia.cn;

import java.util.ArrayList;

/**
 * Holds one MainPageItem for each page index given to the constructor (0 home, 1 rank, 2 mine).
 */
public class MainPageItemController {
    private ArrayList<MainPageItem> mItems;

    public MainPageItemController(int homePage, int rankPage, int minePage) {
        mItems = new ArrayList<>();
        mItems.add(new MainPageItem(homePage));
        mItems.add(new MainPageItem(rankPage));
        mItems.add(new MainPageItem(minePage));
    }

    /**
     * Returns null for a page that was not given to the constructor.
     */
    public MainPageItem getByPage(int page) {
        for (MainPageItem item : mItems) {
            if (item.getPage() == page) {
                return item;
            }
        }
        return null;
    }

    public void allPageNeedUpdate() {
        for (MainPageItem item : mItems) {
            item.setNeedUpdate();
        }
    }

    /**
     * Clears the flag after the page loaded; an unknown page is ignored.
     */
    public void setPageUpdated(int page) {
        MainPageItem item = getByPage(page);
        if (item != null) {
            item.setUpdated();
        }
    }
}
