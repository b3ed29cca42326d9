/*
 * MessageEvent subtype that WebChat posts on EventBus when a WeChat login succeeds.
 */
package com.galdevia.cn.login.webchat;

import com.galdevia.cn.util.MessageEvent;

public class MessageEventWebchat extends MessageEvent {
    public MessageEventWebchat(String type, Object data,Object data2) {
        super(type,data,data2);
    }
}
