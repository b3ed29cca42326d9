/*
 * Receives every AdviseMessageEvent once the activity registers it on EventBus, and forwards each
 * known action to the AdviseNetworkInterface it currently holds. getInstance creates one shared
 * instance on first use. The activity sets itself as the target in onCreate and clears it in
 * onDestroy. Action strings that match none of the constants are ignored.
 */
package com.galdevia.cn.setting.advise;

import android.util.Log;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdviseMessageDispatcher {
    private static AdviseMessageDispatcher dispatcher;
    public static final String EVENT_ACTION_ADVISE_PIC_UPLOAD_SUCC = "event_action_advise_pic_upload_succ";
    public static final String EVENT_ACTION_ADVISE_PIC_UPLOAD_FAIL = "event_action_advise_pic_upload_fail";
    public static final String EVENT_ACTION_ADVISE_COMMIT_FAIL = "event_action_advise_commit_fail";
    public static final String EVENT_ACTION_ADVISE_COMMIT_SUCC = "event_action_advise_commit_succ";


    private AdviseMessageDispatcher(){}

    public static AdviseMessageDispatcher getInstance(){
        if( dispatcher == null ){
            dispatcher = new AdviseMessageDispatcher();
        }

        return dispatcher;
    }

    /**
     * The screen that currently receives results. It is null after onDestroy, which also
     * unregisters this object from the bus.
     */
    private AdviseNetworkInterface networkInterface;

    public void setNetworkInterface(AdviseNetworkInterface networkInterface){
        this.networkInterface = networkInterface;
    }

    /**
     * MAIN delivers each event on the UI thread, so the target can show toasts and update the grid
     * even when the event was posted from a network callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdviseMessageEvent event) {
        Log.i("devtrace","AdviseMessageDispatcher type = " + event.mType);
        switch(event.mType){
            case  EVENT_ACTION_ADVISE_PIC_UPLOAD_SUCC:{
                // For this action the payload is the uploaded file URL. For the fail actions it is
                // an error message or "code = N".
                networkInterface.picUploadSucc((String)event.mObject);
            }break;
            case  EVENT_ACTION_ADVISE_PIC_UPLOAD_FAIL:{
                networkInterface.picUploadFail((String)event.mObject);
            }break;
            case  EVENT_ACTION_ADVISE_COMMIT_FAIL:{
                networkInterface.onAdviseFail();
            }break;
            case  EVENT_ACTION_ADVISE_COMMIT_SUCC:{
                networkInterface.onAdviseSucc();
            }break;
            default:
                break;
        }
    }
}
