package com.galdevia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.pay.OrderActivity;
import com.galdevia.cn.wxapi.WXPayEntryActivity;
import com.galdevia.standin.AppHost;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.android.controller.ActivityController;

/** Order-area screens as the app opens them: a seeded user logged in, home, its sign-up button, the order page. */
public abstract class OrderAreaTest extends AppTest {
    ActivityController<MainActivity> main;
    ActivityController<OrderActivity> orderScreen;

    /** Logs a seeded user in as the app keeps it (Userinfo.store sets login_flag), then starts the app. */
    void home(long uid) {
        loginAs(uid);
        main = launchMain();
        RecyclerView courses = main.get().findViewById(R.id.mHomeCourseListView);
        waitUntil(() -> courses.getAdapter().getItemCount() > 10);
    }

    /** The home card view with the given id whose tag is that course. */
    View card(long courseId, int viewId) {
        RecyclerView list = main.get().findViewById(R.id.mHomeCourseListView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.pass(0);
            for (int c = 0; c < list.getChildCount(); c++) {
                View v = list.getChildAt(c).findViewById(viewId);
                if (v != null && Long.valueOf(courseId).equals(v.getTag(R.string.home_item_tag_courseid))) return v;
            }
        }
        throw new AssertionError("no card for course " + courseId);
    }

    /** Taps the course's sign-up button on home and opens the order page it starts (request 65). */
    OrderActivity signUp(long courseId) {
        View button = card(courseId, R.id.mHomeItemCourseTalk);
        closeOrder();
        button.performClick();
        assertEquals(65, shadowOf(main.get()).peekNextStartedActivityForResult().requestCode);
        orderScreen = openStarted(main.get(), OrderActivity.class);
        return orderScreen.get();
    }

    /** Destroys the order page the user left, as the system does before the next one opens. */
    void closeOrder() {
        if (orderScreen != null) orderScreen.pause().stop().destroy();
        orderScreen = null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitForAddress(OrderActivity order) {
        TextView address = order.findViewById(R.id.mPayAddressText);
        AppHost.waitUntil(() -> address.getText().length() > 0, 10000);
    }

    /** Plays the WeChat app's answer: it starts WXPayEntryActivity and hands it a PayResp. */
    void weChatAnswers(int errCode) {
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, new Intent()).get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }
}
