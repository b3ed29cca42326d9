/*
 * Stage timer whose end reports the seconds since the last stamp and then immediately restarts, so
 * consecutive ends measure back-to-back stages.
 */
package com.galdevia.cn.statics;

import android.util.Log;

import java.util.Calendar;

/* 同一个类型只能同时开一条记录 */
public class StaticsDurationStageItem extends StaticsDurationItem {

    public StaticsDurationStageItem(){

    }

    // 课程阶段统计 在end的基础上，给出阶段开始时间，并赋值新的阶段时间。
    @Override
    public int end(){

        Log.i("StaticsLog", "StaticsDurationStageItem end");

        int  duration = 0;

        long currentStamp = Calendar.getInstance().getTimeInMillis()/1000;

        // isStarted is never cleared here: e.g. a start at 1000 and an end at 1090 report 90, and
        // the next end measures from 1090.
        duration = (int)(currentStamp - getStartStamp());

        Log.i("StaticsLog", "StaticsDurationStageItem start = " + getStartStamp() + " currentStamp = " + currentStamp + "duration = " + duration);

        // 重新开始计时 保证第二次结束时duration计算正确
        start();

        duration = duration < 0 ? 0 : duration;

        return duration;
    }

}
