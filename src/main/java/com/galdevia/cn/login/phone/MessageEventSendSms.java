package com.galdevia.cn.login.phone;

import com.galdevia.cn.util.MessageEvent;

/**
 * EventBus message of the SMS code screens: sending a code and checking it. It extends
 * MessageEvent directly, so the login page (which listens for MessageEventWebchat) does not get it.
 */
public class MessageEventSendSms extends MessageEvent {
    public MessageEventSendSms(String type, Object data, Object data2) {
        super(type, data, data2);
    }
}
