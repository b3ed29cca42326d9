package com.galdevia.cn.address.create;

import java.util.ArrayList;
import java.util.Map;

/**
 * Callbacks for the area lists, their lookup maps, address creation, a failed request and the end
 * of initial loading.
 */
public interface AreaNetworkInterface {
    void onCountryReceived(ArrayList<AddressAreaItem> countries);

    void onCountryCityMapReceived(Map<String, ArrayList<AddressAreaItem>> countryCities);

    void onCountryCityAreaMapReceived(Map<String, ArrayList<AddressAreaItem>> countryCityAreas);

    void onCreateSucc(AddressCreateResp resp);

    void onAddressInitFinish();

    void onAddressError();
}
