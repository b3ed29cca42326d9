/*
 * Backs the area picker list. It holds one level of country, city or area entries, draws each as a
 * name row, and colors the row whose id equals the chosen id. Each row carries its level type,
 * name and id as view tags and sends taps to the shared click listener, which reads those tags
 * back. Callers replace the entries with updateAddress and the chosen id with updateCurrentId,
 * then call notifyDataSetChanged themselves, because neither method does.
 */
package com.galdevia.cn.address.create;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdevia.cn.R;

import java.util.ArrayList;

public class AddressAreaAdapter extends BaseAdapter {

    /**
     * Id of the highlighted entry; starts at -1 until updateCurrentId sets it.
     */
    private int currentId = -1;
    /**
     * Level of the current entries, copied into every row's tag so the click handler knows which
     * level was tapped.
     */
    private int type;
    private Context mContext;
    private View.OnClickListener mListener;
    private ArrayList<AddressAreaItem> addressAreaItems = new ArrayList<>();

    /**
     * Only the context and listener are kept here; entries arrive through updateAddress.
     */
    public AddressAreaAdapter(ArrayList<AddressAreaItem> areaItems, Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Clears and refills the adapter's own list instead of keeping the caller's list, so later
     * changes to items do not show until the next call.
     */
    public void updateAddress(int type, ArrayList<AddressAreaItem> items) {
        Log.i("devtag", "updateAddress items = " +items);
        Log.i("devtag", "addressItes = " +addressAreaItems);
        addressAreaItems.clear();
        addressAreaItems.addAll(items);
        this.type = type;
    }

    public void updateCurrentId(int id) {
        currentId = id;
    }

    @Override
    public int getCount() {
        return addressAreaItems.size();
    }

    @Override
    public Object getItem(int position) {
        return addressAreaItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rootView = null;
        AddressAreaItem item = null;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.address_item, null);
        item = addressAreaItems.get(position);
        AddressViewHolder addressViewHolder = new AddressViewHolder(rootView);
        addressViewHolder.mAddressName.setText(item.getName());
        // Example: with currentId 12, only the entry with id 12 gets the first color, and every
        // other row gets the second.
        if (item.getId() == currentId) {
            addressViewHolder.mAddressName.setTextColor(mContext.getColor(R.color.rgb_2FBDA8));
        } else {
            addressViewHolder.mAddressName.setTextColor(mContext.getColor(R.color.rgb_666666));
        }
        // The three tags are keyed by string resource ids, and the click listener reads them back
        // with the same keys.
        addressViewHolder.mAddressItemLayout.setTag(R.string.mail_area_pop_tag_type, type);
        addressViewHolder.mAddressItemLayout.setTag(R.string.mail_area_pop_tag_name, item.getName());
        addressViewHolder.mAddressItemLayout.setTag(R.string.mail_area_pop_tag_id, item.getId());
        addressViewHolder.mAddressItemLayout.setOnClickListener(mListener);
        return rootView;
    }

    public static class AddressViewHolder {
        public TextView mAddressName;
        public View mAddressItemLayout;

        public AddressViewHolder(View view) {
            mAddressName = view.findViewById(R.id.mAddressName);
            mAddressItemLayout = view.findViewById(R.id.mAddressExistItemLayout);
        }
    }
}
