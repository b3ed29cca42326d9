/*
 * Base command holding the command name and sender ID. Its toString is just the name, which is the
 * wire form for argument-free commands and the prefix that the subclasses extend.
 */
package com.galdevia.cn.learnroom.liveroom.command;

public class CommandItem {

    private String command;
    private long fromUID;
    public CommandItem(String command,long fromUID){
        this.command = command;
        this.fromUID = fromUID;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public long getFromUID() {
        return fromUID;
    }

    @Override
    public String toString() {
        return command;
    }
}
