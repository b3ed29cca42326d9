/*
 * Sends analytics events for live classrooms and for the home, profile and payment screens as
 * asynchronous GET requests, each built from the shared API prefix and a query map. Room calls go
 * through roomEvent, roomEventMultiUser or roomDuration. These add the room id parsed from a
 * courseId_roomId string and an action of event, eventMultiUser or duration. Non-room calls go
 * through event, which sends no room or stage. Three timers held by the single instance tie calls
 * together: a start event starts a timer, and stage-change or end events report each running
 * timer's seconds against the old stage. Each request is handed a new StaticsCallback built with
 * the caller's context.
 */
package com.galdevia.cn.statics;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.network.NetController;
import com.galdevia.cn.util.Utils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class StaticsController {

    /**
     * Created lazily by getInstance and holding all three timers, so every caller shares the same
     * stage, speech and ask timing state.
     */
    private static StaticsController instance;

    /**
     * Private, so instances come only from getInstance; all three timers begin stopped, so no
     * duration is reported before a matching start call.
     */
    private StaticsController(){
        utils = Utils.getInstance();
        stageDurationItem = new StaticsDurationStageItem();
        speechDurationItem = new StaticsDurationItem();
        askDurationItem = new StaticsDurationItem();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static StaticsController getInstance(){
        if(instance == null){
            instance = new StaticsController();
        }
        return instance;
    }

    // courseId_roomId 以下划线分割 第二项为房间ID
    private String getRoomIdFromStr(String name) {

        // Returns the part after the underscore only when the split yields exactly two parts:
        // "12_34" gives "34", while "1234", "1_2_3" and "12_" (split drops the trailing empty
        // part) all give "".
        if(name == null) return "";

        String[] names = name.split("_");

        if(names.length == 2) {
            return names[1];
        }

        return "";
    }

    /**
     * Uses the same split as getRoomIdFromStr but keeps the first part, so "12_34" gives "12"; any
     * other shape gives "".
     */
    private String getCourseIdFromStr(String name) {

        if(name == null) return "";

        String[] names = name.split("_");

        if(names.length == 2) {
            return names[0];
        }

        return "";
    }


    /**
     * Supplies the common API prefix, the common params and the query-string encoding used by
     * every request below.
     */
    private Utils utils;

    /**
     * Each constant is the type value of one request; room_ types go through the room methods with
     * a roomid, while the home_, main_, mine_ and order_ types go through event without one.
     */
    private final String API_STATICS_TYPE_ROOM_TEACHER_START = "room_teacher_start";

    private final String API_STATICS_TYPE_ROOM_TEACHER_END = "room_teacher_end";

    private final String API_STATICS_TYPE_ROOM_STUDENT_START = "room_student_start";

    private final String API_STATICS_TYPE_ROOM_STUDENT_END = "room_student_end";

    private final String API_STATICS_TYPE_ROOM_TEACHER_STAGE_CHANGE = "room_teacher_stage_change";

    private final String API_STATICS_TYPE_ROOM_STUDENT_STAGE_CHANGE = "room_student_stage_change";

    /**
     * Also reused as the duration type when the speech timer is reported, so this one string is
     * sent with both action event and action duration.
     */
    private final String API_STATICS_TYPE_ROOM_STUDENT_SPEECH = "room_student_speech";

    private final String API_STATICS_TYPE_ROOM_TEACHER_SPEECH_ALLOW = "room_teacher_speech_allow";

    /**
     * Like the speech type, also reported by roomAskDuration under action duration.
     */
    private final String API_STATICS_TYPE_ROOM_STUDENT_ASK = "room_student_ask";

    private final String API_STATICS_TYPE_ROOM_TEACHER_ASK_ALLOW = "room_teacher_ask_allow";

    private final String API_STATICS_TYPE_ROOM_STUDENT_RAISE_HAND = "room_student_raise_hand";

    private final String API_STATICS_TYPE_ROOM_TEACHER_RECEIVE_RAISE_HAND = "room_teacher_receive_raise_hand";

    /**
     * Used only as the duration type for stage timing, for teacher and student stage changes
     * alike.
     */
    private final String API_STATICS_TYPE_ROOM_STUDENT_LISTEN = "room_student_listen";

    private final String API_STATICS_TYPE_ROOM_ON_KICK_OUT = "room_on_kick_out";

    private final String API_STATICS_TYPE_ROOM_ON_DISCONNECT = "room_on_disconnect";

    private final String API_STATICS_TYPE_ROOM_LOGIN = "room_on_login";

    private final String API_STATICS_TYPE_ROOM_ON_RECONNECT = "room_on_reconnect";

    private final String API_STATICS_TYPE_ROOM_ON_TEMP_BROKEN = "room_on_temp_broken";

    // 课间礼物
    private final String API_STATICS_TYPE_ROOM_SEND_FLOWER = "room_flower";

    // 关闭麦克风
    private final String API_STATICS_TYPE_ROOM_CLOSE_MIC = "room_close_mic";

    private final String API_STATICS_TYPE_ROOM_OPEN_MIC = "room_open_mic";

    private final String API_STATICS_TYPE_ROOM_USER_LOGIN = "room_user_login";

    private final String API_STATICS_TYPE_ROOM_USER_LOGOUT = "room_user_logout";

    // 跳转页
    private final String API_STATICS_TYPE_ROOM_ENTER_ROOM = "room_enter_room";

    // 跳转页 确认按钮
    private final String API_STATICS_TYPE_ROOM_SURE_CLICK = "room_sure_click";

    // 跳转页 取消按钮
    private final String API_STATICS_TYPE_ROOM_CANCEL_CLICK = "room_cancel_click";

    // 跳转页 转发
    private final String API_STATICS_TYPE_ROOM_INVITE_CLICK = "room_invite_click";


    // 课间礼物按钮点击
    private final String API_STATICS_TYPE_ROOM_FLOWER_CLICK = "room_flower_click";

    // 举手按钮按钮点击
    private final String API_STATICS_TYPE_ROOM_RAISE_HAND_CLICK = "room_raise_hand_click";

    private final String API_STATICS_TYPE_ROOM_VIDEO_PUSH_QUALITY = "room_video_push_quality";

    private final String API_STATICS_TYPE_ROOM_VIDEO_PULL_QUALITY = "room_video_pull_quality";


    // 进入app
    private final String API_STATICS_TYPE_HOME_ENTER = "home_enter";

    // banner 被点击
    private final String API_STATICS_TYPE_HOME_BANNER_CLICK = "home_banner_click";

    // 今日必学 去预习
    private final String API_STATICS_TYPE_HOME_COURSE_VISIT_CLICK = "home_course_visit_click";

    // 今日必学 去讨论
    private final String API_STATICS_TYPE_HOME_COURSE_DISCUSS_CLICK = "home_course_discuss_click";

    // 今日必学 课程详情
    private final String API_STATICS_TYPE_HOME_COURSE_DETAIL_CLICK = "home_course_detail_click";

    // 今日直播 课程详情
    private final String API_STATICS_TYPE_HOME_ROOM_DETAIL_CLICK = "home_room_detail_click";


    // 首页 tab切换
    private final String API_STATICS_TYPE_MAIN_PAGE_SWITCH = "main_page_switch";

    // 设置页面
    private final String API_STATICS_TYPE_MINE_SETTING_CLICK = "mine_setting_click";

    // 个人简介
    private final String API_STATICS_TYPE_MINE_PROFILE_CLICK = "mine_profile_click";

    // 登录
    private final String API_STATICS_TYPE_MINE_LOGIN_CLICK = "mine_login_click";

    // 支付结果
    private final String API_STATICS_TYPE_ORDER_PAY_RET = "order_pay_ret";


    // 当前阶段时长统计类 每个阶段开始时设置起始时间，结束时算、然后再记录时间戳。 切换流 end->start->end
    private StaticsDurationStageItem stageDurationItem;

    // 讨论发言申请时间统计类
    private StaticsDurationItem speechDurationItem;

    // 提问时间统计类
    private StaticsDurationItem askDurationItem;

    /**
     * Shorthand for events with no extra data; sends the "{}" string as extra.
     */
    private void roomEvent(Context context, String roomId, long stageId, String type, long toUid) {
        roomEvent(context, roomId, stageId, type, toUid, EmptyJsonStr);
    }

    private void roomEvent(Context context, String roomId, long stageId, String type, long toUid, String extra) {

        Log.i("StaticsLog", "StaticsControllerRoomEvent roomId= " + roomId + " stageId= " + stageId + " type = " + type + " toUid = " + toUid);

        // The URL is the common part + "meet" + the common params, then the encoded map; e.g.
        // roomId "12_34", stageId 5 and toUid 0 send roomid=34, stageid=5 and toUid=0 with action
        // event. Nothing is returned to the caller.
        String api = utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(context);
        Map<String, String> params = new HashMap<String, String>();
        // A roomId not of the form courseId_roomId is sent as an empty roomid rather than failing.
        params.put("roomid", getRoomIdFromStr(roomId));
        params.put("action", "event");
        params.put("type", type);
        params.put("stageid", Long.toString(stageId));
        params.put("toUid", Long.toString(toUid));
        params.put("extra", extra);

        String url = api + utils.getQueryStr(params);

        NetController.getInstance().AsynGet(url, new StaticsCallback(context));
    }

    // 课程开始事件
    public void roomTeacherStartEvent(Context context, String roomId, long stageId){
        // The event goes out before the timer starts; calling this again while the timer runs
        // restarts stage timing from now and drops the earlier start.
        roomEvent(context, roomId, stageId, API_STATICS_TYPE_ROOM_TEACHER_START, 0L);
        stageDurationItem.start();
    }

    // 下一个步骤事件
    public void roomTeacherStageChangeEvent(Context context, String roomId, long oldStageId, long stageId){

        // The event carries the new stageId, while the three durations below are reported under
        // oldStageId; the stage timer restarts inside its end, so the new stage is timed from here
        // without another start.
        roomEvent(context, roomId, stageId, API_STATICS_TYPE_ROOM_TEACHER_STAGE_CHANGE, 0L);

        //第一次进入课程时，在room_teacher_start中已经start信号量
        roomStageDuration(context, roomId, oldStageId);

        //申请发言时长 === 发言时长
        roomSpeechDuration(context, roomId, oldStageId);

        //申请提问时长 === 申请回答时长
        roomAskDuration(context, roomId, oldStageId);
    }

    // 讲师结束时间
    public void roomTeacherEndEvent(Context context, String roomId, long oldStageId, long stageId){

        // 本步骤结束
        roomEvent(context, roomId, stageId, API_STATICS_TYPE_ROOM_TEACHER_END, 0L);

        // 课程结束时，设置本课此阶段时长
        roomStageDuration(context, roomId, oldStageId);

        // 发言时长 同上
        roomSpeechDuration(context, roomId, oldStageId);

        // 回答时长 同上
        roomAskDuration(context, roomId, oldStageId);
    }

    // 课程开始事件
    public void roomStudentStartEvent(Context context, String roomId, long stageId){
        // The stage timer is shared with the teacher start, so whichever start runs last sets the
        // stamp.
        roomEvent(context, roomId, stageId, API_STATICS_TYPE_ROOM_STUDENT_START, 0L);

        // 第一个步骤开始时，启动计时器
        stageDurationItem.start();

    }

    // 切换下一阶段
    public void roomStudentStageChangeEvent(Context context, String roomId, long oldStageId, long stageId){

        // Same order as the teacher stage change: stageId labels only the event, and oldStageId
        // labels the reported durations.
        roomEvent(context, roomId, stageId, API_STATICS_TYPE_ROOM_STUDENT_STAGE_CHANGE, 0L);

        //关闭前一阶段时长统计，并且发出阶段时长时间
        roomStageDuration(context, roomId, oldStageId);

        //申请发言时长 === 发言时长
        roomSpeechDuration(context, roomId, oldStageId);

        //申请提问时长 === 申请回答时长
        roomAskDuration(context, roomId, oldStageId);
    }

    // 课程结束时间
    public void roomStudentEndEvent(Context context, String roomId, long oldStageId, long stageId){
        // 此阶段的结束事件
        roomEvent(context, roomId, stageId, API_STATICS_TYPE_ROOM_STUDENT_END, 0L);

        // 结束此步骤、发出此阶段时长
        roomStageDuration(context, roomId, oldStageId);

        // 发言时长 同上
        roomSpeechDuration(context, roomId, oldStageId);

        // 回答时长 同上
        roomAskDuration(context, roomId, oldStageId);
    }

    // 学生举手事件
    public void roomStudentRaiseHandEvent(Context context, String roomId, long stageId){

        // A plain event that touches no timer, so raising a hand alone never produces a duration.
        roomEvent(context, roomId, stageId, API_STATICS_TYPE_ROOM_STUDENT_RAISE_HAND, 0L);

    }

    // 讲师收到举手
    public void roomTeacherReceiveRaiseHandEvent(Context context, String roomId, long stageId, long touid){

        // The touid argument is sent as the toUid parameter; the student-side events send 0 there.
        roomEvent(context, roomId, stageId, API_STATICS_TYPE_ROOM_TEACHER_RECEIVE_RAISE_HAND, touid);

    }

    // 学生开启发言
    public void roomStudentSpeechStartEvent(Context context, String roomId, long stageId){

        roomEvent(context, roomId, stageId, API_STATICS_TYPE_ROOM_STUDENT_SPEECH, 0L);

        // The speech timer is reported and cleared by roomSpeechDuration, which the stage-change
        // and end events call; a second start before then replaces the first stamp.
        speechDurationItem.start();
    }

    // 确认某人允许发言
    public void roomTeacherSpeechAllowEvent(Context context, String roomId, long stageId, long toUid){

        //允许toUid发言
        roomEvent(context, roomId, stageId, API_STATICS_TYPE_ROOM_TEACHER_SPEECH_ALLOW, toUid);

    }

    // 学生开启提问
    public void roomStudentAskStartEvent(Context context, String roomId, long stageId){

        roomEvent(context, roomId, stageId, API_STATICS_TYPE_ROOM_STUDENT_ASK, 0L);

        // The ask timer works like the speech timer and is reported and cleared by
        // roomAskDuration.
        askDurationItem.start();

    }

    // 确认某人允许回答
    public void roomTeacherAskAllowEvent(Context context, String roomId, long stageId, long toUid){

        // No timer is stopped here, so the ask duration runs until the next stage change or end
        // event.
        roomEvent(context, roomId, stageId, API_STATICS_TYPE_ROOM_TEACHER_ASK_ALLOW, toUid);

    }

    // 课间礼物
    private void roomEventMultiUser(Context context, String roomId, long stageId, String type, Long[] uids) {

        Log.i("StaticsLog", "StaticsControllerRoomDuration roomId=" + roomId + " stageId = " + stageId + " type= " + type + "uids = " + uids);

        // The target uids are joined as "5,7,9" for {5,7,9}. An empty array gives "", and a null
        // element throws NullPointerException on unboxing.
        StringBuilder toUids = new StringBuilder();
        // A null uids array throws here before any request is sent.
        for (int i = 0; i < uids.length; i++) {
            toUids.append(Long.toString(uids[i]));
            if (i != uids.length - 1)
                toUids.append(",");
        }

        // Same URL shape as roomEvent, but with action eventMultiUser, the comma-joined toUids in
        // place of toUid, and extra fixed to "{}".
        String api = utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomid", getRoomIdFromStr(roomId));
        params.put("action", "eventMultiUser");
        params.put("type", type);
        params.put("stageid", Long.toString(stageId));
        params.put("toUids", toUids.toString());
        params.put("extra", "{}");

        String url = api + utils.getQueryStr(params);

        NetController.getInstance().AsynGet(url, new StaticsCallback(context));
    }

    // 送鲜花
    public void roomSendFlower(Context context, String roomId, long stageId, Long[] toUids){
        roomEventMultiUser(context, roomId, stageId, API_STATICS_TYPE_ROOM_SEND_FLOWER, toUids);
    }

    // 上报时长，单位秒
    private void roomDuration(Context context, String roomId, long stageId, String type, int duration) {

        Log.i("StaticsLog", "StaticsControllerRoomDuration roomId=" + roomId + " stageId = " + stageId + " type= " + type + "duration = " + duration);

        // Reports a whole-second count under action duration; stageid is the stage the time
        // belongs to, and no toUid is sent.
        String api = utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomid", getRoomIdFromStr(roomId));
        params.put("action", "duration");
        params.put("type", type);
        params.put("stageid", Long.toString(stageId));
        params.put("duration", Integer.toString(duration));
        params.put("extra", "{}");

        String url = api + utils.getQueryStr(params);

        NetController.getInstance().AsynGet(url, new StaticsCallback(context));
    }

    // type 为动作名称，前缀为 room_，action 为 duration，时长单位是秒。
    public void roomStageDuration(Context context, String roomId, long stageId){

        Log.i("StaticsLog", "roomStageDuration stageDurationItem = " + stageDurationItem);

        // The stage timer's end restarts it, so after the first start this check stays true and
        // every later call reports the time since the previous call; e.g. with calls at 100 s and
        // 160 s after the start, it reports 100, then 60.
        if(stageDurationItem.getIsStarted()) {
            roomDuration(context, roomId, stageId, API_STATICS_TYPE_ROOM_STUDENT_LISTEN, stageDurationItem.end());
        }

    }

    // 课间申请发言
    public void roomSpeechDuration(Context context, String roomId, long stageId) {

        Log.i("StaticsLog", "roomSpeechDuration speechDurationItem = " + speechDurationItem);

        // The speech timer's end clears its flag, so each start yields at most one report; without
        // a start nothing is sent.
        if(speechDurationItem.getIsStarted()) {
            roomDuration(context, roomId, stageId, API_STATICS_TYPE_ROOM_STUDENT_SPEECH, speechDurationItem.end());
        }
    }

    // 提问时长
    public void roomAskDuration(Context context, String roomId, long stageId) {

        Log.i("StaticsLog", "roomAskDuration askDurationItem = " + askDurationItem);

        // As with speech, the ask timer is cleared on end, so a second call without a new start
        // sends nothing.
        if(askDurationItem.getIsStarted()) {
            roomDuration(context, roomId, stageId, API_STATICS_TYPE_ROOM_STUDENT_ASK, askDurationItem.end());
        }
    }

    // 开启麦克风
    public void roomOpenMic(Context context, String roomId){
        // Mic, login and click events carry no stage, so stageid and toUid are both sent as 0.
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_OPEN_MIC, 0L);
    }

    // 关闭麦克风
    public void roomCloseMic(Context context, String roomId){
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_CLOSE_MIC, 0L);
    }

    // 登录
    public void roomUserLogin(Context context, String roomId){

        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_USER_LOGIN, 0L);

    }

    // 登出进入离线
    public void roomUserLogout(Context context, String roomId){

        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_USER_LOGOUT, 0L);

    }

    // 跳转页面
    public void roomEnterRoom(Context context, String roomId){
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_ENTER_ROOM, 0L);
    }

    // 跳转页面确定
    public void roomSureClick(Context context, String roomId){
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_SURE_CLICK, 0L);
    }

    // 跳转页面取消
    public void roomCancelClick(Context context, String roomId){
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_CANCEL_CLICK, 0L);
    }

    // 跳转页面分发
    public void roomInviteClick(Context context, String roomId){
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_INVITE_CLICK, 0L);
    }

    // 送花按钮
    public void roomFlowerClick(Context context, String roomId){
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_FLOWER_CLICK, 0L);
    }

    // 举手
    public void roomRaiseHandClick(Context context, String roomId){
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_RAISE_HAND_CLICK, 0L);
    }

    // 踢出房间
    public void roomOnKickOut(Context context, String roomId, Map<String, String> params) {
        // The caller's map becomes a JSON object string sent as extra, e.g. a map with code=1
        // becomes {"code":"1"}; a null map throws in mapColumnsToStr before any request.
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_ON_KICK_OUT, 0L, mapColumnsToStr(params));
    }

    // 断线
    public void roomOnDisconnect(Context context, String roomId, Map<String, String> params) {
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_ON_DISCONNECT, 0L, mapColumnsToStr(params));
    }

    // 进入直播间
    public void roomLogin(Context context, String roomId, Map<String, String> params) {
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_LOGIN, 0L, mapColumnsToStr(params));
    }

    // 重新连接
    public void roomOnReconnect(Context context, String roomId, Map<String, String> params) {
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_ON_RECONNECT, 0L, mapColumnsToStr(params));
    }

    // 临时断线
    public void roomOnTempBroken(Context context, String roomId, Map<String, String> params) {
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_ON_TEMP_BROKEN, 0L, mapColumnsToStr(params));
    }

    // 推流质量
    public void roomLivePushQuality(Context context, String roomId, Map<String, String> params) {
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_VIDEO_PUSH_QUALITY, 0L, mapColumnsToStr(params));
    }

    /**
     * Every value is added as a JSON string, so numbers in the map arrive quoted; an empty map
     * gives "{}".
     */
    private String mapColumnsToStr(Map<String, String> params) {
        JsonObject jsonObject = new JsonObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            jsonObject.addProperty(entry.getKey(), entry.getValue());
        }
        return jsonObject.toString();
    }

    // 拉流质量
    public void roomLivePullQuality(Context context, String roomId, Map<String, String> params) {
        roomEvent(context, roomId, 0L, API_STATICS_TYPE_ROOM_VIDEO_PULL_QUALITY, 0L, mapColumnsToStr(params));
    }


    // 首页
    private void event(Context context, String type, long toUid, String extra){

        // Unlike the room requests, no roomid or stageid is sent, only action, type, toUid and
        // extra.
        String api = utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "event");
        params.put("type", type);
        params.put("toUid", Long.toString(toUid));
        params.put("extra", extra);

        String url = api + utils.getQueryStr(params);

        NetController.getInstance().AsynGet(url, new StaticsCallback(context));
    }

    // 进入app
    public void homeEnter(Context context){
        event(context, API_STATICS_TYPE_HOME_ENTER, 0L, EmptyJsonStr);
    }

    // banner 被点击
    public void homeBannerClick(Context context, long bannerId) {

        // The extra becomes {"bannerId":N}, with the id stored as a JSON number.
        JsonObject extra = new JsonObject();
        extra.addProperty("bannerId", bannerId);

        event(context, API_STATICS_TYPE_HOME_BANNER_CLICK, 0L, extra.toString());
    }

    // 今日必学 去预习
    public void homeCourseVisitClick(Context context, long roomId) {

        JsonObject extra = new JsonObject();
        // The roomId argument is stored under the key courseId, as in homeCourseDiscussClick.
        extra.addProperty("courseId", roomId);

        event(context, API_STATICS_TYPE_HOME_COURSE_VISIT_CLICK, 0L, extra.toString());
    }

    // 今日必学 去讨论
    public void homeCourseDiscussClick(Context context, long roomId) {

        JsonObject extra = new JsonObject();
        extra.addProperty("courseId", roomId);

        event(context, API_STATICS_TYPE_HOME_COURSE_DISCUSS_CLICK, 0L, extra.toString());
    }

    // 今日必学 课程详情
    public void homeCourseDetailClick(Context context, long courseId) {

        JsonObject extra = new JsonObject();
        extra.addProperty("courseId", courseId);

        event(context, API_STATICS_TYPE_HOME_COURSE_DETAIL_CLICK, 0L, extra.toString());
    }

    // 今日直播 课程详情
    public void homeRoomDetailClick(Context context, long roomId) {

        JsonObject extra = new JsonObject();
        // Here the key is roomId, unlike the two course clicks above, which use courseId.
        extra.addProperty("roomId", roomId);

        event(context, API_STATICS_TYPE_HOME_ROOM_DETAIL_CLICK, 0L, extra.toString());
    }


    // 首页 tab切换
    public void mainPageSwitch(Context context, int page) {
        JsonObject extra = new JsonObject();
        // The page is sent as a JSON number, e.g. {"page":2}.
        extra.addProperty("page", page);

        event(context, API_STATICS_TYPE_MAIN_PAGE_SWITCH, 0L, extra.toString());
    }


    // 设置页面
    public void mineSettingClick(Context context) {
        // The settings, profile and login clicks carry no data beyond their type.
        event(context, API_STATICS_TYPE_MINE_SETTING_CLICK, 0L, EmptyJsonStr);
    }

    // 个人简介
    public void mineProfileClick(Context context) {
        event(context, API_STATICS_TYPE_MINE_PROFILE_CLICK, 0L, EmptyJsonStr);
    }

    // 登录
    public void mineLoginClick(Context context) {
        event(context, API_STATICS_TYPE_MINE_LOGIN_CLICK, 0L, EmptyJsonStr);
    }

    // 支付结果
    public void orderPayResult(Context context, int code, String msg, Long orderId) {
        JsonObject extra = new JsonObject();
        // The orderId, code and msg go into one JSON object in insertion order, e.g.
        // {"orderId":7,"code":0,"msg":"ok"}.
        extra.addProperty("orderId", orderId);
        extra.addProperty("code", code);
        extra.addProperty("msg", msg);

        event(context, API_STATICS_TYPE_ORDER_PAY_RET, 0L, extra.toString());
    }

    /**
     * Default extra for events with no data; it is declared last but set when the instance is
     * built, before any method can read it.
     */
    private final String EmptyJsonStr  = "{}";
}
