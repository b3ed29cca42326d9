/*
 * Immutable event made of a type string, a payload, an optional extra and a success flag. The
 * shorter constructors leave extra null and the flag false, so only the four-argument constructor
 * can mark an event successful.
 */
package com.galdevia.cn.util;

public class MessageEvent {

    public final String mType;
    public final Object mObject;
    public final Object mExtra;
    public final boolean mSuccFlag;  //false失败 true成功

    public MessageEvent(String type, Object object) {
        mType = type;
        mObject = object;
        mExtra = null;
        mSuccFlag = false;
    }

    public MessageEvent(String type, Object object, Object extra) {
        mType = type;
        mObject = object;
        mExtra = extra;
        mSuccFlag = false;
    }

    public MessageEvent(String type, Object object, Object extra, boolean succFlag) {
        mType = type;
        mObject = object;
        mExtra = extra;
        mSuccFlag = succFlag;
    }

}
