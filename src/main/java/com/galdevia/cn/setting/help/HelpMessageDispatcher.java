/*
 * A lazily created singleton that HelpActivity registers on EventBus. It forwards success
 * HelpMessageEvents, on the main thread, to the one HelpNetworkInterface set last.
 */
package com.galdevia.cn.setting.help;

import android.util.Log;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpMessageDispatcher {

    private static HelpMessageDispatcher dispatcher;
    private HelpNetworkInterface networkInterface;

    private HelpMessageDispatcher() {

    }

    public static HelpMessageDispatcher getInstance() {
        if (dispatcher == null) {
            dispatcher = new HelpMessageDispatcher();
        }

        return dispatcher;
    }

    public void setHelpNetworkInterface(HelpNetworkInterface helpNetworkInterface) {
        // Replaces any earlier receiver; only one is held at a time.
        networkInterface = helpNetworkInterface;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HelpMessageEvent event) {
        Log.i("devlog", "HelpMessageDispatcher type = " + event.mType);

        // Other event types are ignored. The cast relies on HelpCallback posting an ArrayList of
        // HelpDataItem.
        switch (event.mType) {
            case "event_action_help_content_succ":
                networkInterface.onHelpReceived((ArrayList<HelpDataItem>) event.mObject);
                break;
        }

    }
}
