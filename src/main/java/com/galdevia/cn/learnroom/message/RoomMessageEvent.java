/*
 * Immutable pair of an event type string and an untyped payload whose type the string implies.
 */
package com.galdevia.cn.learnroom.message;

public class RoomMessageEvent {
    public final String mType;
    public final Object mObject;

    public RoomMessageEvent(String type,Object object) {
        mType = type;
        mObject = object;
    }
}
