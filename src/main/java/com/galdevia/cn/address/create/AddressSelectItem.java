/*
 * Wraps one tab of the address picker: its layout, label and marker icon. showName makes the tab
 * visible and sets the label, styled either as active (accent colour, marker shown) or as done
 * (dark text, marker GONE). hide removes the whole tab, taking no space.
 */
package com.galdevia.cn.address.create;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.cn.R;

public class AddressSelectItem {
    private View layoutView;
    private TextView layoutText;
    private ImageView layoutTag;
    private Context mContext;

    public AddressSelectItem(Context context, View layout, TextView textView, ImageView tag){
        mContext = context;
        layoutView = layout;
        layoutText = textView;
        layoutTag = tag;
    }

    public void showName(String name, boolean show){
        layoutView.setVisibility(View.VISIBLE);
        layoutText.setText(name);
        if (show){
            layoutText.setTextColor(mContext.getColor(R.color.rgb_2FBDA8));
            layoutTag.setVisibility(View.VISIBLE);
        }else{
            layoutText.setTextColor(mContext.getColor(R.color.rgb_333333));
            layoutTag.setVisibility(View.GONE);
        }

    }

    public void hide(){
        layoutView.setVisibility(View.GONE);
    }
}
