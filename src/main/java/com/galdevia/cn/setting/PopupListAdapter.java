/*
 * Backs the popup list with a string array. The row count, item and id come straight from the
 * array and its index. Every row inflates the same item layout and shows its string. The type
 * chosen at construction is stored as the row's tag so that PopupController can route a tap. For
 * type 3 the row at mCurrent is coloured rgb_F7941D and the others rgb_555555.
 */
package com.galdevia.cn.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdevia.cn.R;

public class PopupListAdapter extends BaseAdapter {
    private String[] mFilterArr;
    private LayoutInflater mInflater;
    //0表示滤镜弹窗；1表示美颜-磨皮步骤弹出框；2表示美颜-磨皮滤镜因子弹出框；3表示美颜-美白弹出框	;4表示美颜-锐化弹出框
    private int mPageType = 0;
    /**
     * Index of the highlighted row, read only when mPageType is 3; a value outside 0 to length
     * minus 1 highlights no row.
     */
    private int mCurrent = 0;
    private Context mContext;

    public PopupListAdapter(Context context,String[] filterArr,LayoutInflater inflater,int type,int current)
    {
        this.mFilterArr = filterArr;
        this.mInflater = inflater;
        this.mPageType = type;
        this.mCurrent = current;
        this.mContext = context;
    }


    @Override
    public int getCount() {
        // The row count equals the array length, so an empty array gives an empty list.
        return mFilterArr.length;
    }

    @Override
    public Object getItem(int position) {
        return mFilterArr[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so row 0 has id 0.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: every call inflates a new row, so nothing from a recycled row
        // carries over.
        View view;
        switch (mPageType)
        {
            case 1:
                // Inflated without a parent; the ListView adds the returned row itself.
                view = mInflater.inflate(R.layout.setting_popup_listview_item,null,false);
                view.setTag(1);
                TextView content = (TextView) view.findViewById(R.id.mSettingFilterName);
                content.setText(mFilterArr[position]);
                break;
            case 2:
                view = mInflater.inflate(R.layout.setting_popup_listview_item,null,false);
                view.setTag(2);
                TextView name = (TextView) view.findViewById(R.id.mSettingFilterName);
                name.setText(mFilterArr[position]);
                break;
            case 3:
                view = mInflater.inflate(R.layout.setting_popup_listview_item,null,false);
                view.setTag(3);
                TextView whiten = (TextView) view.findViewById(R.id.mSettingFilterName);
                // Both colours are set, so a row's colour depends only on whether its position
                // equals mCurrent.
                if(mCurrent == position)
                    whiten.setTextColor(mContext.getResources().getColor(R.color.rgb_F7941D));
                else
                    whiten.setTextColor(mContext.getResources().getColor(R.color.rgb_555555));
                whiten.setText(mFilterArr[position]);
                break;
            case 4:
                view = mInflater.inflate(R.layout.setting_popup_listview_item,null,false);
                view.setTag(4);
                TextView sharpen = (TextView) view.findViewById(R.id.mSettingFilterName);
                sharpen.setText(mFilterArr[position]);
                break;
            default:   //选择滤镜
                view = mInflater.inflate(R.layout.setting_popup_listview_item,null,false);
                // Tag 0 sends a tap to the default branch of PopupController.onItemClick, which
                // treats it as a filter choice.
                view.setTag(0);
                TextView filter = (TextView) view.findViewById(R.id.mSettingFilterName);
                filter.setText(mFilterArr[position]);
                break;
        }
        return view;
    }
}
