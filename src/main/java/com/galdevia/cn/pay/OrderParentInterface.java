package com.galdevia.cn.pay;

import com.galdevia.cn.address.AddressItem;

import java.util.ArrayList;

/**
 * Calls from the order and pay-success page controllers to the screen that hosts them.
 */
public interface OrderParentInterface {
    /**
     * Opens the address screen: the existing list when exist is true, with addressId selected.
     */
    void requestAddressPage(boolean exist, ArrayList<AddressItem> addressItems, int addressId);
    void onBringBookStateChange(boolean flag);
    void onBringBookAddressChange(int id, String address);
    /**
     * currentPage is OrderActivity.PageOrder (0) or OrderActivity.PageOrderSucc (1).
     */
    void onBackClick(int currentPage);
}
