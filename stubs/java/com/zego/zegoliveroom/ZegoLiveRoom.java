// Stand-in for the Zego live-room SDK engine class (the SDK is not served by any registry): an in-process room hub
// that relays logins, user join/leave, stream add (2001) / delete (2002) and room messages between the ZegoLiveRoom
// instances of one process. No audio or video is captured, sent or rendered. Declares only the members this project
// calls, plus a few getters and resetHub() for tests. See stubs/README.md.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One participant of a room. All instances of a process share one static hub (room id -> members in join order).
 * <p>
 * Threading: every callback is posted to the main looper and runs later, never inside the call, in the order the
 * calls were made (one queue, so each sender's messages keep their order). Event callbacks (room, IM, publisher)
 * are looked up on the recipient when the post runs: no callback set by then, or the recipient has left that room
 * session by then, and the event is dropped. Completion callbacks passed to loginRoom / sendRoomMessage always run.
 * <p>
 * Identity: {@link #setUser} sets the process-wide current identity; {@link #loginRoom} snapshots it into the
 * instance, so a later setUser (for example for a second, test-played participant) does not change it.
 * <p>
 * User updates: a member receives onUserUpdate only while its own setRoomConfig(.., userStateUpdate) is true.
 */
public class ZegoLiveRoom {

    /** IZegoRoomCallback.onStreamUpdated type: streams added. */
    private static final int STREAM_ADDED = 2001;
    /** IZegoRoomCallback.onStreamUpdated type: streams deleted. */
    private static final int STREAM_DELETED = 2002;
    private static final int USER_JOINED = 1;
    private static final int USER_LEFT = 2;
    /** onUserUpdate updateType for the joiner's full list of the members already present. */
    private static final int UPDATE_TOTAL = 1;
    /** onUserUpdate updateType for a change sent to the members already present. */
    private static final int UPDATE_INCREASE = 2;

    // ---------------------------------------------------------------- the process-wide hub
    private static final Object HUB = new Object();
    /** room id -> members in join order. Guarded by HUB. */
    private static final Map<String, LinkedHashSet<ZegoLiveRoom>> ROOMS = new HashMap<>();
    /** Message sequence numbers handed to IZegoRoomMessageCallback. Guarded by HUB. */
    private static long sMessageSeq;
    private static volatile String sUserID = "";
    private static volatile String sUserName = "";

    // ---------------------------------------------------------------- membership (guarded by HUB)
    private String userID;
    private String userName;
    private String roomID;
    private int role;
    /** A fresh token per login; null while not in a room. */
    private Object session;
    private String publishStreamID;

    // ---------------------------------------------------------------- callbacks (read when a post runs)
    private volatile IZegoRoomCallback roomCallback;
    private volatile IZegoLivePublisherCallback publisherCallback;
    private volatile IZegoLivePlayerCallback playerCallback;
    private volatile IZegoIMCallback imCallback;

    // ---------------------------------------------------------------- stored settings
    private volatile boolean audienceCreateRoom;
    private volatile boolean userStateUpdate;
    private volatile boolean cameraEnabled = true;
    private volatile boolean frontCam = true;
    private volatile boolean micEnabled = true;
    private volatile int beautifyFeature;
    private volatile int aecMode;
    private volatile int appOrientation;
    private volatile int previewViewMode;
    private volatile Object previewView;
    private volatile boolean previewing;
    private volatile ZegoAvConfig avConfig;
    /** stream id -> view of the streams being played (views may be null). Guarded by itself. */
    private final Map<String, Object> playViews = new LinkedHashMap<>();
    private final Map<String, Integer> viewModes = new HashMap<>();

    public ZegoLiveRoom() {
    }

    // ================================================================ identity and settings

    /** Process-wide current identity (decimal uid, name), snapshotted by the next loginRoom of any instance. */
    public static void setUser(String userID, String userName) {
        sUserID = userID == null ? "" : userID;
        sUserName = userName == null ? "" : userName;
    }

    public void setRoomConfig(boolean audienceCreateRoom, boolean userStateUpdate) {
        this.audienceCreateRoom = audienceCreateRoom;
        this.userStateUpdate = userStateUpdate;
    }

    public void enableCamera(boolean enable) {
        cameraEnabled = enable;
    }

    public void setFrontCam(boolean front) {
        frontCam = front;
    }

    public void enableBeautifying(int feature) {
        beautifyFeature = feature;
    }

    public void setAECMode(int mode) {
        aecMode = mode;
    }

    public void setAppOrientation(int orientation) {
        appOrientation = orientation;
    }

    public void setPreviewViewMode(int mode) {
        previewViewMode = mode;
    }

    public void enableMic(boolean enable) {
        micEnabled = enable;
    }

    /** Keeps a copy, so the values read later are those applied by this call. */
    public void setAVConfig(ZegoAvConfig config) {
        avConfig = config == null ? null : new ZegoAvConfig(config);
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
        imCallback = callback;
    }

    // ================================================================ preview and playing (stored only)

    public void setPreviewView(Object view) {
        previewView = view;
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    /** Records the stream as played into the view; returns 0. */
    public int startPlayingStream(String streamID, Object view) {
        if (streamID != null) {
            synchronized (playViews) {
                playViews.put(streamID, view);
            }
        }
        return 0;
    }

    public void updatePlayView(String streamID, Object view) {
        if (streamID == null) {
            return;
        }
        synchronized (playViews) {
            if (playViews.containsKey(streamID)) {
                playViews.put(streamID, view);
            }
        }
    }

    public void setViewMode(int mode, String streamID) {
        if (streamID == null) {
            return;
        }
        synchronized (playViews) {
            viewModes.put(streamID, mode);
        }
    }

    public void stopPlayingStream(String streamID) {
        if (streamID == null) {
            return;
        }
        synchronized (playViews) {
            playViews.remove(streamID);
            viewModes.remove(streamID);
        }
    }

    // ================================================================ the room

    /**
     * Joins at once (so a startPublishing right after counts) with the identity of the last setUser. Posts
     * cb.onLoginCompletion(0, streams of the other members); with user updates on, posts this instance
     * onUserUpdate(other members, 1) and each other member onUserUpdate([this], 2). A login while already in a
     * room leaves that room first. Returns true (false only for a null room id).
     */
    public boolean loginRoom(String roomID, int role, final IZegoLoginCompletionCallback cb) {
        if (roomID == null) {
            return false;
        }
        synchronized (HUB) {
            if (this.roomID != null) {
                leaveLocked();
            }
            this.userID = sUserID;
            this.userName = sUserName;
            this.roomID = roomID;
            this.role = role;
            this.session = new Object();

            LinkedHashSet<ZegoLiveRoom> members = ROOMS.get(roomID);
            if (members == null) {
                members = new LinkedHashSet<>();
                ROOMS.put(roomID, members);
            }
            final List<ZegoLiveRoom> others = new ArrayList<>(members);
            members.add(this);

            final List<ZegoStreamInfo> streams = new ArrayList<>();
            final List<ZegoUserState> present = new ArrayList<>();
            for (ZegoLiveRoom other : others) {
                if (other.publishStreamID != null) {
                    streams.add(streamInfo(other.userID, other.publishStreamID));
                }
                present.add(userState(other.userID, other.userName, USER_JOINED));
            }

            if (cb != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onLoginCompletion(0, streams.toArray(new ZegoStreamInfo[0]));
                    }
                });
            }
            postEvent(this, new Delivery() {
                @Override
                public void deliver(ZegoLiveRoom target) {
                    IZegoIMCallback im = target.imCallback;
                    if (im != null && target.userStateUpdate) {
                        im.onUserUpdate(present.toArray(new ZegoUserState[0]), UPDATE_TOTAL);
                    }
                }
            });
            final String joinedID = userID;
            final String joinedName = userName;
            for (ZegoLiveRoom other : others) {
                postEvent(other, new Delivery() {
                    @Override
                    public void deliver(ZegoLiveRoom target) {
                        IZegoIMCallback im = target.imCallback;
                        if (im != null && target.userStateUpdate) {
                            im.onUserUpdate(new ZegoUserState[]{userState(joinedID, joinedName, USER_JOINED)},
                                    UPDATE_INCREASE);
                        }
                    }
                });
            }
        }
        return true;
    }

    /**
     * Leaves the room: an implicit stopPublishing (2002 to the others), then the others get
     * onUserUpdate([this with updateFlag 2], 2). Does nothing when not in a room, so a second call is harmless.
     */
    public void logoutRoom() {
        synchronized (HUB) {
            if (roomID != null) {
                leaveLocked();
            }
        }
    }

    /**
     * Records the stream; the other members' room callbacks get onStreamUpdated(2001, [info], roomID) and this
     * instance's publisher callback gets onPublishStateUpdate(0, streamID, {}). Ignored when not in a room or when
     * the same stream is already published; a different stream replaces the current one (2002 then 2001).
     */
    public void startPublishing(final String streamID, String title, int flag) {
        if (streamID == null) {
            return;
        }
        synchronized (HUB) {
            if (roomID == null || streamID.equals(publishStreamID)) {
                return;
            }
            if (publishStreamID != null) {
                stopPublishingLocked();
            }
            publishStreamID = streamID;
            sendStreamUpdateLocked(STREAM_ADDED, streamID);
            postEvent(this, new Delivery() {
                @Override
                public void deliver(ZegoLiveRoom target) {
                    IZegoLivePublisherCallback pc = target.publisherCallback;
                    if (pc != null) {
                        pc.onPublishStateUpdate(0, streamID, new HashMap<String, Object>());
                    }
                }
            });
        }
    }

    /** The other members get onStreamUpdated(2002, [info], roomID); nothing happens when not publishing. */
    public void stopPublishing() {
        synchronized (HUB) {
            stopPublishingLocked();
        }
    }

    /**
     * Returns false when not in a room. Otherwise every other member's IM callback gets
     * onRecvRoomMessage(roomID, [message]) (not echoed to the sender), then cb gets onSendRoomMessage(0, roomID, seq);
     * returns true.
     */
    public boolean sendRoomMessage(final int type, final int category, String content,
                                   final IZegoRoomMessageCallback cb) {
        synchronized (HUB) {
            if (roomID == null) {
                return false;
            }
            final String room = roomID;
            final String fromID = userID;
            final String fromName = userName;
            final String text = content == null ? "" : content;
            final long seq = ++sMessageSeq;
            for (ZegoLiveRoom other : othersLocked()) {
                postEvent(other, new Delivery() {
                    @Override
                    public void deliver(ZegoLiveRoom target) {
                        IZegoIMCallback im = target.imCallback;
                        if (im != null) {
                            ZegoRoomMessage message = new ZegoRoomMessage();
                            message.fromUserID = fromID;
                            message.fromUserName = fromName;
                            message.content = text;
                            message.messageType = type;
                            message.messageCategory = category;
                            im.onRecvRoomMessage(room, new ZegoRoomMessage[]{message});
                        }
                    }
                });
            }
            if (cb != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onSendRoomMessage(0, room, seq);
                    }
                });
            }
            return true;
        }
    }

    // ================================================================ getters for tests (not SDK members)

    /** The config last applied with setAVConfig (a copy), or null. */
    public ZegoAvConfig getAVConfig() {
        ZegoAvConfig config = avConfig;
        return config == null ? null : new ZegoAvConfig(config);
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    /** The room this instance is in, or null. */
    public String getRoomID() {
        synchronized (HUB) {
            return roomID;
        }
    }

    /** The stream this instance publishes, or null. */
    public String getPublishStreamID() {
        synchronized (HUB) {
            return publishStreamID;
        }
    }

    /** The streams started with startPlayingStream and not stopped since, in start order. */
    public Set<String> getPlayingStreamIDs() {
        synchronized (playViews) {
            return new LinkedHashSet<>(playViews.keySet());
        }
    }

    /**
     * Stand-in only: empties every room without any callback (instances still in a room are left as if logged out)
     * and clears the current identity. For test isolation.
     */
    public static void resetHub() {
        synchronized (HUB) {
            for (LinkedHashSet<ZegoLiveRoom> members : ROOMS.values()) {
                for (ZegoLiveRoom member : members) {
                    member.roomID = null;
                    member.session = null;
                    member.publishStreamID = null;
                }
            }
            ROOMS.clear();
            sUserID = "";
            sUserName = "";
        }
    }

    // ================================================================ internals (callers hold HUB)

    private void leaveLocked() {
        stopPublishingLocked();
        String room = roomID;
        LinkedHashSet<ZegoLiveRoom> members = ROOMS.get(room);
        if (members != null) {
            members.remove(this);
            if (members.isEmpty()) {
                ROOMS.remove(room);
            }
            final String leftID = userID;
            final String leftName = userName;
            for (ZegoLiveRoom other : members) {
                postEvent(other, new Delivery() {
                    @Override
                    public void deliver(ZegoLiveRoom target) {
                        IZegoIMCallback im = target.imCallback;
                        if (im != null && target.userStateUpdate) {
                            im.onUserUpdate(new ZegoUserState[]{userState(leftID, leftName, USER_LEFT)},
                                    UPDATE_INCREASE);
                        }
                    }
                });
            }
        }
        roomID = null;
        session = null;
        role = 0;
        synchronized (playViews) {
            playViews.clear();
            viewModes.clear();
        }
    }

    private void stopPublishingLocked() {
        if (roomID == null || publishStreamID == null) {
            return;
        }
        String streamID = publishStreamID;
        publishStreamID = null;
        sendStreamUpdateLocked(STREAM_DELETED, streamID);
    }

    private void sendStreamUpdateLocked(final int type, String streamID) {
        final String room = roomID;
        final String publisherID = userID;
        final String stream = streamID;
        for (ZegoLiveRoom other : othersLocked()) {
            postEvent(other, new Delivery() {
                @Override
                public void deliver(ZegoLiveRoom target) {
                    IZegoRoomCallback rc = target.roomCallback;
                    if (rc != null) {
                        rc.onStreamUpdated(type, new ZegoStreamInfo[]{streamInfo(publisherID, stream)}, room);
                    }
                }
            });
        }
    }

    private List<ZegoLiveRoom> othersLocked() {
        List<ZegoLiveRoom> others = new ArrayList<>();
        LinkedHashSet<ZegoLiveRoom> members = roomID == null ? null : ROOMS.get(roomID);
        if (members != null) {
            for (ZegoLiveRoom member : members) {
                if (member != this) {
                    others.add(member);
                }
            }
        }
        return others;
    }

    private interface Delivery {
        void deliver(ZegoLiveRoom target);
    }

    /** Posts an event for a member; it is dropped if the member has left that room session when the post runs. */
    private static void postEvent(final ZegoLiveRoom target, final Delivery delivery) {
        final Object session = target.session;
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (HUB) {
                    if (session == null || target.session != session) {
                        return;
                    }
                }
                delivery.deliver(target);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static ZegoStreamInfo streamInfo(String userID, String streamID) {
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.userID = userID;
        info.streamID = streamID;
        info.extraInfo = "";
        return info;
    }

    private static ZegoUserState userState(String userID, String userName, int flag) {
        ZegoUserState state = new ZegoUserState();
        state.userID = userID;
        state.userName = userName;
        state.updateFlag = flag;
        return state;
    }
}
