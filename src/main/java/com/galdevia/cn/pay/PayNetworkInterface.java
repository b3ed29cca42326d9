package com.galdevia.cn.pay;

import com.galdevia.cn.address.AddressItem;

import java.util.ArrayList;

/**
 * Called on the main thread by PayMessageDispatcher with the replies of the order requests.
 */
public interface PayNetworkInterface {
    void onAddressesReceived(ArrayList<AddressItem> addressItems);
    void onOrderCreateSucc(OrderRespInfo respInfo);
    /**
     * code is the HTTP status, or -1 when no reply came.
     */
    void onOrderCreateFail(int code);
    /**
     * code is the server's business code.
     */
    void onOrderCreateFailCode(int code);
    void onOrderQuerySucc(OrderQueryRespInfo respInfo);
    void onOrderQueryFail(int code);
}
