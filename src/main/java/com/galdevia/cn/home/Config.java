/*
 * Holds a uid, a video setting and a push flag; needBindPush() returns true when the flag is 0,
 * which is also an int field's default.
 */
package com.galdevia.cn.home;

public class Config {
    private int uid;
    private int videoConfig;
    private final int NeedBindPush = 0;
    private int needBindPush;

    public Config() {

    }

    public int getUid() {
        return uid;
    }

    public boolean needBindPush() {
        if (needBindPush == NeedBindPush) {
            return true;
        } else {
            return false;
        }
    }
}
