/*
 * Command aimed at a list of user IDs, written as e.g. "closemic_12_34". With an empty list it
 * writes just the name.
 */
package com.galdevia.cn.learnroom.liveroom.command;

import java.util.ArrayList;

public class CommandUIDS extends CommandItem {

    private int DefaultInvalidUid = -1;
    private ArrayList<Long> uids;
    public CommandUIDS(String command,long fromUID) {
        super(command, fromUID);
        uids = new ArrayList<>();
    }

    public CommandUIDS(String command, long fromUID,ArrayList<Long> uids) {
        super(command, fromUID);
        // Copies into a fresh list, so later changes to the caller's list do not reach this
        // command. getUids, by contrast, returns the internal list itself.
        this.uids = new ArrayList<>();
        this.uids.addAll(uids);
    }

    public void appendUID(long uid){
        uids.add(uid);
    }

    public ArrayList<Long> getUids(){
        return uids;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getCommand());
        for (long uid : uids){
            builder.append(CommandController.SplitTag).append(uid);
        }
        return builder.toString();
    }
}
