/*
 * Relays address events from the EventBus to a single listener. AreaCallback posts
 * AddressMessageEvents from network threads, and this singleton, once registered, receives them on
 * the main thread and calls the matching AreaNetworkInterface method. Only one listener is held at
 * a time, and setting a new one replaces the old.
 */
package com.galdevia.cn.address;

import android.util.Log;

import com.galdevia.cn.address.create.AddressCreateResp;
import com.galdevia.cn.address.create.AreaNetworkInterface;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressMessageDispatcher {

    /**
     * Created lazily on the first getInstance call and then kept, so its registration and listener
     * are shared across every screen that uses it.
     */
    private static AddressMessageDispatcher dispatcher;

    private AreaNetworkInterface areaNetworkInterface;

    private AddressMessageDispatcher() {
    }

    public static AddressMessageDispatcher getInstance() {
        if (dispatcher == null) {
            dispatcher = new AddressMessageDispatcher();
        }
        return dispatcher;
    }

    public void setAddressListener(AreaNetworkInterface callback) {
        areaNetworkInterface = callback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressMessageEvent event) {
        Log.i("xiangshuyan", "AdviseMessageDispatcher type = " + event.mType);
        // Type strings must match the posted ones exactly; any other type falls through with no
        // call. Each case casts mObject to the payload that type carries.
        switch (event.mType) {
            case "event_action_address_countries":
                areaNetworkInterface.onCountryReceived((ArrayList) event.mObject);
                break;
            case "event_action_address_country_cities":
                areaNetworkInterface.onCountryCityMapReceived((Map) event.mObject);
                break;
            case "event_action_address_country_city_areas":
                areaNetworkInterface.onCountryCityAreaMapReceived((Map) event.mObject);
                break;
            case "event_action_address_finish":
                areaNetworkInterface.onAddressInitFinish();
                break;
            case "event_action_address_create_succ":
                areaNetworkInterface.onCreateSucc((AddressCreateResp) event.mObject);
                break;
            case "event_action_address_error":
                areaNetworkInterface.onAddressError();
                break;
        }
    }


}
