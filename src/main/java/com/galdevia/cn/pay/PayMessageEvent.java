package com.galdevia.cn.pay;

/**
 * Pairs an event type with its payload; PayMessageDispatcher casts mObject according to mType.
 */
public class PayMessageEvent {
    public final String mType;
    public final Object mObject;

    public PayMessageEvent(String type, Object object) {
        mType = type;
        mObject = object;
    }
}
