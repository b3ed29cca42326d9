/*
 * Callbacks the address screen's host gives its controllers for config, creation and editing.
 */
package com.galdevia.cn.address;

public interface AddressParentInterface {
    public AddressConfig getAddressConfig();
    void onCreateAddressClick();
    void requestEditAddress(AddressItem addressItem);
    void onAddressCreated(AddressItem addressItem);
}
