/*
 * Command aimed at one user ID, written as e.g. "raisehand_42". The two-argument constructor
 * leaves toUID at -1, so such an item writes "raisehand_-1" unless setToUID is called first.
 */
package com.galdevia.cn.learnroom.liveroom.command;

public class CommandUIDItem extends CommandItem {
    private int DefaultInvalidUid = -1;
    private long toUID;
    public CommandUIDItem(String command,long fromUID) {
        super(command, fromUID);
        toUID = DefaultInvalidUid;
    }

    public CommandUIDItem(String command,long fromUID, long toUID) {
        super(command, fromUID);
        this.toUID = toUID;
    }

    public long getToUID() {
        return toUID;
    }

    public void setToUID(long toUID) {
        this.toUID = toUID;
    }

    @Override
    public String toString() {
        return getCommand() + CommandController.SplitTag + toUID;
    }

}
