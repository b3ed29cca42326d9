/*
 * Drives one user's session in the ZegoLiveRoom instance obtained from LiveManager. The
 * constructor applies room, camera, beauty, echo-cancellation and video settings, then one of
 * three login methods joins the room as teacher, student or visitor. The teacher and student paths
 * also bind the user's DiscussUserItem view to the camera preview, start publishing a stream whose
 * ID comes from RoomConfig, and set the default mic state; the visitor path only joins and plays.
 * While logged in, callers send command or chat messages, swap which views show which streams, and
 * toggle the mic. Statistics events are recorded for login, logout and each mic change.
 */
package com.galdevia.cn.learnroom.liveroom;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.learnroom.LiveManager;
import com.galdevia.cn.learnroom.config.RoomConfig;
import com.galdevia.cn.learnroom.discuss.DiscussRoomInterface;
import com.galdevia.cn.learnroom.discuss.DiscussUserItem;
import com.galdevia.cn.learnroom.liveroom.audience.AudienceLoginCallback;
import com.galdevia.cn.learnroom.liveroom.audience.AudienceRoomCallback;
import com.galdevia.cn.learnroom.liveroom.author.AuthorLoginCallback;
import com.galdevia.cn.learnroom.liveroom.author.AuthorRoomCallback;
import com.galdevia.cn.learnroom.liveroom.command.CommandItem;
import com.galdevia.cn.statics.StaticsController;
import com.galdevia.cn.util.GlobalStatus;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

public class LiveRoomController {
    private ZegoLiveRoom zegoLiveRoom;
    private DiscussRoomInterface roomInterface;

    private StaticsController staticsController;
    private Context context;
    private RoomConfig roomConfig;

    /**
     * Starting capture size, which is also the encode size unless updateAvConfig picks a higher
     * definition.
     */
    private final int DefaultCaptureWidth = 960;
    private final int DefaultCaptureHeight = 540;
    private final int DefaultCaptureWidthNormal = 1280;
    private final int DefaultCaptureHeightNormal = 720;
    private final int DefaultCaptureWidthHigh = 1920;
    private final int DefaultCaptureHeightHigh = 1080;
    private final int DefaultEncodeBigWidth = 960;
    private final int DefaultEncodeBigHeight = 540;
    private final int DefaultEncodeSmallWidth = 200;
    private final int DefaultEncodeSmallHeight = 112;
    /**
     * Values of the server-provided live_definition that select 1280x720 or 1920x1080 in
     * updateAvConfig.
     */
    private final int LiveDefinitionNormal = 1;
    private final int LiveDefinitionHigh = 2;

    /**
     * A single config object reused and mutated by updateAvConfig, so a later call starts from
     * whatever sizes the previous call left.
     */
    private ZegoAvConfig avBigConfig;

    public LiveRoomController(Context context, RoomConfig roomConfig, DiscussRoomInterface discussRoomInterface) {
        zegoLiveRoom = LiveManager.getInstance().getZegoLiveRoom();
        zegoLiveRoom.setRoomConfig(roomConfig.isAudienceCreateRoomFlag(), roomConfig.isUserStateUpdateFlag());
        zegoLiveRoom.enableCamera(roomConfig.isEnableVideo());
        zegoLiveRoom.setFrontCam(roomConfig.isFrontFlag());
        zegoLiveRoom.enableBeautifying(roomConfig.getWhitenLevel());
        zegoLiveRoom.setAECMode(roomConfig.getAECMode());
        zegoLiveRoom.setAppOrientation(1);
        zegoLiveRoom.setPreviewViewMode(1);
        staticsController = StaticsController.getInstance();

        // Capture and encode both start at 960x540, before any server definition is known.
        avBigConfig = new ZegoAvConfig(2);
        avBigConfig.setVideoCaptureResolution(DefaultCaptureWidth,DefaultCaptureHeight);
        avBigConfig.setVideoEncodeResolution(DefaultEncodeBigWidth,DefaultEncodeBigHeight);

        zegoLiveRoom.setAVConfig(avBigConfig);

        this.context = context;
        this.roomConfig = roomConfig;
        roomInterface = discussRoomInterface;
    }

    public void updateAvConfig() {
        // Example: live_definition 2 sets capture and encode to 1920x1080. Any value other than 1
        // or 2 leaves the current sizes, yet the config is still re-applied below.
        switch (roomConfig.getConfigServer().getLive_definition()) {
            case LiveDefinitionNormal:
                avBigConfig.setVideoCaptureResolution(DefaultCaptureWidthNormal,DefaultCaptureHeightNormal);
                avBigConfig.setVideoEncodeResolution(DefaultCaptureWidthNormal,DefaultCaptureHeightNormal);
                break;
            case LiveDefinitionHigh:
                avBigConfig.setVideoCaptureResolution(DefaultCaptureWidthHigh,DefaultCaptureHeightHigh);
                avBigConfig.setVideoEncodeResolution(DefaultCaptureWidthHigh,DefaultCaptureHeightHigh);
                break;
            default:
                break;
        }
        zegoLiveRoom.setAVConfig(avBigConfig);
        Log.i("roomlog", "LiveDefinition = " + roomConfig.getConfigServer().getLive_definition());
    }

    public void teacherLogin() {
        long teacherUID = GlobalStatus.mUserinfo.getUid();

        // Registers the teacher's own stream ID with the room interface before joining, so the UI
        // item for this UID can be matched to its stream.
        roomInterface.studentSetStreamIDByUid(teacherUID, roomConfig.getAuthorStreamStr(teacherUID));
        // Set before loginRoom so room events raised during login reach the author handler.
        zegoLiveRoom.setZegoRoomCallback(new AuthorRoomCallback(context, roomInterface));
        // role 1: anchor
        zegoLiveRoom.loginRoom(roomConfig.getRoomIDStr(), 1, new AuthorLoginCallback(context, roomInterface, roomConfig.getRoomIDStr()));
        zegoLiveRoom.setZegoLivePublisherCallback(new LivePublisherCallback(context,roomInterface, roomConfig));
        zegoLiveRoom.setZegoLivePlayerCallback(new LivePlayerCallback(context,roomInterface, roomConfig));


        // If no item exists for this UID the method stops here. By then loginRoom and the
        // callbacks have already been issued, so no preview, publishing, IM callback, login
        // statistic or mic change happens.
        DiscussUserItem currentUserItem = roomInterface.getLivePlayerItemByUID(teacherUID);
        if (currentUserItem == null) {
            Log.e("roomlog","teacher login item == null");
            return;
        }
        currentUserItem.login();
        zegoLiveRoom.setPreviewView(currentUserItem.getUserView()); // 预览主播自己的播放View
        zegoLiveRoom.startPreview();
        // The title argument is "true" or "false", depending on whether video is enabled.
        zegoLiveRoom.startPublishing(roomConfig.getAuthorStreamStr(teacherUID), Boolean.toString(roomConfig.isEnableVideo()), 0);
        zegoLiveRoom.setZegoIMCallback(new RoomMessageCallback(roomInterface));
        staticsController.roomUserLogin(context, roomConfig.getRoomIDStr());

        // 老师默认为开麦状态
        openMic();
    }

    public void studentLogin() {

        long currentUID = GlobalStatus.mUserinfo.getUid();
        roomInterface.studentSetStreamIDByUid(currentUID, roomConfig.getAudienceStreamStr(currentUID));

        // Unlike teacherLogin, the null check comes before any room call, so a missing item leaves
        // the SDK not logged in.
        DiscussUserItem currentUserItem = roomInterface.getLivePlayerItemByUID(currentUID);
        if (currentUserItem == null) {
            Log.e("roomlog","studentLogin err test null currentUID = " + currentUID);
            return;
        }
        currentUserItem.login();
        zegoLiveRoom.setZegoRoomCallback(new AudienceRoomCallback(context, roomInterface, roomConfig));
        // role 2: audience
        zegoLiveRoom.loginRoom(roomConfig.getRoomIDStr(), 2, new AudienceLoginCallback(context, roomInterface, roomConfig.getRoomIDStr()));
        zegoLiveRoom.setZegoLivePublisherCallback(new LivePublisherCallback(context,roomInterface, roomConfig));
        zegoLiveRoom.setZegoLivePlayerCallback(new LivePlayerCallback(context, roomInterface, roomConfig));

        zegoLiveRoom.setPreviewView(currentUserItem.getUserView());
        zegoLiveRoom.startPreview();
        zegoLiveRoom.startPublishing(roomConfig.getAudienceStreamStr(currentUID), Boolean.toString(roomConfig.isEnableVideo()), 0);
		
		zegoLiveRoom.setZegoIMCallback(new RoomMessageCallback(roomInterface));
        staticsController.roomUserLogin(context, roomConfig.getRoomIDStr());
        // 学生默认为关麦状态
        closeMic();
    }

    /**
     * Visitor path: joins as audience but sets no preview, publisher callback or stream, and
     * leaves the mic untouched, so only remote streams are played.
     */
    public void visitLogin() {
        zegoLiveRoom.loginRoom(roomConfig.getRoomIDStr(), 2, new AudienceLoginCallback(context, roomInterface, roomConfig.getRoomIDStr()));
        zegoLiveRoom.setZegoRoomCallback(new AudienceRoomCallback(context, roomInterface, roomConfig));
        zegoLiveRoom.setZegoIMCallback(new RoomMessageCallback(roomInterface));
        zegoLiveRoom.setZegoLivePlayerCallback(new LivePlayerCallback(context,roomInterface, roomConfig));
        staticsController.roomUserLogin(context, roomConfig.getRoomIDStr());
    }

    // message type 1: text; category 100: command, category 1: chat
    public void sendTextCommandMessage(CommandItem commandItem) {
        // The returned flag is only logged; the send result arrives later in
        // RoomMessageSendCallback, which logs it.
        boolean flag = zegoLiveRoom.sendRoomMessage(1, 100, commandItem.toString(), new RoomMessageSendCallback(roomInterface));
        Log.i("roomlog", "sendTextCommandMessage item = " + commandItem + " flag = " + flag);
    }
    public void sendTextCommandMessage(String content) {
        boolean flag = zegoLiveRoom.sendRoomMessage(1, 100, content, new RoomMessageSendCallback(roomInterface));
        Log.i("roomlog", "sendTextCommandMessage content = " + content + " flag = " + flag);
    }
    /**
     * Chat messages use category 1 and report to the caller's own callback; the SDK's return value
     * is dropped.
     */
    public void sendTextMessage(String content,IZegoRoomMessageCallback callback){
        zegoLiveRoom.sendRoomMessage(1, 1, content, callback);
    }

    public void logout() {
        // Preview and publishing are stopped before the room is left.
        zegoLiveRoom.stopPreview();
        zegoLiveRoom.stopPublishing();
        zegoLiveRoom.logoutRoom();
        staticsController.roomUserLogout(context, roomConfig.getRoomIDStr());
    }


    /**
     * Re-binds two users' views after a position change. For each item, the local user's view
     * becomes the preview target, while any other user's view is attached to that item's stream
     * ID. Both items are then marked logged in.
     */
    public void updatePlayView(DiscussUserItem audienceItem, DiscussUserItem authorItem) {
        Log.i("roomlog", "upatePlayView audience isCurrentUser: " + audienceItem.isCurrentUser());
        Log.i("roomlog", "upatePlayView author isCurrentUser: " + authorItem.isCurrentUser());

        if (audienceItem.isCurrentUser()) {
            zegoLiveRoom.setPreviewViewMode(1);
            zegoLiveRoom.setPreviewView(audienceItem.getUserView());
        } else {
            zegoLiveRoom.updatePlayView(audienceItem.getStreamID(), audienceItem.getUserView());
        }

        if (authorItem.isCurrentUser()) {
            Log.i("roomlog", "Author isCurrentUser");
            zegoLiveRoom.setPreviewViewMode(1);
            zegoLiveRoom.setPreviewView(authorItem.getUserView());
        }  else {
            Log.i("roomlog", "Author isNotCurrentUser");
            zegoLiveRoom.updatePlayView(authorItem.getStreamID(), authorItem.getUserView());
        }
        audienceItem.login();
        authorItem.login();
    }

    public void closeMic() {
        Log.i("roomlog","LiveRoomController roomCloseMic ");
        // The statistic is recorded before the mic is actually switched, in both closeMic and
        // openMic.
        staticsController.roomCloseMic(context, roomConfig.getRoomIDStr());
        zegoLiveRoom.enableMic(false);
    }
    public void openMic() {
        Log.i("roomlog","LiveRoomController roomOpenMic");
        staticsController.roomOpenMic(context, roomConfig.getRoomIDStr());
        zegoLiveRoom.enableMic(true);
    }
}
