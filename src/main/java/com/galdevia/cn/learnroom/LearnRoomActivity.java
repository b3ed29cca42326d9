/*
 * Screen for a learning room. onCreate builds a RoomConfig from the Intent, plus a status
 * controller and a discuss controller that share it. It hands all three and itself to the
 * RoomMessageDispatcher singleton, registers that dispatcher on EventBus and requests the room
 * config. When init finishes, both controllers are started and then the timer. Each countdown tick
 * goes to the status controller, then the discuss controller. Back and quit both finish with
 * result 57. onDestroy unregisters the dispatcher and tears down the discuss controller and timer.
 */
package com.galdevia.cn.learnroom;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.galdevia.cn.R;
import com.galdevia.cn.learnroom.config.RoomConfig;
import com.galdevia.cn.learnroom.discuss.DiscussController;
import com.galdevia.cn.learnroom.message.RoomMessageDispatcher;
import com.galdevia.cn.learnroom.status.RoomStatusController;
import com.galdevia.cn.learnroom.timer.LearnRoomTimer;
import com.galdevia.cn.statics.StaticsController;
import com.galdevia.cn.util.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class LearnRoomActivity extends BaseActivity implements LearnRoomInterface {

    private LearnRoomTimer timer;
    private RoomConfig roomConfig;
    private RoomStatusController statusController;
    private DiscussController discussController;

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learnroom);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        EventBus.getDefault().register(RoomMessageDispatcher.getInstance());
        inflater = LayoutInflater.from(this);
        // Keeps the display awake for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The timer is only created here; it starts in onReceiveInitFinish.
        timer = new LearnRoomTimer();

        roomConfig = new RoomConfig(this, getIntent());
        statusController = new RoomStatusController(this, roomConfig);
        // The discuss controller takes statusController as a dependency, so the status controller
        // must be built first.
        discussController = new DiscussController(this, roomConfig, statusController);

        // The dispatcher's references are all set before requestRoomConfig runs. Events from that
        // request therefore find the activity and controllers in place.
        RoomMessageDispatcher.getInstance().setLiveRoomParent(this);
        RoomMessageDispatcher.getInstance().setRoomConfig(roomConfig);
        RoomMessageDispatcher.getInstance().setDiscussControllerInterface(discussController);
        RoomMessageDispatcher.getInstance().setStatusInterface(statusController);

        Log.i("appdebug", "request config");
        roomConfig.requestRoomConfig();
        StaticsController.getInstance().roomEnterRoom(this, roomConfig.getRoomIDStr());
    }


    @Override
    public void onReceiveInitFinish() {
        Log.i("appdebug", "onReceiveInitFinish");
        // The discuss controller is initialised first, then the status controller. The timer
        // starts last, after both are set up.
        discussController.onInitFinish();
        Log.i("appdebug", "before roomUserLogin");
        statusController.onInitFinish();
        timer.start();
    }

    @Override
    public void onReceiveTimerCountDown() {
        statusController.onReceiveTimerCountDown();
        discussController.onReceiveTimerCountDown();
    }

    @Override
    public void onBackPressed() {
        // Same result code as quit, so the caller sees no difference between leaving by back and
        // leaving through quit.
        setResult(57);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the singleton dispatcher so it stops receiving room events once this screen
        // is destroyed.
        EventBus.getDefault().unregister(RoomMessageDispatcher.getInstance());
        discussController.onDestroy();
        timer.destroy();
    }

    @Override
    public void quit() {
        setResult(57);
        finish();
    }

}
