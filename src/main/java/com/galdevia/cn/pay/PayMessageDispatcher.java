/*
 * Receives PayMessageEvents from EventBus on the main thread and routes each one by its type
 * string to one method of the PayNetworkInterface set last. Before the call it casts the payload
 * to the type that method takes. Events reach it only while it is registered with EventBus, and
 * they are dropped while no interface is set.
 */
package com.galdevia.cn.pay;

import android.util.Log;

import com.galdevia.cn.address.AddressItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lazily created singleton that forwards pay events from EventBus to the current
 * PayNetworkInterface.
 */
public class PayMessageDispatcher {

    private static PayMessageDispatcher dispatcher;
    private PayNetworkInterface payInterface;

    private PayMessageDispatcher() {

    }

    public static PayMessageDispatcher getInstance() {
        // The instance is created on the first call and kept in the static field, so later calls
        // return the same object and the interface set through it stays in place.
        if (dispatcher == null) {
            dispatcher = new PayMessageDispatcher();
        }
        return dispatcher;
    }

    /**
     * Replaces any earlier target, because only one screen receives events.
     */
    public void setPayInterface(PayNetworkInterface networkInterface) {
        payInterface = networkInterface;
    }

    /**
     * MAIN mode makes EventBus call this on the main thread even when a callback posts from a
     * network thread, so the interface may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayMessageEvent event) {
        Log.i("devlog", "PayMessageDispatcher type = " + event.mType);
        // An event that arrives while no interface is set is lost; it is not kept for a later
        // target.
        if (payInterface == null) {
            return;
        }
        // Each cast must match what the poster put in mObject. For example, the query failure
        // carries the Integer code from OrderQueryCallback, and another payload type throws
        // ClassCastException here. Unlisted types are ignored.
        switch (event.mType) {
            case "event_action_pay_address_succ":
                payInterface.onAddressesReceived((ArrayList<AddressItem>) event.mObject);
                break;
            case "event_action_pay_order_succ":
                payInterface.onOrderCreateSucc((OrderRespInfo) event.mObject);
                break;
            // RequestOrderCallback posts this type for HTTP failures, and order_fail_code for the
            // server's business code.
            case "event_action_pay_order_fail":
                payInterface.onOrderCreateFail((Integer) event.mObject);
                break;
            case "event_action_pay_order_fail_code":
                payInterface.onOrderCreateFailCode((Integer) event.mObject);
                break;
            case "event_action_pay_query_succ":
                payInterface.onOrderQuerySucc((OrderQueryRespInfo) event.mObject);
                break;
            case "event_action_pay_query_fail":
                payInterface.onOrderQueryFail((Integer) event.mObject);
                break;
        }
    }
}
