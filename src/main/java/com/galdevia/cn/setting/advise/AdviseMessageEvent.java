package com.galdevia.cn.setting.advise;

/**
 * A fixed pair of an action string, matched by the dispatcher, and its payload.
 */
public class AdviseMessageEvent {
    public AdviseMessageEvent(String type, Object mObject) {
        this.mType = type;
        this.mObject = mObject;
    }
    public final String mType;
    public final  Object mObject;
}
