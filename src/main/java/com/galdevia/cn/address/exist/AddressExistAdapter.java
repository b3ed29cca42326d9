/*
 * Lists saved addresses, one row per AddressItem, and marks the row whose id equals the id given
 * at construction. The adapter keeps the given list and reads its size and items on every call.
 * Each row's body and edit icon carry the address id as a tag under the key
 * R.string.mail_exist_item_id, and both share one click listener. That listener can then tell
 * which address was tapped from the tag, and which control from the view id.
 */
package com.galdevia.cn.address.exist;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.cn.R;
import com.galdevia.cn.address.AddressItem;

import java.util.ArrayList;

public class AddressExistAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AddressItem> addressItems;
    private View.OnClickListener mListener;
    /**
     * The address id shown as selected, compared with AddressItem.getId() in each row.
     */
    private int currentId;

    public AddressExistAdapter(Context context, ArrayList<AddressItem> items, View.OnClickListener listener, int currentSelect) {
        mContext = context;
        addressItems = items;
        mListener = listener;
        currentId = currentSelect;
        Log.i("zhangsan", "AddressExistAdapter currentId = " + currentId +" items = " + items);
    }

    @Override
    public int getCount() {
        return addressItems.size();
    }

    @Override
    public Object getItem(int position) {
        return addressItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, not address ids; address ids travel in view tags instead.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and the recycled view argument is ignored, so a
        // new holder is built each time.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.address_exist_item, null);

        AddressExistHolder holder = new AddressExistHolder(contentView);
        AddressItem addressItem = addressItems.get(position);
        holder.mAddressExistUserName.setText(addressItem.getName());
        holder.mAddressExistUserMobile.setText(addressItem.getMobile());
        holder.mAddressExistContent.setText(addressItem.getTotalAddress());
        // Only the last row hides its divider; with three items, that is position 2.
        if (position == addressItems.size() - 1) {
            holder.mAddressExistDivider.setVisibility(View.GONE);
        }
        if (addressItem.getId() == currentId) {
            holder.mAddressExistSelect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the check icon keeps its space in unselected rows.
            holder.mAddressExistSelect.setVisibility(View.INVISIBLE);
        }

        // The tag is keyed by a resource id, so it can coexist with other tags; the listener reads
        // it back as an int.
        holder.mAddressExistItemLayout.setTag(R.string.mail_exist_item_id, addressItem.getId());
        holder.mAddressExistItemLayout.setOnClickListener(mListener);

        holder.mAddressExistEdit.setTag(R.string.mail_exist_item_id, addressItem.getId());
        holder.mAddressExistEdit.setOnClickListener(mListener);
        return contentView;
    }

    public static class AddressExistHolder {
        public View mAddressExistItemLayout;
        public ImageView mAddressExistSelect;
        public TextView mAddressExistUserName;
        public TextView mAddressExistUserMobile;
        public TextView mAddressExistContent;
        public ImageView mAddressExistEdit;
        public ImageView mAddressExistDivider;

        public AddressExistHolder(View view) {
            mAddressExistItemLayout = view.findViewById(R.id.mAddressExistItemLayout);
            mAddressExistSelect = (ImageView) view.findViewById(R.id.mAddressExistSelect);
            mAddressExistEdit = (ImageView) view.findViewById(R.id.mAddressExistEdit);
            mAddressExistUserName = (TextView) view.findViewById(R.id.mAddressExistUserName);
            mAddressExistUserMobile = (TextView) view.findViewById(R.id.mAddressExistUserMobile);
            mAddressExistContent = (TextView) view.findViewById(R.id.mAddressExistContent);
            mAddressExistDivider = (ImageView) view.findViewById(R.id.mAddressExistDivider);
        }
    }
}
