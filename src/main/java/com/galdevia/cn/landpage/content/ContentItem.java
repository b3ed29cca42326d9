/*
 * Models one block of land page content as Gson fills it from the items JSON, and turns its stored
 * codes into values that Android views take. The type says whether the content is text, a picture
 * address or a catalogue heading. align, fontSize, fontColor and imgType are small codes that map
 * to a Gravity, a text size, a color, and margins or a height. Each mapper falls back to a default
 * for codes it does not know, so a field absent from the JSON, which Gson leaves at 0, still
 * yields a usable value.
 */
package com.galdevia.cn.landpage.content;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.galdevia.cn.R;

public class ContentItem {

    /**
     * Row type codes, which ContentAdapter also uses as RecyclerView view types.
     */
    public static final int TypePic = 0;
    public static final int TypeText = 1;
    public static final int TypeCatalogue = 2;

    /**
     * Alignment codes. 0 is left, so an absent align gives left alignment.
     */
    public static final int TypeAlignMidd = 1;
    public static final int TypeAlignRight = 2;
    public static final int TypeAlignLeft = 0;

    /**
     * Font size codes. Each one selects the dimen with the same number, for example FontSize24
     * picks font_24; 0 and any unlisted value pick font_14.
     */
    public static final int FontSize17 = 1;
    public static final int FontSize20 = 2;
    public static final int FontSize24 = 3;
    public static final int FontSize28 = 4;
    public static final int FontSize32 = 5;

    public static final int FontColorDefault = 0;   //缺省黑色
    public static final int FontColorGreen = 1;     //绿色
    public static final int FontColorWhite = 2;     //白色

    /**
     * 0 is big, so an item without imgType is laid out as a big picture.
     */
    public static final int ImgTypeBig = 0;
    public static final int ImgTypeSmall = 1;


    private long id;
    private long introId;
    /**
     * Backs getType and setType. Gson matches the JSON key by this field name, not by the accessor
     * name.
     */
    private int introType;
    private String content;
    private int order;
    private int align;
    private int fontSize;
    private int fontColor;
    private int imgType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIntroId() {
        return introId;
    }

    public void setIntroId(long introId) {
        this.introId = introId;
    }

    public int getType() {
        return introType;
    }

    public void setType(int type) {
        this.introType = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Every result includes CENTER_VERTICAL. For example, align 2 gives CENTER_VERTICAL | RIGHT,
     * and an unknown code such as 7 falls through to LEFT.
     */
    public int getAlign() {
        Log.i("appdebug", "align = " + align);

        switch (align) {
            case TypeAlignMidd:
                return Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
            case TypeAlignRight:
                return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            case TypeAlignLeft:
            default:
                return Gravity.CENTER_VERTICAL | Gravity.LEFT;
        }
    }

    /**
     * getDimension returns pixels, and dividing by density turns them back into
     * density-independent units. For example, a dimension that resolves to 60px at density 3.0
     * returns 20.
     */
    public float getFontSize(Context context) {
        float textSize;
        DisplayMetrics metrics;
        switch (fontSize){
            case FontSize17:
                textSize = context.getResources().getDimension(R.dimen.font_17);
                break;
            case FontSize20:
                textSize = context.getResources().getDimension(R.dimen.font_20);
                break;
            case FontSize24:
                textSize = context.getResources().getDimension(R.dimen.font_24);
                break;
            case FontSize28:
                textSize = context.getResources().getDimension(R.dimen.font_28);
                break;
            case FontSize32:
                textSize = context.getResources().getDimension(R.dimen.font_32);
                break;
            default:
                textSize = context.getResources().getDimension(R.dimen.font_14);
                break;
        }

        metrics = context.getResources().getDisplayMetrics();
        Log.i("appdebug", "density = " + metrics.density);

        return textSize / metrics.density;  //像素值按屏幕密度换算回来
    }

    public int getFontColor(Context context) {
        int color;
        switch (fontColor) {
            case FontColorGreen:
                color = context.getColor(R.color.rgb_03B098);
                break;
            case FontColorWhite:
                color = context.getColor(R.color.rgb_FFFFFF);
                break;
            case FontColorDefault:
            default:
                color = context.getColor(R.color.rgb_333333);
                break;
        }

        return color;
    }

    /**
     * Only sizes 17, 20 and 24 have their own top margin; 28, 32 and unknown codes share the 14
     * margin. Each float dimension is truncated to whole pixels.
     */
    public RelativeLayout.LayoutParams getCategoryLayoutParams(Context context){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        float topMargin;
        switch (fontSize){
            case FontSize17:
                topMargin = context.getResources().getDimension(R.dimen.land_category_margin_17);
                params.setMargins(0, (int) topMargin, 0, 0);
                break;
            case FontSize20:
                topMargin = context.getResources().getDimension(R.dimen.land_category_margin_20);
                params.setMargins(0, (int) topMargin, 0, 0);
                break;
            case FontSize24:
                topMargin = context.getResources().getDimension(R.dimen.land_category_margin_24);
                params.setMargins(0, (int) topMargin, 0, 0);
                break;
            default:
                topMargin = context.getResources().getDimension(R.dimen.land_category_margin_14);
                params.setMargins(0, (int) topMargin, 0, 0);
                break;
        }
        return params;
    }

    public RelativeLayout.LayoutParams getTextLayoutParams(Context context){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Every text row gets the same top margin, whatever its codes.
        int topMargin = (int) context.getResources().getDimension(R.dimen.land_text_margin_top);
        params.setMargins(0, topMargin, 0, 0);
        return params;
    }

    /**
     * Big pictures get full width, a fixed height and a top margin. Any imgType other than
     * ImgTypeBig, not just ImgTypeSmall, takes the small branch, which adds equal left and right
     * margins and a smaller fixed height.
     */
    public RelativeLayout.LayoutParams getLandImgLayoutParams(Context context){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int topMargin = (int) context.getResources().getDimension(R.dimen.land_pic_margin_top);
        int bottomMargin = 0;
        if(imgType == ContentItem.ImgTypeBig){
            int imgHeight = (int) context.getResources().getDimension(R.dimen.land_pic_big_height);
            params.setMargins(0, topMargin, 0, bottomMargin);
            params.height = imgHeight;
        } else {
            int imgHeight = (int) context.getResources().getDimension(R.dimen.land_pic_small_height);
            int sideMargin = (int) context.getResources().getDimension(R.dimen.land_listen_pic_margin_left);
            params.height = imgHeight;
            params.setMargins(sideMargin, topMargin, sideMargin, bottomMargin);
        }

        return params;
    }

    public int getImgType(){
        return imgType;
    }

    /**
     * Leaves out fontSize, fontColor and imgType, so log lines show only the fields listed here.
     */
    @Override
    public String toString() {
        return "ContentItem{" +
                "id=" + id +
                ", introId=" + introId +
                ", introType=" + introType +
                ", content='" + content + '\'' +
                ", order=" + order +
                ", align=" + align +
                '}';
    }
}
