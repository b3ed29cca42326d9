/*
 * Immutable event pairing a type string with an untyped payload for EventBus.
 */
package com.galdevia.cn.address;

public class AddressMessageEvent {
    public final String mType;
    public final Object mObject;

    public AddressMessageEvent(String type, Object object) {
        this.mType = type;
        this.mObject = object;
    }
}
