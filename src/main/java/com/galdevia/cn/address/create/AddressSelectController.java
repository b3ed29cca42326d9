/*
 * Drives a three-level address picker header with three tabs at indices 0, 1 and 2: the province,
 * city and area rows, each wrapped in an AddressSelectItem. Each tab layout is tagged with its
 * index and given the caller's shared click listener, so that listener can read the tapped level
 * back with getTag(). All tabs start hidden. As the user picks, updateSelectPos writes the chosen
 * name on the previous tab, shows the prompt on the current one, and hides every deeper tab.
 */
package com.galdevia.cn.address.create;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.cn.R;

public class AddressSelectController {

    /**
     * Always three slots, indexed by level; the constructor fills every slot, so none is null
     * afterwards.
     */
    private AddressSelectItem[] selectItems;
    private Context mContext;

    public AddressSelectController(Context context, View rootView, View.OnClickListener listener) {
        selectItems = new AddressSelectItem[3];
        mContext = context;
        View mMailAreaProvinceLayout = rootView.findViewById(R.id.mMailAreaProvinceLayout);
        TextView mMailAreaProvince = (TextView) rootView.findViewById(R.id.mMailAreaProvince);
        ImageView mMailAreaProvinceTag = (ImageView) rootView.findViewById(R.id.mMailAreaProvinceTag);
        AddressSelectItem provinceSelectItem = new AddressSelectItem(mContext, mMailAreaProvinceLayout, mMailAreaProvince, mMailAreaProvinceTag);
        mMailAreaProvinceLayout.setTag(0);
        mMailAreaProvinceLayout.setOnClickListener(listener);
        selectItems[0] = provinceSelectItem;

        View mMailAreaCityLayout = rootView.findViewById(R.id.mMailAreaCityLayout);
        TextView mMailAreaCity = (TextView) rootView.findViewById(R.id.mMailAreaCity);
        ImageView mMailAreaCityTag = (ImageView) rootView.findViewById(R.id.mMailAreaCityTag);
        AddressSelectItem citySelectItem = new AddressSelectItem(mContext, mMailAreaCityLayout, mMailAreaCity, mMailAreaCityTag);
        mMailAreaCityLayout.setTag(1);
        mMailAreaCityLayout.setOnClickListener(listener);
        selectItems[1] = citySelectItem;

        View mMailAreaAreaLayout = rootView.findViewById(R.id.mMailAreaAreaLayout);
        TextView mMailAreaArea = (TextView) rootView.findViewById(R.id.mMailAreaArea);
        ImageView mMailAreaAreaTag = (ImageView) rootView.findViewById(R.id.mMailAreaAreaTag);
        AddressSelectItem areaSelectItem = new AddressSelectItem(mContext, mMailAreaAreaLayout, mMailAreaArea, mMailAreaAreaTag);
        mMailAreaAreaLayout.setTag(2);
        mMailAreaAreaLayout.setOnClickListener(listener);
        selectItems[2] = areaSelectItem;

        // Nothing shows until the first updateSelectPos call, normally with pos 0.
        for (int index = 0; index < selectItems.length; index++) {
            selectItems[index].hide();
        }
    }

    /**
     * Example: for pos 2 with a city item, tab 1 shows the city name as done, and tab 2 shows the
     * prompt as active. For pos 3, tab 2 gets the name, no tab gets the prompt, and the hide loop
     * starts at 4, so it does nothing.
     */
    public void updateSelectPos(AddressAreaItem addressItem, int pos) {
        // A null item is accepted only for pos 0. There pos - 1 is -1, so the name branch never
        // dereferences it.
        if (addressItem == null) {
            if (pos != 0){
                return;
            }
        }
        if (pos - 1 >= 0 && pos - 1 < selectItems.length) {
            selectItems[pos - 1].showName(addressItem.getName(), false);
        }
        if (pos >= 0 && pos < selectItems.length) {
            selectItems[pos].showName(mContext.getResources().getString(R.string.mail_area_select_note), true);
        }
        for (int index = pos + 1; index < selectItems.length; index++) {
            selectItems[index].hide();
        }
    }
}
