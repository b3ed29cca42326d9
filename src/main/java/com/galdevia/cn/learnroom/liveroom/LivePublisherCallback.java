/*
 * Publisher-side counterpart of the player quality reporter: receives the SDK's events for the
 * local stream being pushed, logs most of them under the roomlog tag, and forwards push quality to
 * the statistics controller. onPublishQualityUpdate sends a report only when the quality level
 * changes or the round-trip time shifts by at least RttLimit against the previous sample. That
 * sample is kept in two fields and overwritten on every call.
 */
package com.galdevia.cn.learnroom.liveroom;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.learnroom.config.RoomConfig;
import com.galdevia.cn.learnroom.discuss.DiscussRoomInterface;
import com.galdevia.cn.statics.StaticsController;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;

import java.util.HashMap;
import java.util.Map;

public class LivePublisherCallback implements IZegoLivePublisherCallback {

    public DiscussRoomInterface mInnerInterface;
    private Context mContext;
    private RoomConfig mRoomConfig;
    /**
     * Threshold for an RTT change that alone triggers a report.
     */
    private final int RttLimit = 100;
    /**
     * The previous sample starts at 0, so a first sample with nonzero quality or an RTT of 100 or
     * more is reported.
     */
    private int mPastQuality;
    private int mPastRtt;

    public LivePublisherCallback(Context context,DiscussRoomInterface roomInterface, RoomConfig roomConfig) {
        mInnerInterface = roomInterface;
        mContext = context;
        mRoomConfig = roomConfig;
    }

    @Override
    public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> info) {
        Log.i("roomlog", "onPublishStateUpdate");
    }

    @Override
    public void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
        Log.i("roomlog", "onJoinLiveRequest");
    }

    @Override
    public void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality zegoPublishStreamQuality) {
        // Example: baseline quality 0 and RTT 0, first sample quality 1 and RTT 30. The quality
        // differs, so it reports even though the RTT moved by only 30.
        if (mPastQuality != zegoPublishStreamQuality.quality ||
                Math.abs(mPastRtt - zegoPublishStreamQuality.rtt) >= RttLimit) {
            // Built fresh for each report, with every value converted to a string for the
            // statistics call.
            Map<String,String> extras = new HashMap<String, String>();
            extras.put("acapFps",Double.toString(zegoPublishStreamQuality.acapFps));
            extras.put("vcapFps",Double.toString(zegoPublishStreamQuality.vcapFps));
            extras.put("venceFps",Double.toString(zegoPublishStreamQuality.vencFps));
            extras.put("width",Integer.toString(zegoPublishStreamQuality.width));
            extras.put("height",Integer.toString(zegoPublishStreamQuality.height));
            extras.put("anetfps",Double.toString(zegoPublishStreamQuality.anetFps));
            extras.put("akbps",Double.toString(zegoPublishStreamQuality.akbps));
            extras.put("vkbps",Double.toString(zegoPublishStreamQuality.vkbps));
            extras.put("vnetFps",Double.toString(zegoPublishStreamQuality.vnetFps));
            extras.put("quality",Double.toString(zegoPublishStreamQuality.quality));
            extras.put("rtt",Double.toString(zegoPublishStreamQuality.rtt));
            extras.put("pktLostRate", Double.toString(zegoPublishStreamQuality.pktLostRate));
            extras.put("isHardwareVenc", Boolean.toString(zegoPublishStreamQuality.isHardwareVenc));
            extras.put("pktlostRate", Double.toString(zegoPublishStreamQuality.pktLostRate));
            // Push reports go through roomLivePushQuality rather than the pull method, keyed by
            // the room ID string.
            StaticsController.getInstance().roomLivePushQuality(mContext, mRoomConfig.getRoomIDStr(),extras);
        }
        // The baseline moves even when nothing was reported, so each comparison is against the
        // last sample only.
        mPastQuality = zegoPublishStreamQuality.quality;
        mPastRtt = zegoPublishStreamQuality.rtt;
    }

    @Override
    public AuxData onAuxCallback(int dataLen) {
        Log.i("roomlog", "onAuxCallback");
        // Returns null, so no AuxData is handed back for the requested dataLen.
        return null;
    }

    @Override
    public void onCaptureVideoSizeChangedTo(int width, int height) {

    }

    @Override
    public void onMixStreamConfigUpdate(int errorCode, String mixStreamID, HashMap<String, Object> info) {
        Log.i("roomlog", "onMixStreamConfigUpdate");
    }

    @Override
    public void onCaptureVideoFirstFrame() {
        Log.i("roomlog", "onCaptureVideoFirstFrame");
    }

    @Override
    public void onCaptureAudioFirstFrame() {
        Log.i("roomlog", "onCaptureAudioFirstFrame");
    }
}
