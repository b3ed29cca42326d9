/*
 * An event carrying a name, a data object and an int size, all passed unchanged to MessageEvent.
 */
package com.galdevia.cn.setting;

import com.galdevia.cn.util.MessageEvent;

public class CallbackMessageEvent extends MessageEvent {
    public CallbackMessageEvent(String name,Object data,int size)
    {
        super(name,data,size);
    }
}
