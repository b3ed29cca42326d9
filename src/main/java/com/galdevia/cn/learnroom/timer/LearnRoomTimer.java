/*
 * Posts an "event_room_timer_countdown" RoomMessageEvent on the default EventBus once a second,
 * starting at once, from the Timer's own background thread; destroy stops the task and the timer.
 */
package com.galdevia.cn.learnroom.timer;

import com.galdevia.cn.learnroom.message.RoomMessageEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class LearnRoomTimer {

    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;

    public  void   start(){
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new RoomMessageEvent("event_room_timer_countdown", null));
            }
        };

        mTimer.schedule(mTimerTask, 0,1000);
    }

    public void destroy() {
        if(mTimerTask != null) {
            mTimerTask.cancel();

        }
        // A cancelled java.util.Timer throws IllegalStateException on any later schedule, so start
        // cannot be called on this object after destroy.
        mTimer.cancel();
    }


}
