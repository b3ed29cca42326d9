package com.galdevia.cn.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.AppTest;
import com.galdevia.cn.MainActivity;
import com.galdevia.cn.R;
import com.galdevia.standin.Seed;
import com.jcodecraeer.xrecyclerview.XRecyclerView;


import java.time.Duration;

/** Home area helpers: the seeded user 10001 (小明) logged in as the app stores it, the home lists, gestures. */
abstract class HomeTestBase extends AppTest {
    /** Stores user 10001 as PhoneSmsActivity does after a phone login (Userinfo.store sets login_flag). */
    void logIn() {
        loginAs(10001);
    }

    /** Waits for the home reply: the header attached, 10 course rows and, logged in, the rooms. */
    MainActivity homeLoaded(MainActivity a, boolean withRooms) {
        waitUntil(() -> courses(a).getAdapter().getItemCount() == 13 && a.findViewById(R.id.mHomeMineListView) != null
                && (!withRooms || rooms(a).getAdapter().getItemCount() > 0));
        return a;
    }

    static XRecyclerView courses(Activity a) {
        return a.findViewById(R.id.mHomeCourseListView);
    }

    static RecyclerView rooms(Activity a) {
        return a.findViewById(R.id.mHomeMineListView);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The card of the index-th course (the list holds the refresh row and the header above the courses). */
    static View card(XRecyclerView list, int index) {
        list.scrollToPosition(index + 2);
        frames(100);
        return list.findViewHolderForAdapterPosition(index + 2).itemView;
    }

    static void frames(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger drag over the view from one height fraction to another. */
    static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float h = v.getHeight();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, h * from, 0));
        for (int i = 1; i <= 10; i++) {
            float y = h * (from + (to - from) * i / 10);
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, h * to, 0));
    }

    static void scrollToEnd(XRecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frames(100);
        drag(list, 0.8f, 0.2f);
        frames(1000);   // the list settles: scrolling goes idle
    }

    /** Pulls the list down from its top and tells whether that started a refresh. */
    static boolean pullDown(XRecyclerView list) {
        list.scrollToPosition(0);
        frames(100);
        drag(list, 0.1f, 0.9f);
        return list.isRefreshing();
    }

    /** The extra of the last statistics event of this type the server received, or null. */
    String lastEvent(String type) {
        String extra = null;
        for (Seed.Record r : server.store().records()) {
            if (r.type.equals(type)) {
                extra = r.extra;
            }
        }
        return extra;
    }
}
