/*
 * Fixed type string and payload posted on EventBus by HelpCallback.
 */
package com.galdevia.cn.setting.help;

public class HelpMessageEvent {
    public final String mType;
    public final Object mObject;

    public HelpMessageEvent(String type, Object object) {
        mType = type;
        mObject = object;
    }
}
