/*
 * Receiver for parsed help items, implemented by HelpActivity and called by HelpMessageDispatcher.
 */
package com.galdevia.cn.setting.help;

import java.util.ArrayList;

public interface HelpNetworkInterface {
    void onHelpReceived(ArrayList<HelpDataItem> contents);
}
