/*
 * Routes landing-page events to the LandInterface given by setLandInterface. Once it is registered
 * with EventBus, onMessageEvent runs on the main thread, switches on the event's type string and
 * casts the payload to what each callback expects. setLandInterface must be called before any
 * forwarded event arrives, because landInterface is used without a null check.
 */
package com.galdevia.cn.landpage.message;

import android.util.Log;

import com.galdevia.cn.landpage.LandInterface;
import com.galdevia.cn.landpage.data.LandConfig;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LandMessageDispatcher {
    private static LandMessageDispatcher dispatcher;
    private LandInterface landInterface;

    private LandMessageDispatcher() {
    }

    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static LandMessageDispatcher getInstance() {
        if (dispatcher == null) {
            dispatcher = new LandMessageDispatcher();
        }
        return dispatcher;
    }

    public void setLandInterface(LandInterface landInterface) {
        this.landInterface = landInterface;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LandMessageEvent event) {
        Log.i("appdebug", "LandMessageDispatcher");

        String type = event.mType;
        // Types with no case are ignored, including both "_fail" types the course callbacks post.
        switch (type) {
            case "event_land_contents":
                Log.i("appdebug", "LandContents");
                // These are raw casts. A payload of another class throws ClassCastException, and
                // list elements are not checked.
                landInterface.onReceiveContents((ArrayList) event.mObject);
                break;
            // Content errors are only logged; the interface is not told.
            case "event_land_contents_err":
                Log.i("appdebug", "MessageDispatcherErr");
                break;
            case "event_land_discuss_room":
                landInterface.onDiscussCourse((ArrayList) event.mObject);
                break;
            case "event_land_visit_room":
                landInterface.onVisitCourse((ArrayList) event.mObject);
                break;
            case "event_land_config":
                landInterface.onReceiveConfig((LandConfig) event.mObject);
                break;
            case "event_land_init_finish":
                landInterface.onInitFinish();
                break;
        }
    }
}
