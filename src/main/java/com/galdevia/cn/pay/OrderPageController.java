package com.galdevia.cn.pay;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galdevia.cn.R;
import com.galdevia.cn.address.AddressItem;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives the order page's header, bring-book choice and mailing address inside mPayOrderLayout.
 * It keeps the user's addresses and the selected one, and tells the parent about every change.
 */
public class OrderPageController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private View mOrderLayout;
    private OrderParentInterface mParent;

    private View mHeaderLeft;
    private CheckBox mPayBringBook;
    private View mPayAddressAddLayout;
    private TextView mPayAddressText;

    private ArrayList<AddressItem> mAddressItems = new ArrayList<>();
    /**
     * Null while no address is selected.
     */
    private AddressItem mSelectedItem;
    /**
     * Starts on, as OrderItem does.
     */
    private boolean mBringBookFlag = true;

    public OrderPageController(Context context, View orderLayout, OrderParentInterface parent) {
        mContext = context;
        mOrderLayout = orderLayout;
        mParent = parent;

        mHeaderLeft = mOrderLayout.findViewById(R.id.mHeaderLeft);
        mPayBringBook = (CheckBox) mOrderLayout.findViewById(R.id.mPayBringBook);
        mPayAddressAddLayout = mOrderLayout.findViewById(R.id.mPayAddressAddLayout);
        mPayAddressText = (TextView) mOrderLayout.findViewById(R.id.mPayAddressText);

        // Checked before the listener is set, so the parent is not called during construction.
        mPayBringBook.setChecked(mBringBookFlag);
        mPayBringBook.setOnCheckedChangeListener(this);
        mHeaderLeft.setOnClickListener(this);
        mPayAddressAddLayout.setOnClickListener(this);
        updateView();
    }

    /**
     * Asks for the user's addresses; the reply comes back through PayMessageDispatcher to
     * onAddressesReceived.
     */
    public void requestMineAddress() {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "mine" + utils.getApiCommonParams(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "address_list");
        url += utils.getQueryStr(params);
        NetController.getInstance().AsynGet(url, new MineAddressCallback(mContext));
    }

    /**
     * Keeps the list and selects the default address, or the first one.
     */
    public void onAddressesReceived(ArrayList<AddressItem> addressItems) {
        mAddressItems.clear();
        if (addressItems != null) {
            mAddressItems.addAll(addressItems);
        }
        AddressItem selected = null;
        for (AddressItem item : mAddressItems) {
            if (item.isDefaultFlag()) {
                selected = item;
                break;
            }
        }
        if (selected == null && !mAddressItems.isEmpty()) {
            selected = mAddressItems.get(0);
        }
        selectAddress(selected);
        updateView();
    }

    /**
     * An address chosen or created on the address screen: it replaces the kept one with the same
     * id, or is added, and becomes the selected address.
     */
    public void addAddressItem(AddressItem addressItem) {
        if (addressItem == null) {
            return;
        }
        AddressItem kept = null;
        for (AddressItem item : mAddressItems) {
            if (item.getId() == addressItem.getId()) {
                kept = item;
                break;
            }
        }
        if (kept != null) {
            kept.updateByAddressItem(addressItem);
        } else {
            kept = addressItem;
            mAddressItems.add(kept);
        }
        selectAddress(kept);
    }

    private void selectAddress(AddressItem item) {
        mSelectedItem = item;
        // Without the book the order carries no address (OrderItem clears it).
        if (mSelectedItem != null && mBringBookFlag) {
            mParent.onBringBookAddressChange(mSelectedItem.getId(), mSelectedItem.getTotalAddress());
        }
    }

    /**
     * Shows the selected address, or an empty text with the "address needed" hint.
     */
    public void updateView() {
        if (mSelectedItem != null) {
            mPayAddressText.setText(mSelectedItem.getTotalAddress());
        } else {
            mPayAddressText.setText("");
            mPayAddressText.setHint(R.string.order_address_need);
        }
    }

    /**
     * False, with a toast, when the book is to be mailed and no address is selected.
     */
    public boolean checkPage() {
        if (mBringBookFlag && mSelectedItem == null) {
            Toast.makeText(mContext, R.string.order_address_need, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mHeaderLeft) {
            mParent.onBackClick(OrderActivity.PageOrder);
        } else if (id == R.id.mPayAddressAddLayout) {
            int selectedId = mSelectedItem == null ? 0 : mSelectedItem.getId();
            mParent.requestAddressPage(!mAddressItems.isEmpty(), mAddressItems, selectedId);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mBringBookFlag = isChecked;
        mParent.onBringBookStateChange(isChecked);
        // Turning the book back on brings the selected address back into the order.
        if (isChecked) {
            selectAddress(mSelectedItem);
        }
    }
}
