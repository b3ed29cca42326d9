/*
 * Holds one carousel page: its id, type string, template number and the ContentItem list that
 * BannerResourceAdapter renders, loading picture items as the image and placing text items
 * according to the template.
 */
package com.galdevia.cn.home.banner;

import com.galdevia.cn.landpage.content.ContentItem;

import java.util.ArrayList;

public class BannerItem {
    // 纯图模板 图片排在前面
    public static final int TplImg = 0;
    // 图片+一个中间字体 图片排在前面
    public static final int TplImgOneText = 1;
    // 图片+两个Text 图片排在前面
    public static final int TplImgTwoText = 2;

    /**
     * The adapter skips a text item once its text counter exceeds this, so text indexes 0 and 1
     * are shown and a third is dropped.
     */
    public static final int TextItemNumMax = 1;

    private long id;
    /**
     * No constructor or setter in this class assigns skipId, so here it keeps 0; the adapter tags
     * it as the land id.
     */
    private long skipId;
    private String type;
    private int tpl;
    private ArrayList<ContentItem> items;

    public BannerItem(long id, String type, int tpl) {
        this.items = new ArrayList<>();
        this.id = id;
        this.type = type;
        this.tpl = tpl;
    }

    public void setItems(ArrayList<ContentItem> items) {
        this.items = items;
    }

    public ArrayList<ContentItem> getItems() {
        return items;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSkipId() {
        return skipId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTpl() {
        return tpl;
    }

    @Override
    public String toString() {
        return "BannerItem{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", items=" + items +
                ", tpl=" + tpl +
                '}';
    }
}
