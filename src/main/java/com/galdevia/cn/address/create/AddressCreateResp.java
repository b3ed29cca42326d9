/*
 * Holds the id from the data object of a successful save reply, filled by Gson.
 */
package com.galdevia.cn.address.create;

public class AddressCreateResp {
    private int id;

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "AddressCreateResp{" +
                "id=" + id +
                '}';
    }
}
