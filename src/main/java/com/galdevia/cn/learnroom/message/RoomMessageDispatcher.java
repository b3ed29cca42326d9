/*
 * Routes room events posted on EventBus to listener interfaces set on one shared dispatcher. Each
 * RoomMessageEvent carries a type string and a payload. onMessageEvent picks the listener by that
 * string and casts the payload to the type the listener expects. The four setters must run before
 * events of their kind arrive: an unset listener is null, and the call throws
 * NullPointerException.
 */
package com.galdevia.cn.learnroom.message;

import com.galdevia.cn.learnroom.LearnRoomInterface;
import com.galdevia.cn.learnroom.config.RoomConfigInterface;
import com.galdevia.cn.learnroom.config.RoomConfigServer;
import com.galdevia.cn.learnroom.discuss.DiscussNetworkInterface;
import com.galdevia.cn.learnroom.status.RoomStatusInterface;
import com.galdevia.cn.login.Userinfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomMessageDispatcher {

    private static RoomMessageDispatcher mDispatcher;
    private LearnRoomInterface mLiveRoomParent;
    private RoomConfigInterface roomConfigInterface;
    private DiscussNetworkInterface discussInterface;
    private RoomStatusInterface statusInterface;
    private RoomMessageDispatcher(){
    }
    /**
     * Created on first call and then kept, so every caller shares the listener fields set on this
     * one object.
     */
    public static RoomMessageDispatcher getInstance(){
        if(mDispatcher == null){
            mDispatcher = new RoomMessageDispatcher();
        }
        return mDispatcher;
    }
    public void setLiveRoomParent(LearnRoomInterface parent){
        this.mLiveRoomParent = parent;
    }

    public void setRoomConfig(RoomConfigInterface config){
        this.roomConfigInterface = config;
    }

    public void setDiscussControllerInterface(DiscussNetworkInterface parent){
        this.discussInterface = parent;
    }

    public void setStatusInterface(RoomStatusInterface statusInterface) {
        this.statusInterface = statusInterface;
    }

    /**
     * EventBus runs this on the main thread. Each type string fixes the payload type, e.g.
     * "event_room_visit_users_num" needs an Integer. A mismatched payload throws
     * ClassCastException, and the ArrayList casts do not check element types. An unknown type
     * string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RoomMessageEvent event){
        switch (event.mType){
            case "event_room_config_server":
                roomConfigInterface.onReceive((RoomConfigServer)event.mObject);
                break;
            case "event_room_author":
                discussInterface.onReceiveAuthor((Userinfo)event.mObject);
                break;
            case "event_room_discuss_users":
                discussInterface.onReceiveDiscussUsers((ArrayList<Userinfo>)event.mObject);
                break;
            case "event_room_visit_users":
                discussInterface.onReceiveVisitUsers((ArrayList<Userinfo>)event.mObject);
                break;
            case "event_room_visit_users_num" :
                discussInterface.onReceiveVisitNum((Integer)event.mObject);
                break;
            case "event_room_init_finish":
                mLiveRoomParent.onReceiveInitFinish();
                break;
            case "event_room_timer_countdown":
                mLiveRoomParent.onReceiveTimerCountDown();
                break;
            case "event_room_meet_stages":
                // On the same event, the full stage list is delivered first and the current stage
                // is updated right after.
                statusInterface.receiveAllStages((ArrayList)event.mObject);
                statusInterface.updateCurrentStatusStage();
                break;
            case "event_room_visitusers_update":
                discussInterface.onReceiveUserInfosUpdate((ArrayList<Userinfo>) event.mObject);
                break;
        }
    }
}
