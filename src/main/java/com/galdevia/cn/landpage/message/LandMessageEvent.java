/*
 * Immutable pairing of a type string, which subscribers switch on, and an untyped payload.
 */
package com.galdevia.cn.landpage.message;

public class LandMessageEvent {
    public final String mType;
    public final Object mObject;

    public LandMessageEvent(String type, Object o) {
        this.mType = type;
        this.mObject = o;
    }
}
