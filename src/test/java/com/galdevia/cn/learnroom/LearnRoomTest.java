package com.galdevia.cn.learnroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.AppTest;
import com.galdevia.cn.R;
import com.galdevia.cn.learnroom.config.RoomConfig;
import com.galdevia.cn.learnroom.config.RoomConfigCallback;
import com.galdevia.cn.learnroom.config.RoomConfigServer;
import com.galdevia.cn.learnroom.discuss.RoomUserInfoUpdateCallback;
import com.galdevia.cn.learnroom.liveroom.LiveRoomController;
import com.galdevia.cn.learnroom.liveroom.command.CommandController;
import com.galdevia.cn.learnroom.liveroom.command.CommandItem;
import com.galdevia.cn.learnroom.liveroom.command.CommandStageID;
import com.galdevia.cn.learnroom.liveroom.command.CommandUIDItem;
import com.galdevia.cn.learnroom.liveroom.command.CommandUIDS;
import com.galdevia.cn.learnroom.message.RoomMessageEvent;
import com.galdevia.cn.learnroom.talk.TextMessage;
import com.galdevia.cn.learnroom.talk.TextMessageAdapter;
import com.galdevia.cn.login.Userinfo;
import com.galdevia.cn.util.GlobalStatus;
import com.galdevia.cn.util.SharedController;
import com.galdevia.cn.util.Utils;
import com.galdevia.standin.Seed;
import com.google.gson.Gson;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** J22 learn room and J23 statistics; the other devices in the room are further live-room instances (Peer). */
public class LearnRoomTest extends AppTest {
    /**
     * These are the five button slots a function panel may show. slots() and tap() walk them in
     * this order, first in the teacher panel and then in the student panel.
     */
    private static final int[] SLOTS = {R.id.roomFuncOneLayout, R.id.roomFuncTwoLayout, R.id.roomFuncThreeLayout,
            R.id.roomFuncStageFirst, R.id.roomFuncStageSecond};
    /**
     * This is the live-room instance the latest enter handed to LiveManager. Checks read the mic
     * state, room id, AV config and played streams from it.
     */
    private ZegoLiveRoom live;
    private ActivityController<LearnRoomActivity> screen;
    private LearnRoomActivity room;

    @Before
    public void emptyRooms() {
        // The static hub is cleared before each test so that logins and streams from an earlier
        // test don't reach this one.
        ZegoLiveRoom.resetHub();
    }

    @Test
    public void teacherDrivesTheStagesWithAStudent() {
        // The student's device is logged in and publishing before the teacher enters.
        Peer ming = student(10001, "小明", "1001_100101");
        enter(90001, "林老师", 100101, 1001);
        // the room has started: the teacher logs in, plays the seated student's stream and restores the start stage
        expect("[stagechange_1]", () -> ming.commands);
        // The title joins the course and lesson names, the status reads 距结束 once the room has
        // started, and the visit count shows one listener.
        assertEquals("成语故事会--第1课 距结束 旁听(1)", text(R.id.learnRoomTitle) + " " + text(R.id.learnStatusNoteView)
                + " " + text(R.id.learnRoomVisitNum));
        // Entering as teacher publishes the author stream, which the student peer sees being
        // added.
        assertEquals("[+1001_100101_streamauthor_90001]", ming.streams.toString());
        // In seats() order: the author seat, the small teacher seat (empty here), then four
        // student seats. Only the publishing student shows video and mic.
        assertEquals("林老师 video mic||小明 video mic|小红|小刚|丽丽", seats());
        assertTrue(live.isMicEnabled() && played(R.raw.introteacher) && anim() == R.raw.intro);
        // This is the same 1280x720 config that live_definition 1 gives in
        // avConfigFollowsTheLiveDefinition.
        assertEquals("ZegoAvConfig{level=2, capture=1280x720, encode=1280x720}", live.getAVConfig().toString());

        tap("nextstage");
        // Stage 2 goes out together with closemicall, which removes the student's mic mark.
        expect("stagechange_2--closemicall", () -> last(ming.commands));
        assertEquals("林老师 video mic||小明 video|小红|小刚|丽丽", seats());
        // The stage buttons show the names of the next and previous stages, not the current one.
        assertEquals("nextstage朗读 prevstage即将开始", slots());
        assertTrue(played(R.raw.introstudent));

        tap("nextstage");
        ming.send("stagechange_6"); // the author's device takes no stage from others
        ming.send("raisehand_-1");
        // A raisehand_-1 from the student shows the hand on that student's seat.
        expect("林老师 video mic||小明 video hand|小红|小刚|丽丽", this::seats);
        assertTrue(text(R.id.learnStatusGoingNote).startsWith("朗读"));
        // In stage 3, tapping the raised hand swaps the student into the author seat and the
        // teacher into the small seat.
        hand(R.id.discussItem1).performClick();
        expect("switchuserteacher_10001", () -> last(ming.commands));
        assertEquals("小明 video mic|林老师 video mic||小红|小刚|丽丽", seats());
        // Going back one stage restores the stage 2 panel.
        tap("prevstage");
        assertEquals("nextstage朗读 prevstage即将开始", slots());
        tap("nextstage");
        tap("nextstage");
        // Entering stage 4 sends a single batch: the student is restored to its seat, and the
        // flower button appears with a count of 3.
        expect("stagechange_4--showraisehand--showraisehand--showflower--openmicall--restoreteacher", () -> last(ming.commands));
        assertEquals("sendflower3 nextstage分享 prevstage朗读", slots());
        assertTrue(played(R.raw.speechmusic) && anim() == R.raw.speech);

        // A second student joining fills its seat with video, and logging out empties it again;
        // both show up as chat lines.
        Peer hong = student(10002, "小红", "1001_100101");
        expect("林老师 video mic||小明 video|小红 video|小刚|丽丽", this::seats);
        hong.room.logoutRoom();
        expect("林老师 video mic||小明 video|小红|小刚|丽丽", this::seats);
        // Lines from other users end with their avatar file name, as lines() builds them.
        expect("[进入了房间, 小明：进入了房间@avatar_s1.png, 小红：进入了房间@avatar_s2.png, 小红：离开了房间@avatar_s2.png]",
                this::lines);

        // To send a flower, the test opens the picker, taps seat 1's selection cover and confirms;
        // the count falls from 3 to 2.
        tap("sendflower");
        cover(R.id.discussItem1).performClick();
        tap("sure");
        ming.send("raisehand_-1");
        expect("林老师 video mic||小明 video hand flower1|小红|小刚|丽丽", this::seats);
        // In stage 4 the raised hand sends userask rather than switchuserteacher.
        hand(R.id.discussItem1).performClick();
        expect("[sendflower_10001, userask_10001]", () -> ming.commands.subList(7, ming.commands.size()));
        assertEquals("sendflower2 nextstage分享 prevstage朗读", slots());

        tap("nextstage");
        // Invite picks its seat the same way, through the seat's cover and a confirmation.
        tap("invite");
        cover(R.id.discussItem1).performClick();
        tap("sure");
        tap("nextstage");
        tap("nextstage");
        expect("[stagechange_5--closemicall, closemicall--switchuserteacher_10001, stagechange_6--showflower--openmicall, "
                + "stagechange_7]", () -> ming.commands.subList(9, ming.commands.size()));
        // Stage 7 ends the room: the status reads 已结束, the seats keep their last places without
        // video or mic, and the teacher has left the live room.
        assertEquals("已结束 小明|林老师||小红|小刚|丽丽", text(R.id.learnStatusNoteView) + " " + seats());
        assertTrue(played(R.raw.end_sound) && anim() == R.raw.end);
        assertNull(live.getRoomID());
        assertEquals("", slots());
        // Only the teacher's records that mention a 1000x student uid are compared, and records()
        // returns them sorted.
        expect("[event room_teacher_ask_allow 4 10001 {}, event room_teacher_receive_raise_hand 3 10001 {}, "
                + "event room_teacher_receive_raise_hand 4 10001 {}, event room_teacher_speech_allow 3 10001 {}, "
                + "eventMultiUser room_flower 4 [10001] {}]",
                () -> records(90001, 100101).stream().filter(r -> r.contains("1000")).collect(Collectors.toList()));
        room.findViewById(R.id.learnRoomBack).performClick();
        assertTrue(room.isFinishing());
        // Result 57 is the code the home tests hand back after a room.
        assertEquals(57, shadowOf(room).getResultCode());
    }

    @Test
    public void studentJoinsBeforeTheStartAndFollowsTheTeacher() {
        // The teacher is in the live room but not publishing, so its seat shows no video yet.
        Peer teacher = new Peer(90001, "林老师", "1002_100201");
        enter(10001, "小明", 100201, 1002); // two minutes before the start: in the live room at once
        assertEquals("距开始 等待老师开始", text(R.id.learnStatusNoteView) + " " + text(R.id.learnStatusGoingNote));
        // The countdown reads either one or two minutes, depending on which side of a minute
        // boundary the check falls.
        assertTrue(text(R.id.learnStatusValueView).matches("0[12]:\\d\\d"));
        assertEquals("林老师||小明 video mic|阿杰|小雨|微信小林", seats());
        // The student publishes its own audience stream as soon as it is in the live room.
        expect("[+1002_100201_streamaudience_10001]", () -> teacher.streams);
        // Before the first stage, the student's mic is off and its panel is empty.
        assertTrue(!live.isMicEnabled() && slots().isEmpty());

        // The teacher's stream arriving gives the teacher's seat video and mic.
        teacher.room.startPublishing("1002_100201_streamauthor_90001", "true", 0);
        expect("林老师 video mic||小明 video mic|阿杰|小雨|微信小林", this::seats);
        teacher.send("stagechange_1");
        expect("距结束", () -> text(R.id.learnStatusNoteView));
        assertTrue(played(R.raw.introteacher) && anim() == R.raw.intro);
        teacher.send("stagechange_2--closemicall");
        teacher.send("stagechange_3--showraisehand--closemicall");
        // showraisehand puts the raise-hand button into the student panel.
        expect("raisehand", this::slots);
        tap("raisehand");
        expect("[raisehand_-1]", () -> teacher.commands);
        teacher.send("userask_10001");
        // userask for this user turns the user's microphone on.
        expect(true, live::isMicEnabled);

        // The say button opens the input and the send button posts the text as a chat message. The
        // teacher peer files it under chats because its category is not 100.
        room.findViewById(R.id.learnRoomSay).performClick();
        ((TextView) room.findViewById(R.id.learnRoomMsgInput)).setText("老师好");
        room.findViewById(R.id.learnRoomSendMsg).performClick();
        // Category 1 marks a chat line rather than a command.
        teacher.room.sendRoomMessage(1, 1, "同学们好", null);
        expect("[老师好]", () -> teacher.chats);
        expect("[进入了房间, 林老师：进入了房间@avatar_teacher.png, 老师好, 林老师：同学们好@avatar_teacher.png]", this::lines);

        teacher.send("stagechange_4--showraisehand--showraisehand--showflower--openmicall--restoreteacher");
        teacher.send("sendflower_10001");
        // sendflower for this uid shows one flower on the student's seat, together with its sound
        // and animation.
        expect("林老师 video mic||小明 video mic flower1|阿杰|小雨|微信小林", this::seats);
        assertTrue(played(R.raw.flower1) && anim() == R.raw.flower);
        teacher.send("stagechange_5--closemicall");
        expect(false, live::isMicEnabled);
        teacher.send("stagechange_7");
        // Stage 7 makes the student leave the live room, which the teacher sees as one join
        // followed by one leave.
        expect(null, live::getRoomID);
        expect("已结束 [10001+, 10001-]", () -> text(R.id.learnStatusNoteView) + " " + teacher.users);
        assertTrue(played(R.raw.end_sound) && anim() == R.raw.end);
        room.onBackPressed();
        assertTrue(room.isFinishing());
        assertEquals(57, shadowOf(room).getResultCode());
    }

    /**
     * Room 100101 is given stage 99 through reflection on the store's private rooms map. That
     * stage is missing from the room's stage list, so the teacher is put on stage 1, whose panel
     * shows only nextstage, naming 主持人介绍.
     */
    @Test
    public void teacherBackInARoomWithAnUnknownStageStartsAtTheFirst() {
        ((Seed.Room) ((Map<?, ?>) field(server.store(), "rooms")).get(100101L)).currentStage = 99L; // not in its stage list
        Peer ming = student(10001, "小明", "1001_100101");
        enter(90001, "林老师", 100101, 1001);
        expect("[stagechange_1]", () -> ming.commands);
        assertEquals("nextstage主持人介绍", slots());
    }

    /**
     * Room 100201's showFirstStageDuration is set to 600. The teacher then enters while stage 1
     * (即将开始) is showing, and one nextstage moves on to the same panel that stage 2 shows in the
     * first test.
     */
    @Test
    public void teacherInEarlyLeavesTheFirstStageByName() {
        ((Seed.Room) ((Map<?, ?>) field(server.store(), "rooms")).get(100201L)).timing = Map.of("showFirstStageDuration", 600);
        Peer ming = new Peer(10001, "小明", "1002_100201");
        enter(90001, "林老师", 100201, 1002);
        expect("[stagechange_1]", () -> ming.commands);
        expect(true, () -> text(R.id.learnStatusGoingNote).startsWith("即将开始"));
        tap("nextstage");
        assertEquals("nextstage朗读 prevstage即将开始", slots());
    }

    @Test
    public void initReplyWithoutVisitorsStillFinishes() throws IOException {
        // The subscriber collects the type of each event posted on the default bus.
        Events events = new Events();
        EventBus.getDefault().register(events);
        // The reply has a teacher and an empty student list.
        String reply = "{\"code\":0,\"data\":{\"teacher\":{\"uid\":90001},\"students\":[]}}";
        // An OkHttp response is built by hand and passed straight to the callback, with no call
        // object.
        new RoomConfigCallback(RuntimeEnvironment.getApplication()).onResponse(null, new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/").build()).protocol(Protocol.HTTP_1_1).code(200)
                .message("OK").body(ResponseBody.create(reply, MediaType.get("application/json"))).build());
        // All three events still post, in this order, even though there are no students.
        assertEquals("[event_room_author, event_room_discuss_users, event_room_init_finish]", events.types.toString());
    }

    @Test
    public void detailWithoutTimingsKeepsTheDefaults() {
        // Only startTime is given, so every other field keeps the value the class holds when the
        // JSON omits it.
        RoomConfigServer config = new Gson().fromJson("{\"startTime\":1000}", RoomConfigServer.class);
        // 2800L must stay a Long: List equality compares the boxed values, and a Long never equals
        // an Integer.
        assertEquals(List.of(2800L, 300, 60, 10), List.of(config.getEndTime(), config.getAllowUserLoginDuration(),
                config.getShowFirstStageDuration(), config.getSpeechDuration()));
    }

    @Test
    public void roomStatisticsReachTheServer() {
        // The teacher's device only sends commands; the entered user is the student.
        Peer teacher = new Peer(90001, "林老师", "1001_100101");
        Seed.User ming = server.store().user(10001), lin = server.store().user(90001);
        // The counters are read first so that the end check compares increases rather than seed
        // values.
        int speech = ming.speechNum, ask = ming.askNum, count = ming.count, flowers = lin.flowers;
        enter(10001, "小明", 100101, 1001);
        teacher.send("stagechange_1");
        teacher.send("stagechange_3--showraisehand--closemicall");
        teacher.send("switchuserteacher_10001");
        teacher.send("stagechange_4--showraisehand--showraisehand--showflower--openmicall--restoreteacher");
        teacher.send("userask_10001");
        // The wait ensures the commands above have been applied before the flower is sent.
        expect("林老师 video mic||小明 video mic|小红|小刚|丽丽", this::seats);
        tap("sendflower");
        // The flower goes to the teacher, picked through the author seat's cover.
        cover(R.id.learnRoomAuthorLayout).performClick();
        tap("sure");
        teacher.send("stagechange_7");
        // A TreeSet holds the records sorted as strings, so the statistics may arrive in any
        // order, and identical records collapse into one.
        expect(String.join("\n", "duration room_student_ask 4 0 {}", "duration room_student_listen 1 0 {}",
                "duration room_student_listen 3 0 {}", "duration room_student_listen 4 0 {}", "duration room_student_speech 3 0 {}",
                "event room_close_mic 0 0 {}", "event room_enter_room 0 0 {}", "event room_flower_click 0 0 {}",
                "event room_on_login 0 0 {\"errCode\":\"0\"}", "event room_open_mic 0 0 {}", "event room_student_ask 4 0 {}",
                "event room_student_end 7 0 {}", "event room_student_speech 3 0 {}", "event room_student_stage_change 3 0 {}",
                "event room_student_stage_change 4 0 {}", "event room_student_start 1 0 {}", "event room_sure_click 0 0 {}",
                "event room_user_login 0 0 {}", "event room_user_logout 0 0 {}", "eventMultiUser room_flower 4 [90001] {}"),
                () -> String.join("\n", records(10001, 100101)));
        // The server counters show one more speech, one more ask, two more on count, and one more
        // flower for the teacher.
        assertEquals(List.of(speech + 1, ask + 1, count + 2, flowers + 1), List.of(ming.speechNum, ming.askNum, ming.count, lin.flowers));
    }

    @Test
    public void commandsRoundTripAndBadPartsAreDropped() {
        // The string is parsed with 7 as the sender uid. userask_x, bogus and a bare stagechange
        // are dropped, while a sendflower with no uids is kept with an empty list.
        List<CommandItem> items = CommandController.getInstance().convertStrToCommands(
                "stagechange_3--closemic_1_2--raisehand_-1--showflower--userask_x--bogus--sendflower--stagechange", 7);
        assertEquals("[stagechange_3, closemic_1_2, raisehand_-1, showflower, sendflower]", items.toString());
        assertEquals(3, ((CommandStageID) items.get(0)).getStageID());
        assertEquals("[1, 2]", ((CommandUIDS) items.get(1)).getUids().toString());
        // For raisehand_-1, the sender 7 becomes the from-uid and -1 the to-uid.
        assertEquals(List.of(7L, -1L), List.of(items.get(2).getFromUID(), ((CommandUIDItem) items.get(2)).getToUID()));
        assertEquals("[]", ((CommandUIDS) items.get(4)).getUids().toString());
        // Converting the kept items back gives exactly the valid parts, joined by --.
        assertEquals("stagechange_3--closemic_1_2--raisehand_-1--showflower--sendflower",
                CommandController.convertCommandsToStr(new ArrayList<>(items)));
    }

    @Test
    public void visitorsFollowWithoutButtonsAndLaterRoomsWait() {
        Peer teacher = new Peer(90001, "林老师", "1001_100101");
        // User 10012 holds no seat in this room, so it enters as a visitor.
        enter(10012, "笑笑", 100101, 1001);
        teacher.send("stagechange_2--closemicall");
        expect(true, () -> text(R.id.learnStatusGoingNote).startsWith("主持人介绍"));
        // The teacher sees the visitor join but receives no stream from it, and the room shows one
        // listener.
        assertEquals("[10012+] [] 旁听(1)", teacher.users + " " + teacher.streams + " " + text(R.id.learnRoomVisitNum));
        assertEquals("", slots());
        room.onBackPressed();
        // Destroying the screen logs the visitor out, which the teacher records as 10012-.
        screen.pause().stop().destroy();
        expect("[10012+, 10012-]", () -> teacher.users);
        assertEquals(57, shadowOf(room).getResultCode());

        enter(10001, "小明", 100102, 1001); // tomorrow: no live room yet
        // A null live room ID means no live room was joined.
        assertNull(live.getRoomID());
        assertEquals("距开始", text(R.id.learnStatusNoteView));
    }

    @Test
    public void flowersGoToAtMostTheStagesCount() {
        // A stored stage-change record puts the teacher back at stage 4 on entry.
        server.store().meetRecord("event", Map.of("uid", "90001", "roomid", "100101", "type", "room_teacher_stage_change",
                "stageid", "4")); // the teacher had reached stage 4 before coming back
        Peer ming = student(10001, "小明", "1001_100101");
        // Three more seated students, all with empty names.
        for (long uid = 10002; uid <= 10004; uid++) student(uid, "", "1001_100101");
        enter(90001, "林老师", 100101, 1001);
        expect("sendflower3 nextstage分享 prevstage朗读", this::slots);
        tap("sendflower");
        cover(R.id.discussItem1).performClick();
        // Cancel sends nothing and keeps the count at 3.
        tap("cancel");
        assertEquals("sendflower3 nextstage分享 prevstage朗读", slots());
        tap("sendflower");
        // Four covers are tapped, but the command carries only three uids, and the student in seat
        // 1 receives no flower.
        for (int seat : new int[]{R.id.discussItem1, R.id.discussItem2, R.id.discussItem3, R.id.discussItem4}) {
            cover(seat).performClick();
        }
        tap("sure");
        expect("sendflower_10002_10003_10004", () -> last(ming.commands));
        // The first student's peer received just two commands: the one sent on entry and this
        // flower command.
        assertEquals(2, ming.commands.size());
        assertEquals("林老师 video mic||小明 video mic|小红 video mic flower1|小刚 video mic flower1|丽丽 video mic flower1", seats());
        // The sendflower button disappears once its count is used up.
        assertEquals("nextstage分享 prevstage朗读", slots());
        // The flowers are also recorded once, as a multi-user event listing all three uids.
        expect(true, () -> records(90001, 100101).contains("eventMultiUser room_flower 4 [10002, 10003, 10004] {}"));
    }

    @Test
    public void speakersSwapIntoTheBigSeatAndBack() {
        Peer teacher = new Peer(90001, "林老师", "1001_100101");
        // The teacher publishes before the student enters.
        teacher.room.startPublishing("1001_100101_streamauthor_90001", "true", 0);
        enter(10001, "小明", 100101, 1001);
        teacher.send("switchuserteacher_10002");
        // A switched-in student takes the author seat, the teacher moves to the small seat, and
        // the student's own seat shows empty.
        expect("小红 video mic|林老师 video mic|小明 video||小刚|丽丽", this::seats);
        teacher.send("switchuserteacher_10003");
        // The next switch sends the previous speaker back to its own seat.
        expect("小刚 video mic|林老师 video mic|小明 video|小红 video||丽丽", this::seats);
        teacher.send("restoreteacher");
        expect("林老师 video mic||小明 video|小红 video|小刚 video|丽丽", this::seats);
        teacher.send("switchuserteacher_10004");
        // Switching to the teacher's own uid acts like restoreteacher.
        teacher.send("switchuserteacher_90001");
        expect("林老师 video mic||小明 video|小红 video|小刚 video|丽丽 video", this::seats);
        // The student's mic ends up off, and the teacher's author stream is still being played.
        assertTrue(!live.isMicEnabled() && live.getPlayingStreamIDs().contains("1001_100101_streamauthor_90001"));
    }

    @Test
    public void avConfigFollowsTheLiveDefinition() {
        // A plain activity is enough to serve as the context; no room screen is opened.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<String> applied = new ArrayList<>();
        for (int definition = 0; definition <= 2; definition++) {
            // Each definition gets a fresh live-room instance in LiveManager, which updateAvConfig
            // then configures.
            LiveManager.getInstance().init(live = new ZegoLiveRoom());
            RoomConfig config = new RoomConfig(activity, new Intent());
            config.onReceive(new Gson().fromJson("{\"live_definition\":" + definition + "}", RoomConfigServer.class));
            new LiveRoomController(activity, config, null).updateAvConfig();
            applied.add(live.getAVConfig().toString());
        }
        // Definitions 0, 1 and 2 map to 960x540, 1280x720 and 1920x1080, all at level 2.
        assertEquals("[ZegoAvConfig{level=2, capture=960x540, encode=960x540}, "
                + "ZegoAvConfig{level=2, capture=1280x720, encode=1280x720}, "
                + "ZegoAvConfig{level=2, capture=1920x1080, encode=1920x1080}]", applied.toString());
    }

    /**
     * Stores the user and initialises the shared singletons before opening the room screen with
     * long extras roomid and courseid. It then waits until either the say button shows or the note
     * ends with 后可进入房间.
     */
    private void enter(long uid, String name, long roomId, long courseId) {
        Context app = RuntimeEnvironment.getApplication();
        SharedController.getInstance().init(app);
        new Userinfo(name, "", "phone", uid, "", 0, "").store();
        Utils.getInstance().init(app);
        GlobalStatus.getInstance().init();
        // Each entry gets a fresh live room, and the field is reassigned so checks read the
        // instance this screen uses.
        LiveManager.getInstance().init(live = new ZegoLiveRoom());
        LiveManager.getInstance().setInitStatus(true);
        screen = open(LearnRoomActivity.class, new Intent(app, LearnRoomActivity.class)
                .putExtra("roomid", roomId).putExtra("courseid", courseId));
        room = screen.get();
        // in the live room, or told when it opens
        waitUntil(() -> room.findViewById(R.id.learnRoomSay).isShown() || text(R.id.learnStatusGoingNote).endsWith("后可进入房间"));
    }

    /** A seated student's device, in the live room and publishing its stream. */
    private static Peer student(long uid, String name, String roomID) {
        Peer p = new Peer(uid, name, roomID);
        // Stream IDs follow roomID_streamaudience_uid, for example
        // 1001_100101_streamaudience_10001.
        p.room.startPublishing(roomID + "_streamaudience_" + uid, "true", 0);
        return p;
    }

    /** Waits for the value to read as expected, then checks it. */
    private void expect(Object expected, Supplier<Object> actual) {
        // Both sides are compared as String.valueOf strings, so null, booleans and lists match by
        // their text.
        try {
            waitUntil(() -> String.valueOf(expected).equals(String.valueOf(actual.get())));
        } catch (AssertionError timeout) {
            assertEquals(String.valueOf(expected), String.valueOf(actual.get()));
        }
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private View hand(int seat) {
        return room.findViewById(seat).findViewById(R.id.learnRoomRaiseHand);
    }

    private View cover(int seat) {
        // A seat's selection cover is what gets tapped to pick flower or invite targets.
        return room.findViewById(seat).findViewById(R.id.learnRoomDiscussSelectCover);
    }

    /** Author seat, small teacher seat, then the first four student seats: name and what shows on each. */
    private String seats() {
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.learnRoomAuthorLayout, R.id.learnRoomSmallTeacherLayout, R.id.discussItem1,
                R.id.discussItem2, R.id.discussItem3, R.id.discussItem4}) {
            View s = room.findViewById(id);
            // Each seat adds its name, then a marker for each part that is shown: video, mic,
            // hand, select, and flower with its count. An empty seat adds an empty name, which
            // gives ||.
            b.append(b.length() > 0 ? "|" : "").append(((TextView) s.findViewById(R.id.leanRoomDiscussUserName)).getText())
                    .append(s.findViewById(R.id.learnRoomDiscussUserVideo).isShown() ? " video" : "")
                    .append(s.findViewById(R.id.learnRoomNotQuiet).isShown() ? " mic" : "")
                    .append(s.findViewById(R.id.learnRoomRaiseHand).isShown() ? " hand" : "")
                    .append(s.findViewById(R.id.learnRoomDiscussSelect).isShown() ? " select" : "")
                    .append(s.findViewById(R.id.learnRoomFlowerLayout).isShown()
                            ? " flower" + ((TextView) s.findViewById(R.id.learnRoomFlowerNum)).getText() : "");
        }
        return b.toString();
    }

    /** The shown buttons of the user's function panel: command tag, then count or stage name. */
    private String slots() {
        StringBuilder b = new StringBuilder();
        for (int panel : new int[]{R.id.learnTeacherFuncLayout, R.id.learnStudentFuncLayout}) {
            for (int id : SLOTS) {
                View v = room.findViewById(panel).findViewById(id);
                if (v.isShown()) {
                    // A slot is either a TextView itself or holds its text in roomFuncNum. That
                    // text is appended only when shown, as in sendflower3.
                    TextView t = v instanceof TextView ? (TextView) v : v.findViewById(R.id.roomFuncNum);
                    b.append(b.length() > 0 ? " " : "").append(v.getTag()).append(t.isShown() ? t.getText() : "");
                }
            }
        }
        return b.toString();
    }

    private void tap(String tag) {
        for (int panel : new int[]{R.id.learnTeacherFuncLayout, R.id.learnStudentFuncLayout}) {
            for (int id : SLOTS) {
                View v = room.findViewById(panel).findViewById(id);
                // The first shown button with this tag is clicked. If none is found, the test
                // fails with the current panel listing.
                if (v.isShown() && tag.equals(v.getTag())) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no button " + tag + " in " + slots());
    }

    private boolean played(int raw) {
        // Follows the private field path to the room's SoundPool and asks Robolectric's shadow
        // whether the resource was played.
        return shadowOf((SoundPool) field(room, "discussController.soundController.soundPool")).wasResourcePlayed(raw);
    }

    /** The Lottie file last played on the room's animation view. */
    private int anim() {
        // Reads the view's private animationResId by reflection.
        return (int) field(room.findViewById(R.id.learnRoomAnimView), "animationResId");
    }

    /** The chat rows as the list's adapter binds them; other users' rows with their avatar file. */
    @SuppressWarnings("unchecked")
    private List<String> lines() {
        RecyclerView list = room.findViewById(R.id.learnRoomTextMsgListView);
        TextMessageAdapter adapter = (TextMessageAdapter) list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is bound into a fresh holder of its own view type, so the text is exactly
            // what the adapter sets.
            TextMessageAdapter.TextMessageHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            TextMessage m = ((List<TextMessage>) field(adapter, "messages")).get(i);
            String url = m.getHeadImgUrl();
            // Other users' rows get @ plus the last path segment of the avatar URL. With no slash,
            // lastIndexOf gives -1 and the whole URL is kept.
            out.add(h.textMessageView.getText() + (m.getType() == TextMessage.TypeOther ? "@" + url.substring(url.lastIndexOf('/') + 1) : ""));
        }
        return out;
    }

    /** The server's recorded statistics of a user in a room: kind, type, stage, target users and extra. */
    private TreeSet<String> records(long uid, long roomId) {
        TreeSet<String> out = new TreeSet<>();
        for (Seed.Record r : server.store().records()) {
            if (r.uid == uid && r.roomid == roomId) {
                // toUids is shown when it is non-empty, otherwise the single toUid; the TreeSet
                // sorts the lines and merges identical records.
                out.add(r.kind + " " + r.type + " " + r.stageid + " " + (r.toUids.isEmpty() ? r.toUid : r.toUids) + " " + r.extra);
            }
        }
        return out;
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    private static Object field(Object owner, String path) {
        try {
            // Each dotted step looks up a field declared on the runtime class of the current
            // value, not on its superclasses, and then moves on to that field's value.
            for (String name : path.split("\\.")) {
                java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
                f.setAccessible(true);
                owner = f.get(owner);
            }
            return owner;
        } catch (ReflectiveOperationException e) {
            // Reflection failures are turned into assertion failures.
            throw new AssertionError(e);
        }
    }

    /** Another device in the room, played through its own live-room instance and callbacks. */
    static class Peer implements IZegoIMCallback, IZegoRoomCallback {
        final ZegoLiveRoom room;
        /**
         * These hold what the peer received: commands (category 100), chat text, joins and leaves
         * as uid+ or uid-, and stream changes as +id or -id.
         */
        final List<String> commands = new ArrayList<>(), chats = new ArrayList<>(), users = new ArrayList<>(),
                streams = new ArrayList<>();

        Peer(long uid, String name, String roomID) {
            // The user is set on the class before the instance is created and logs in to the room.
            ZegoLiveRoom.setUser(Long.toString(uid), name);
            room = new ZegoLiveRoom();
            room.setRoomConfig(false, true);
            room.setZegoIMCallback(this);
            room.setZegoRoomCallback(this);
            room.loginRoom(roomID, 1, null);
        }

        void send(String command) {
            // Category 100 is the one that onRecvRoomMessage files under commands.
            room.sendRoomMessage(1, 100, command, null);
        }

        @Override public void onRecvRoomMessage(String roomID, ZegoRoomMessage[] messages) {
            for (ZegoRoomMessage m : messages) (m.messageCategory == 100 ? commands : chats).add(m.content);
        }

        @Override public void onUserUpdate(ZegoUserState[] states, int type) {
            for (ZegoUserState s : states) users.add(s.userID + (s.updateFlag == 1 ? "+" : "-"));
        }

        @Override public void onStreamUpdated(int type, ZegoStreamInfo[] list, String roomID) {
            // Type 2001 is recorded as an added stream and any other type as a removed one; the
            // seatless test sends 2002 for removal.
            for (ZegoStreamInfo s : list) streams.add((type == 2001 ? "+" : "-") + s.streamID);
        }

        @Override public void onUpdateOnlineCount(String r, int n) { }
        @Override public void onRecvBigRoomMessage(String r, ZegoBigRoomMessage[] m) { }
        @Override public void onKickOut(int e, String r, String s) { }
        @Override public void onDisconnect(int e, String r) { }
        @Override public void onReconnect(int e, String r) { }
        @Override public void onTempBroken(int e, String r) { }
        @Override public void onStreamExtraInfoUpdated(ZegoStreamInfo[] l, String r) { }
        @Override public void onRecvCustomCommand(String u, String n, String c, String r) { }
    }

    @Test
    public void aSeatlessStreamLeavesTheOthersPlaying() {
        // User 10012 publishes in room 100201 first, so its stream is listed ahead of the
        // teacher's.
        student(10012, "笑笑", "1002_100201"); // the stream of a user who holds no seat, listed before the teacher's
        Peer teacher = new Peer(90001, "林老师", "1002_100201");
        teacher.room.startPublishing("1002_100201_streamauthor_90001", "true", 0);
        enter(10001, "小明", 100201, 1002);
        // The seatless stream doesn't stop the teacher's video from showing.
        expect("林老师 video mic||小明 video mic|阿杰|小雨|微信小林", this::seats);
        // The first screen is torn down before the test enters another room.
        screen.pause().stop().destroy();

        String[] uids = {"10012", "10001", "10002"};
        for (String uid : uids) student(Long.parseLong(uid), "", "1001_100101");
        enter(90001, "林老师", 100101, 1001);
        // The teacher plays only seated students' streams, so 10012's stream is not among them.
        expect("[1001_100101_streamaudience_10001, 1001_100101_streamaudience_10002]", live::getPlayingStreamIDs);
        assertEquals("林老师 video mic||小明 video mic|小红 video mic|小刚|丽丽", seats());
        // one removal event for several streams, the first of them seatless
        ZegoStreamInfo[] removed = new ZegoStreamInfo[uids.length];
        // Builds one removal list of three streams with the seatless 10012 first. The list is then
        // passed to the live room's stored callback with type 2002.
        for (int i = 0; i < uids.length; i++) {
            removed[i] = new ZegoStreamInfo();
            removed[i].userID = uids[i];
            removed[i].streamID = "1001_100101_streamaudience_" + uids[i];
        }
        ((IZegoRoomCallback) field(live, "roomCallback")).onStreamUpdated(2002, removed, "1001_100101");
        // Both seated streams stop and their seats lose video and mic, even though the first
        // stream in the list had no seat.
        assertEquals("[] 林老师 video mic||小明|小红|小刚|丽丽", live.getPlayingStreamIDs() + " " + seats());
    }

    @Test
    public void chatLinesKeepTheAvatarAlreadyFetched() {
        Peer teacher = new Peer(90001, "林老师", "1002_100201");
        enter(10001, "小明", 100201, 1002);
        // Before the server stops, the teacher's avatar has already been fetched once.
        expect("[进入了房间, 林老师：进入了房间@avatar_teacher.png]", this::lines);
        server.stop(); // no fetch can answer from now on
        teacher.room.sendRoomMessage(1, 1, "同学们好", null);
        // The new line still ends with the teacher's avatar, taken from the earlier fetch.
        expect("[进入了房间, 林老师：进入了房间@avatar_teacher.png, 林老师：同学们好@avatar_teacher.png]", this::lines);
    }

    @Test
    public void userInfoFetchAnsweredByAnErrorPageFails() throws IOException {
        Events events = new Events();
        EventBus.getDefault().register(events);
        // A 502 HTML page for a /api/v1/meet request is passed straight to the user-info callback.
        Response page = new Response.Builder().request(new Request.Builder().url(server.origin() + "/api/v1/meet").build())
                .protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway")
                .body(ResponseBody.create("<html>Bad Gateway</html>", MediaType.get("text/html"))).build();
        new RoomUserInfoUpdateCallback(RuntimeEnvironment.getApplication()).onResponse(null, page);
        // The callback posts only the fail event.
        assertEquals("[event_room_visitusers_update_fail]", events.types.toString());
    }

    /** Collects the type of every room event posted on the bus, in order. */
    public static class Events {
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void on(RoomMessageEvent e) {
            types.add(e.mType);
        }
    }
}
