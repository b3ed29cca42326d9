/*
 * Turns the text of a room message into typed command objects and back. extractCommandsStr reads
 * the sender ID, and convertStrToCommands splits the body on CommandsSplitTag. convertStrToCommand
 * then splits each piece on SplitTag and picks a CommandItem subclass from the first field.
 * convertCommandsToStr joins each item's toString with the same separator, so a list survives a
 * round trip. The separator constants are shared with the toString methods of the item classes.
 */
package com.galdevia.cn.learnroom.liveroom.command;

import android.util.Log;

import com.zego.zegoliveroom.entity.ZegoRoomMessage;

import java.util.ArrayList;

/*
    Command Format:
    closemic_uid1_uid2_uid3...
    openmic_uid1_uid2_uid3...
    raisehand_uid
    raisehanddown_uid
    stagechange_stageID
    Several commands in one message are joined by "--".
 */
public class CommandController {

    public static final String CommandRestoreTeacher = "restoreteacher";
    public static final String CommandCloseMic = "closemic";
    public static final String CommandOpenMic = "openmic";
    public static final String CommandRaiseHand = "raisehand";
    public static final String CommandRaiseHandDown = "raisehanddown";
    public static final String CommandCloseMicAll = "closemicall";
    public static final String CommandOpenMicAll = "openmicall";
    public static final String CommandShowRaiseHand = "showraisehand";
    public static final String CommandQuit = "studentEnterEndStage";
    public static final String CommandStageChange = "stagechange";
    public static final String CommandUserAsk = "userask";
    public static final String CommandShowFlower = "showflower";
    public static final String CommandSendFlower = "sendflower";
    public static final String CommandSwitchUserToTeacher = "switchuserteacher";
    public static final String CommandInvite = "invite";


    /**
     * String.split reads both as regular expressions; neither holds a metacharacter, so they match
     * literally.
     */
    public static final String CommandsSplitTag = "--";
    public static final String SplitTag = "_";


    private static CommandController instance = new CommandController();
    private CommandController(){}
    public static CommandController getInstance(){
        if(instance == null){
            return new CommandController();
        }
        return instance;
    }

    /**
     * The sender ID is parsed outside the try in convertStrToCommand, so a non-numeric one throws
     * NumberFormatException to the caller instead of giving an empty list.
     */
    public ArrayList<CommandItem> extractCommandsStr(ZegoRoomMessage message){
        long fromUId = Long.parseLong(message.fromUserID);
        return convertStrToCommands(message.content,fromUId);
    }

    /**
     * Returns null for an unknown name, a missing field or a bad number, and convertStrToCommands
     * drops those pieces. Example: "raisehand_42" from sender 7 gives a CommandUIDItem with
     * fromUID 7 and toUID 42.
     */
    public CommandItem convertStrToCommand(String part,long fromUID){
        String[] attributes = part.split(SplitTag);
        // split drops trailing empty fields, so a part made only of separators such as "_" gives
        // length 0. An empty part gives [""] instead and falls to the default case.
        if(attributes.length == 0){
            Log.i("RoomDebug","convertStrToCommand length == 0");
            return null;
        }
        CommandItem ret = null;
        try {
        switch(attributes[0]){
            case CommandQuit:
            case CommandCloseMicAll:
            case CommandOpenMicAll:
            case CommandShowRaiseHand:
            case CommandShowFlower:
            case CommandInvite: //invite
            case CommandRestoreTeacher:
                ret = new CommandItem(attributes[0],fromUID);
                break;
            case CommandRaiseHand:
            case CommandRaiseHandDown:
            case CommandUserAsk:
            case CommandSwitchUserToTeacher:
                // Only the second field is read: "raisehand_42_43" gives toUID 42 and ignores 43.
                if(attributes.length < 2){
                    Log.i("RoomDebug","convertStrToCommand missing uid");
                    return null;
                }
                long toUID = Long.parseLong(attributes[1]);
                ret = new CommandUIDItem(attributes[0],fromUID,toUID);
                break;
            case CommandCloseMic:
            case CommandOpenMic:
            case CommandSendFlower:
                // Takes every field after the name. A bare "closemic" gives an empty list; a parse
                // error inside extractUidList is caught below.
                ArrayList<Long> uids = extractUidList(attributes);
                ret = new CommandUIDS(attributes[0],fromUID,uids);
                break;
            case CommandStageChange:
                if(attributes.length < 2){
                    Log.i("RoomDebug","convertStrToCommand missing stage");
                    return null;
                }
                // Parsed as an int although CommandStageID stores a long, so a stage beyond the
                // int range is rejected as an invalid number.
                int stage = Integer.parseInt(attributes[1]);
                ret = new CommandStageID(attributes[0],fromUID,stage);
                break;
            default:
                break;
        }
        } catch (NumberFormatException e) {
            Log.i("RoomDebug","convertStrToCommand invalid number in " + part);
            return null;
        }
        return ret;
    }

    /**
     * Example: items closemic [12, 34] and stagechange 3 become "closemic_12_34--stagechange_3".
     * An empty list gives "", which parses back to no commands.
     */
    public static String convertCommandsToStr(ArrayList<CommandItem> commands){
        if(commands.size() == 0){
            return "";
        }
        StringBuilder builder = new StringBuilder(commands.get(0).toString());
        for(int i = 1 ; i < commands.size() ; i++ ){
            builder.append(CommandsSplitTag).append(commands.get(i).toString());
        }
        return builder.toString();
    }

    public ArrayList<CommandItem> convertStrToCommands(String content, long fromUID){
        Log.i("RoomDebug","convertStrToCommands str = " + content + " fromUID = " + fromUID);
        ArrayList<CommandItem> commands = new ArrayList<>();
        // For "closemic_12_34--stagechange_3" from sender 7 this yields CommandUIDS(7, [12, 34])
        // and then CommandStageID(7, 3), in message order.
        String[] commandParts = content.split(CommandsSplitTag);
        Log.i("RoomDebug","commandParts = " + commandParts.toString());
        for(String part : commandParts){
            Log.i("RoomDebug","part = " + part);
            CommandItem item = convertStrToCommand(part,fromUID);
            if(item != null){
                commands.add(item);
            }else {
                Log.i("RoomDebug","item == null");
            }
        }
        return commands;
    }

    /**
     * One bad field throws NumberFormatException, and convertStrToCommand then drops the whole
     * part.
     */
    private ArrayList<Long> extractUidList(String[] attributes){
        ArrayList<Long> list = new ArrayList<>();
        for(int i = 1 ; i < attributes.length ; i++ ){
            long item = Long.parseLong(attributes[i]);
            list.add(item);
        }
        return list;
    }
}
