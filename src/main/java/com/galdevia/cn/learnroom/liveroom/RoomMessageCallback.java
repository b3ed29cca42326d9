/*
 * Receives the room's IM events and turns them into calls on DiscussRoomInterface. User join and
 * leave updates become onUserAdd and onUserDelete. Text messages are split by category: chat goes
 * straight to onReceiveTextMsg, while commands are parsed by CommandController into CommandItem
 * objects that handleTextOtherCategoryCommand dispatches by command name. Each command name
 * expects a specific CommandItem subclass, cast before use. Online-count events are ignored and
 * big-room messages are only logged.
 */
package com.galdevia.cn.learnroom.liveroom;

import android.util.Log;

import com.galdevia.cn.learnroom.discuss.DiscussRoomInterface;
import com.galdevia.cn.learnroom.liveroom.command.CommandController;
import com.galdevia.cn.learnroom.liveroom.command.CommandItem;
import com.galdevia.cn.learnroom.liveroom.command.CommandStageID;
import com.galdevia.cn.learnroom.liveroom.command.CommandUIDItem;
import com.galdevia.cn.learnroom.liveroom.command.CommandUIDS;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.List;

/**
 * One instance is created per login in LiveRoomController and holds the room interface that all
 * events are forwarded to.
 */
public class RoomMessageCallback implements IZegoIMCallback {

    public DiscussRoomInterface mInnerInterface;

    public RoomMessageCallback(DiscussRoomInterface roomInterface) {
        mInnerInterface = roomInterface;
    }


    @Override
    public void onUserUpdate(ZegoUserState[] zegoUserStates, int updateType) {

        for (int index = 0; index  < zegoUserStates.length; ++index) {
            ZegoUserState zegoUserState = zegoUserStates[index];
            // User IDs must be numeric; a non-numeric ID throws NumberFormatException and stops
            // processing the rest of the batch. Flags other than 1 and 2 are ignored.
            long uid = Long.parseLong(zegoUserState.userID);
            // user in
            if (zegoUserState.updateFlag == 1) {
                mInnerInterface.onUserAdd(uid, zegoUserState.userName);
            }
            // user out
            else if (zegoUserState.updateFlag == 2) {
                mInnerInterface.onUserDelete(uid, zegoUserState.userName);
            }
        }
    }

    @Override
    public void onUpdateOnlineCount(String roomID, int count) {

    }

    @Override
    public void onRecvRoomMessage(String roomID, ZegoRoomMessage[] zegoRoomMessages) {

        Log.i("roomlog","onRecvRoomMessage");
        // 接收房间消息
        for (int index = 0; index < zegoRoomMessages.length; ++index) {
            ZegoRoomMessage message = zegoRoomMessages[index];
            String content = message.content;
            Log.i("roomlog","messageType = " + message.messageType + " content = " + content + " category = " + message.messageCategory);
            // type 1: text; category 100: command, category 1: chat
            if (message.messageType == 1
                    && message.messageCategory == 100) {
                Log.i("roomlog","handletextothercategory message");
                handleTextOtherCategoryCommand(message);
            } else if(message.messageType == 1 && message.messageCategory == 1){
                Log.i("roomlog","handletext chat message");
                // Sender IDs are parsed as long, so the same numeric rule applies as for user
                // updates.
                long uid = Long.parseLong(message.fromUserID);
                mInnerInterface.onReceiveTextMsg(uid, message.fromUserName, message.content);

            }
        }
    }

    @Override
    public void onRecvBigRoomMessage(String roomID, ZegoBigRoomMessage[] zegoBigRoomMessages) {
        Log.i("roomlog","onReceiveBigRoomMessage");
    }

    /**
     * Dispatches each parsed command in order; command names not listed in the switch are skipped
     * without effect.
     */
    private void handleTextOtherCategoryCommand(ZegoRoomMessage message) {
        List<CommandItem> commandItems = CommandController.getInstance().extractCommandsStr(message);
        for (CommandItem it : commandItems) {
            Log.i("roomlog", "handleTextOtherCategoryCommand message content = " + message.content);
            // A null item ends the whole method, so commands after it in the same message are not
            // handled.
            if (it == null) {
                Log.i("roomlog", "item == null");
                return;
            }
            Log.i("roomlog", "handle item = " + it + " command = " + it.getCommand());
            switch (it.getCommand()) {
                case "switchuserteacher":
                    // The cast relies on CommandController producing a CommandUIDItem for this
                    // name; any other type would throw ClassCastException.
                    CommandUIDItem uidItem = (CommandUIDItem) it;
                    Log.i("roomlog", "switchusertoteacher uid  = " + uidItem.getToUID());
                    mInnerInterface.studentSwitchUserToTeacherPos(uidItem.getToUID());
                    break;
                case "userask":
                    CommandUIDItem askItem = (CommandUIDItem) it;
                    Log.i("roomlog", "user ask uid  = " + askItem.getToUID());
                    mInnerInterface.studentUserAsk(askItem.getToUID());
                    break;
                case "closemic":
                    // Applies the command to each listed UID one at a time.
                    CommandUIDS mics = (CommandUIDS) it;
                    for (long uid : mics.getUids()) {
                        mInnerInterface.studentCloseMic(uid);
                    }
                    break;
                case "openmic":
                    CommandUIDS micsopen = (CommandUIDS) it;
                    for (long uid : micsopen.getUids()) {
                        mInnerInterface.studentOpenMic(uid);
                    }
                    break;
                case "closemicall":
                    // The all-mic commands carry no UIDs and need no cast.
                    mInnerInterface.studentCloseMicAll();
                    break;
                case "openmicall":
                    mInnerInterface.studentOpenMicAll();
                    break;
                case "sendflower":
                    CommandUIDS sends = (CommandUIDS) it;
                    // Copies the UID collection into a Long array of the same size, which is
                    // passed along with the sender UID.
                    Long[] uArray = new Long[sends.getUids().size()];
                    sends.getUids().toArray(uArray);
                    mInnerInterface.studentUserSendFlowerToUser(sends.getFromUID(), uArray);
                    break;
                case "raisehand":
                    // Uses the sender UID carried on the base item, so no cast is needed.
                    mInnerInterface.studentRaiseHand(it.getFromUID());
                    break;
                case "raisehanddown":
                    mInnerInterface.studentRaiseHandDown(it.getFromUID());
                    break;
                case "showraisehand":
                    mInnerInterface.studentShowRaiseHandView();
                    break;
                case "showflower":
                    Log.i("roomlog", "CommandShowFlower");
                    mInnerInterface.studentShowSendFlowerView();
                    break;
                case "stagechange":
                    Log.i("roomlog", "stagechange ");
                    // Passes the whole stage item on for the view to interpret.
                    CommandStageID stageID = (CommandStageID) it;
                    mInnerInterface.studentOnStageChangeViewHandle(stageID);
                    break;
                case "restoreteacher":
                    Log.i("roomlog", "restore teacher");
                    mInnerInterface.restoreTeacherPos();
                    break;
            }
        }
    }
}
