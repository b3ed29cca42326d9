/*
 * Builds the address screen's starting state from the launching Intent: a list of parcelled
 * address items, a flag saying whether saved addresses exist, and a current id. The flag can later
 * be cleared through its setter, and items are looked up by id.
 */
package com.galdevia.cn.address;

import android.content.Intent;

import java.util.ArrayList;

public class AddressConfig {
    private ArrayList<AddressItem> addressItems;
    private boolean addressExistFlag = false;

    private int existCurrentId;

    /**
     * The flag ends true when the extra says so or when the parcelled list is non-empty. A missing
     * list leaves an empty, non-null one, and a missing current id reads as 0.
     */
    public AddressConfig(Intent intent) {
        addressExistFlag = intent.getBooleanExtra("address_exist_flag", false);
        addressItems = new ArrayList<>();
        ArrayList<AddressItem> addressItemsInIntent = intent.getParcelableArrayListExtra("address_items");
        if(addressItemsInIntent!=null){
            addressItems.addAll(addressItemsInIntent);
        }
        //If there are addresses in the data list, update exist flag to true.
        if(addressItems.size()>0){
            addressExistFlag = true;
        }
        existCurrentId = intent.getIntExtra("address_current_id", 0);
    }

    public ArrayList<AddressItem> getAddressItems() {
        return addressItems;
    }

    public boolean isAddressExistFlag() {
        return addressExistFlag;
    }

    public void setAddressExistFlag(boolean addressExistFlag) {
        this.addressExistFlag = addressExistFlag;
    }

    public int getExistCurrentId() {
        return existCurrentId;
    }

    /**
     * Linear scan that returns the first item whose id matches, or null when none does or the list
     * is empty.
     */
    public AddressItem getById(int id) {
        AddressItem found = null;
        for(AddressItem addressItem: addressItems){
            if(addressItem.getId() == id){
                found = addressItem;
                break;
            }
        }
        return found;
    }
}
