package com.galdevia.cn.setting;

/**
 * Pairs an event type with its payload; RuleActivity casts mObject according to mType.
 */
public class RuleMessageEvent {
    public final String mType;
    public final Object mObject;

    public RuleMessageEvent(String type, Object object) {
        mType = type;
        mObject = object;
    }
}
