/*
 * An event carrying a name, a data object and an extra object, all passed unchanged to
 * MessageEvent.
 */
package com.galdevia.cn.setting;

import com.galdevia.cn.util.MessageEvent;

public class MessageEventMine extends MessageEvent{
    public MessageEventMine(String name, Object data, Object extraData) {
        super(name, data, extraData);
    }
}
