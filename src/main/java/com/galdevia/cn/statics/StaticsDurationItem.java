/*
 * Measures the elapsed whole seconds between start() and end(), both taken from Calendar
 * milliseconds divided by 1000. end() clears the started flag and clamps a negative result to 0,
 * and endWithLimit also caps the result at a limit.
 */
package com.galdevia.cn.statics;

import android.util.Log;

import java.util.Calendar;

public class StaticsDurationItem {

    public StaticsDurationItem(){
        isStarted = false;
    }

    // 开始计时
    public void start(){
        isStarted = true;

        // Truncated to whole seconds, so a start at 10.9 s and an end at 11.1 s report 1 second.
        startStamp = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    // 结束计时
    public int endWithLimit(int limit) {

        if(!isStarted){
            Log.e("StaticsLog", "StaticsDurationItemEndWithLimitIsStarted == false");
            return 0;
        }

        // If the timer is not started, endWithLimit returns 0 without ending it; otherwise e.g.
        // 300 s with a limit of 120 gives 120.
        int duration = end();

        // 不超过上限
        duration = duration > limit ? limit : duration;

        return duration;
    }

    public int end(){

        isStarted = false;

        int duration = 0;

        long endTime = Calendar.getInstance().getTimeInMillis() / 1000;

        duration = (int) (endTime - startStamp);
        duration = duration < 0 ? 0 : duration;

        Log.i("StaticsLog", "StaticsDurationItem startStamp = " + startStamp + " endTime = " + endTime + "duration = " + duration);

        return duration;
    }

    public boolean getIsStarted(){
        return isStarted;
    }

    protected long getStartStamp(){
        return startStamp;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StaticsDurationItem{");
        sb.append("isStarted=").append(isStarted);
        sb.append(", startStamp=").append(startStamp);
        sb.append('}');
        return sb.toString();
    }

    // 是否计时中
    private boolean isStarted;
    // 记录开始计时的时间戳
    private long startStamp;

}
