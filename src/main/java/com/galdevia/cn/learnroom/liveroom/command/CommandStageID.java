/*
 * Command with one stage argument. toString writes name, separator and stage, e.g.
 * "stagechange_3", which convertStrToCommand parses back into the same fields.
 */
package com.galdevia.cn.learnroom.liveroom.command;

public class CommandStageID extends CommandItem {

    private long stageID;

    public CommandStageID(String command, long fromUID,long stageID) {
        super(command, fromUID);
        this.stageID = stageID;
    }

    public long getStageID() {
        return stageID;
    }

    @Override
    public String toString() {
        return getCommand() + CommandController.SplitTag + stageID;
    }
}
