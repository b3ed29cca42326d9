package com.galdevia.cn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.MainActivity;
import com.galdevia.cn.R;
import com.galdevia.cn.home.course.CourseData;
import com.galdevia.cn.landpage.LandPageActivity;
import com.galdevia.cn.learnroom.LearnRoomActivity;
import com.galdevia.cn.pay.OrderActivity;
import com.galdevia.standin.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** J6 course land page, J7 buy from home, J8 enter a room from "my rooms", and their results back on home. */
public class HomeEntryTest extends HomeTestBase {
    /**
     * Order matters here: the test compares this array, as a list, with what the activity
     * requested, and passes the same order to onRequestPermissionsResult beside the grant results.
     */
    private static final String[] CAMERA_AND_MIC = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void courseCardOpensTheLandPageWhosePaidOrderRefreshesHome() {
        logIn();
        MainActivity a = homeLoaded(launchMain().get(), true);
        RecyclerView.Adapter<?> rooms = rooms(a).getAdapter();   // the header leaves the window when scrolled
        int before = rooms.getItemCount();
        card(courses(a), 2).performClick();   // course 1003, not owned by 小明

        // Unlike get, peek leaves the started intent in the queue. land.intent is kept so home can
        // later be handed the land page's result under request code 62.
        ShadowActivity.IntentForResult land = shadowOf(a).peekNextStartedActivityForResult();
        assertEquals(62, land.requestCode);
        Activity page = openStarted(a, LandPageActivity.class).get();
        assertEquals("三字经精讲", text(page, R.id.mHeaderMid));
        // The page loads a URL built from the course id and the action "course".
        assertEquals("https://h5.landpage.example/detail?id=1003&action=course",
                shadowOf((WebView) page.findViewById(R.id.mLandContent)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.mBottomLayout).getVisibility());
        assertEquals("72.0", text(page, R.id.mPayTagPrice));   // 49 + 15 book + 8 mail

        page.findViewById(R.id.mLandTalk).performClick();
        ShadowActivity.IntentForResult order = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(69, order.requestCode);
        assertEquals(OrderActivity.class.getName(), order.intent.getComponent().getClassName());
        assertEquals(1003, ((CourseData) order.intent.getParcelableExtra("coursedetail")).getCourseid());

        payCourse(1003);   // the order page's part: a paid order, then 68
        // The order page's result 68 reaches the land page, which must finish with result 63. The
        // test then delivers that 63 to home under the land request.
        shadowOf(page).receiveResult(order.intent, 68, null);
        assertEquals(63, shadowOf(page).getResultCode());
        shadowOf(a).receiveResult(land.intent, 63, null);
        waitUntil(() -> rooms.getItemCount() == before + 2);   // the two rooms of 1003
    }

    @Test
    public void bannerOpensTheLandPageWithoutPriceBar() {
        MainActivity a = homeLoaded(launchMain().get(), false);
        View banner = a.findViewById(R.id.mHomeBannerImg);
        banner.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The banner type carried in the intent becomes the action parameter of the loaded URL.
        String type = intent.getStringExtra("banner_type");
        Activity page = open(LandPageActivity.class, intent).get();
        assertEquals(View.GONE, page.findViewById(R.id.mBottomLayout).getVisibility());
        // The id in the URL comes from a tag on the banner view, so the check follows whichever
        // banner is showing.
        assertEquals("https://h5.landpage.example/detail?id=" + banner.getTag(R.string.home_banner_land_id) + "&action=" + type,
                shadowOf((WebView) page.findViewById(R.id.mLandContent)).getLastLoadedUrl());
        // The click is also reported as a statistics event carrying the banner id tag.
        waitUntil(() -> ("{\"bannerId\":" + banner.getTag(R.string.home_banner_id) + "}").equals(lastEvent("home_banner_click")));
    }

    @Test
    public void signUpOpensTheOrderPageAndAPaidOrderRefreshesHome() {
        logIn();
        MainActivity a = homeLoaded(launchMain().get(), true);
        RecyclerView.Adapter<?> rooms = rooms(a).getAdapter();   // the header leaves the window when scrolled
        int before = rooms.getItemCount();
        // It is the sign-up button inside course 1003's card, not the card itself, that opens the
        // order page with no land page in between.
        card(courses(a), 2).findViewById(R.id.mHomeItemCourseTalk).performClick();

        // The request code is 65 here, against 62 for the land page route.
        ShadowActivity.IntentForResult order = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(65, order.requestCode);
        assertEquals(OrderActivity.class.getName(), order.intent.getComponent().getClassName());
        assertEquals(1003, ((CourseData) order.intent.getParcelableExtra("coursedetail")).getCourseid());

        payCourse(1003);
        shadowOf(a).receiveResult(order.intent, 68, null);
        waitUntil(() -> rooms.getItemCount() == before + 2);
    }

    @Test
    public void roomRowAsksCameraAndMicThenEntersTheRoomAndLeavingRefreshesHome() {
        logIn();
        MainActivity a = homeLoaded(launchMain().get(), true);
        View row = rooms(a).findViewHolderForAdapterPosition(0).itemView;   // room 100101 of course 1001
        row.performClick();
        // The click is first reported as a statistics event with the room id. A permission request
        // follows because neither permission has been granted yet.
        waitUntil(() -> "{\"roomId\":100101}".equals(lastEvent("home_room_detail_click")));
        assertEquals(49, shadowOf(a).getNextStartedActivityForResult().requestCode);   // the system's permission ask
        assertEquals(Arrays.asList(CAMERA_AND_MIC), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));

        // Grant results 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED. A single refusal is
        // enough to show the toast and start no room.
        a.onRequestPermissionsResult(49, CAMERA_AND_MIC, new int[]{0, -1});   // the microphone refused
        assertEquals(a.getString(R.string.home_permission_note), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_AND_MIC);
        row.performClick();   // granted now: straight in
        ShadowActivity.IntentForResult room = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(57, room.requestCode);
        assertEquals(LearnRoomActivity.class.getName(), room.intent.getComponent().getClassName());
        assertEquals(100101, room.intent.getLongExtra("roomid", 0));
        assertEquals(1001, room.intent.getLongExtra("courseid", 0));

        server.store().user(10001).learnDuration = 30600;   // what the lesson added: 8.5 hours
        shadowOf(a).receiveResult(room.intent, 57, null);
        // 30600 s is 510 minutes, which is above an hour, so hours are shown with the fraction
        // dropped: 510 / 60 gives 8.
        waitUntil(() -> "8".equals(text(a, R.id.mHomeMineLearnDuration)));
    }

    /** Test code alone marks an order paid (D4). */
    private void payCourse(long courseId) {
        // Creates an order for user 10001 with no book and no discount, then flags the last order
        // in the store as paid. This relies on pay appending its order at the end of orders().
        Store store = server.store();
        store.pay(Map.of("uid", "10001", "course_id", Long.toString(courseId), "bring_book", "0", "is_discount", "0"));
        store.orders().get(store.orders().size() - 1).paid = true;
    }
}
