/*
 * Wires the existing-address screen. It fills the list from the parent's address config through
 * AddressExistAdapter, with itself as the rows' click listener. The create button calls
 * onCreateAddressClick. Tapping a row resolves its tagged id through the config and hands the
 * address to onAddressCreated as the chosen one. Tapping a row's edit icon resolves the id the
 * same way and calls requestEditAddress. An id that finds no address is ignored.
 */
package com.galdevia.cn.address.exist;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdevia.cn.R;
import com.galdevia.cn.address.AddressItem;
import com.galdevia.cn.address.AddressParentInterface;

public class AddressExistController implements View.OnClickListener{

    private Context mContext;
    private View rootView;
    private AddressParentInterface mParent;

    private AddressExistAdapter mExistAdapter;
    private ListView mMailExistAddressList;
    private ImageView mMailExistCreateLayout;

    public AddressExistController(Context context, View view, AddressParentInterface parent){
        mParent = parent;
        mContext = context;
        rootView = view;

        mMailExistAddressList = (ListView)rootView.findViewById(R.id.mMainExistAddressList);
        mMailExistCreateLayout = (ImageView)rootView.findViewById(R.id.mMailExistCreateLayout);

        // The list and the selected id are read from the config once, here.
        mExistAdapter = new AddressExistAdapter(mContext, mParent.getAddressConfig().getAddressItems(), this, mParent.getAddressConfig().getExistCurrentId());
        mMailExistAddressList.setAdapter(mExistAdapter);
        mMailExistCreateLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mMailExistCreateLayout){
            mParent.onCreateAddressClick();
        }
        else if (view.getId() == R.id.mAddressExistItemLayout){
            // The tag is the Integer the adapter stored under this key; the cast unboxes it.
            int addressId = (int)view.getTag(R.string.mail_exist_item_id);
            Log.i("zhangsan","addressId = " + addressId);
            AddressItem addressItem = mParent.getAddressConfig().getById(addressId);
            if (addressItem != null){
                Log.i("zhangsan","addressItem = " + addressItem);
                mParent.onAddressCreated(addressItem);
            }
        }
        else if (view.getId() == R.id.mAddressExistEdit){
            int addressId = (int)view.getTag(R.string.mail_exist_item_id);
            AddressItem addressItem = mParent.getAddressConfig().getById(addressId);
            if (addressItem != null){
                mParent.requestEditAddress(addressItem);
            }
        }
    }
}
