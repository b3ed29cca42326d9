/*
 * Read-only pair of role flags that LandMessageDispatcher passes to onReceiveConfig. Nothing in
 * this class sets them.
 */
package com.galdevia.cn.landpage.data;

public class LandConfig {
    private boolean isStudent;
    private boolean isVisitor;

    public boolean isStudent() {
        return isStudent;
    }

    public boolean isVisitor() {
        return isVisitor;
    }
}
