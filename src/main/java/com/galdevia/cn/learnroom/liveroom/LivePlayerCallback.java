/*
 * Reports playback quality for pulled streams to the statistics controller, but only when
 * something notable changed. The SDK calls onPlayQualityUpdate repeatedly, and each call is
 * compared with the previous sample held in two fields. A report is sent when the quality level
 * differs or the round-trip time moved by at least RttLimit. Either way, the latest sample becomes
 * the new baseline. The other player events are accepted and ignored.
 */
package com.galdevia.cn.learnroom.liveroom;

import android.content.Context;

import com.galdevia.cn.learnroom.config.RoomConfig;
import com.galdevia.cn.learnroom.discuss.DiscussRoomInterface;
import com.galdevia.cn.statics.StaticsController;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

import java.util.HashMap;
import java.util.Map;

public class LivePlayerCallback implements IZegoLivePlayerCallback {

    private DiscussRoomInterface mInnerInterface;
    private Context mContext;
    private RoomConfig mRoomConfig;
    /**
     * Round-trip-time change that forces a report even when the quality level is unchanged.
     */
    private final int RttLimit = 100;
    /**
     * Last seen quality and RTT are shared across every stream this callback receives, so samples
     * from different streams are compared with each other. Both start at 0, so the first sample is
     * reported unless its quality is 0 and its RTT is under 100.
     */
    private int mPastQuality;
    private int mPastRtt;

    public LivePlayerCallback(Context context,DiscussRoomInterface roomInterface, RoomConfig roomConfig) {
        mInnerInterface = roomInterface;
        mContext = context;
        mRoomConfig = roomConfig;
    }

    @Override
    public void onPlayStateUpdate(int stateCode, String streamID) {

    }

    @Override
    public void onVideoSizeChangedTo(String streamID, int width, int height) {

    }

    @Override
    public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality zegoPlayStreamQuality) {
        // Example: previous RTT 40 and new RTT 150 give a difference of 110, which reports. A new
        // RTT of 120 gives 80, which does not report unless the quality also changed.
        if (mPastQuality != zegoPlayStreamQuality.quality ||
                Math.abs(mPastRtt - zegoPlayStreamQuality.rtt) >= RttLimit) {
            Map<String,String> extras = new HashMap<String, String>();
            extras.put("stream", streamID);
            extras.put("adecFps",Double.toString(zegoPlayStreamQuality.adecFps));
            extras.put("adjFps",Double.toString(zegoPlayStreamQuality.adjFps));
            extras.put("width",Integer.toString(zegoPlayStreamQuality.width));
            extras.put("height",Integer.toString(zegoPlayStreamQuality.height));
            extras.put("anetfps",Double.toString(zegoPlayStreamQuality.anetFps));
            extras.put("akbps",Double.toString(zegoPlayStreamQuality.akbps));
            extras.put("vkbps",Double.toString(zegoPlayStreamQuality.vkbps));
            extras.put("vnetFps",Double.toString(zegoPlayStreamQuality.vnetFps));
            extras.put("quality",Double.toString(zegoPlayStreamQuality.quality));
            extras.put("rtt",Double.toString(zegoPlayStreamQuality.rtt));
            extras.put("pktLostRate", Double.toString(zegoPlayStreamQuality.pktLostRate));
            extras.put("isHardwareVenc", Boolean.toString(zegoPlayStreamQuality.isHardwareVdec));
            extras.put("pktlostRate", Double.toString(zegoPlayStreamQuality.pktLostRate));
            // Every value is sent as a string, keyed by the room's ID.
            StaticsController.getInstance().roomLivePullQuality(mContext, mRoomConfig.getRoomIDStr(),extras);
        }
        // Updated on every call, reported or not, so the next check compares only with the
        // immediately preceding sample.
        mPastQuality = zegoPlayStreamQuality.quality;
        mPastRtt = zegoPlayStreamQuality.rtt;
    }

    @Override
    public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

    }

    @Override
    public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {

    }
}
