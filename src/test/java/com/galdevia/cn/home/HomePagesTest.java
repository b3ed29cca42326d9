package com.galdevia.cn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galdevia.cn.MainActivity;
import com.galdevia.cn.R;
import com.galdevia.standin.AppHost;
import com.galdevia.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.youth.banner.Banner;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** J3 pages and bottom bar, J4 home page, J5 more courses, and the rules they rest on. */
public class HomePagesTest extends HomeTestBase {

    @Test
    public void tabsSwitchPagesShowTheNewOneAndSwipingKeepsTheBarInStep() {
        logIn();
        MainActivity a = homeLoaded(launchMain().get(), true);
        ViewPager pager = a.findViewById(R.id.mContentPager);

        // The rank tab selects pager page 1, activates its icon, gives its label the highlight
        // colour and greys the home label. The switch is also reported as a statistics event.
        a.findViewById(R.id.mHmRankLayout).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(a.findViewById(R.id.mHmRankIcon).isActivated());
        assertFalse(a.findViewById(R.id.mHmHomeIcon).isActivated());
        assertEquals(a.getColor(R.color.rgb_03B098), ((TextView) a.findViewById(R.id.mHmRank)).getCurrentTextColor());
        assertEquals(a.getColor(R.color.rgb_C0BAAE), ((TextView) a.findViewById(R.id.mHmHome)).getCurrentTextColor());
        waitUntil(() -> "{\"page\":1}".equals(lastEvent("main_page_switch")));

        a.findViewById(R.id.mHmMineIcon).performClick();   // onShow of the mine page loads the user's courses
        RecyclerView mine = a.findViewById(R.id.mMineActListView);
        // The wait covers both the mine page's course load and the page-switch event for page 2.
        waitUntil(() -> mine.getAdapter().getItemCount() > 2 && "{\"page\":2}".equals(lastEvent("main_page_switch")));
        assertEquals(2, pager.getCurrentItem());

        // The bar follows the pager itself, so setting the page directly moves the activated icon
        // back to home.
        pager.setCurrentItem(0);   // where a swipe ends
        assertTrue(a.findViewById(R.id.mHmHomeIcon).isActivated());
        assertFalse(a.findViewById(R.id.mHmMineIcon).isActivated());
    }

    @Test
    public void homeShowsUserCardRoomsCoursesAndBanners() {
        logIn();
        MainActivity a = homeLoaded(launchMain().get(), true);
        assertEquals("小明", text(a, R.id.mHomeUserName));
        assertEquals("3" + a.getString(R.string.state_end_grade), text(a, R.id.mHomeUserLevel));
        // Hours drop the fraction: 450 / 60 = 7.5 shows as 7.
        assertEquals("7", text(a, R.id.mHomeMineLearnDuration));   // 27000 s = 450 min, above an hour
        assertEquals(a.getString(R.string.state_end_hour), text(a, R.id.mHomeMineLearnDurationText));
        assertEquals(View.VISIBLE, a.findViewById(R.id.mHomeMineLayout).getVisibility());
        // getRealCount counts only the three seeded banners, not any loop copies.
        assertEquals(3, ((Banner<?, ?>) a.findViewById(R.id.mHomeBanner)).getRealCount());

        View room = rooms(a).findViewHolderForAdapterPosition(0).itemView;   // room 100101, begun 10 min ago
        assertEquals("成语故事会", ((TextView) room.findViewById(R.id.mHomeItemTitle)).getText().toString());
        assertEquals(a.getString(R.string.home_item_room_going),
                ((TextView) room.findViewById(R.id.mHomeItemGoRoom)).getText().toString());
        // The expected date is the server's clock less 600000 ms, formatted the same way, so the
        // check holds on any day.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(server.store().now() - 600_000)),
                ((TextView) room.findViewById(R.id.mHomeItemStartDate)).getText().toString());

        View card = card(courses(a), 0);   // course 1001: 199 + 30 book + 10 mail, 4 owners
        assertEquals("239.0", ((TextView) card.findViewById(R.id.mHomeItemCoursePrice)).getText().toString());
        assertEquals("4" + a.getString(R.string.order_pay_buied_note),
                ((TextView) card.findViewById(R.id.mHomeItemCourseUsers)).getText().toString());
        // Only the shape of the time range, hh:mm-hh:mm, is checked, because the actual times
        // depend on the clock.
        assertTrue(((TextView) card.findViewById(R.id.mHomeItemCourseStime)).getText().toString()
                .matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d"));
    }

    @Test
    public void aBannerPageReusedForAnImageOnlyBannerShowsNoText() {
        MainActivity a = homeLoaded(launchMain().get(), false);
        RecyclerView.Adapter pages = ((Banner<?, ?>) a.findViewById(R.id.mHomeBanner)).getAdapter();
        // The course list only serves as the parent for inflating a banner page of view type 0.
        // That one page is then bound twice.
        RecyclerView.ViewHolder page = pages.createViewHolder(courses(a), 0);
        pages.bindViewHolder(page, 3);   // banner 3: image with two texts
        assertEquals(View.VISIBLE, page.itemView.findViewById(R.id.mHomeBannerTwoTextLayout).getVisibility());
        // Binding an image-only banner to a page that was used before must hide both text layouts
        // again.
        pages.bindViewHolder(page, 1);   // banner 1 on the same page: image only
        assertEquals(View.GONE, page.itemView.findViewById(R.id.mHomeBannerTwoTextLayout).getVisibility());
        assertEquals(View.GONE, page.itemView.findViewById(R.id.mHomeBannerCenterText).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheRemainingCoursesThenStops() {
        MainActivity a = homeLoaded(launchMain().get(), false);
        XRecyclerView list = courses(a);
        scrollToEnd(list);
        // Ten courses show as 13 rows, so the list holds three rows besides the courses; 14
        // courses therefore give 17.
        waitUntil(() -> list.getAdapter().getItemCount() == 17);   // 14 courses: the short page of 4 ends paging
        assertTrue(list.isNoMore());
        scrollToEnd(list);
        // Once the list is marked as having no more, another scroll to the end starts no load.
        assertFalse(list.isLoadingMore());
    }

    @Test
    public void pullToRefreshReloadsAndLearnTimeTakesTheRightUnit() {
        logIn();
        MainActivity a = homeLoaded(launchMain().get(), true);
        server.store().user(10001).learnDuration = 3600;   // exactly 60 minutes stays in minutes
        assertTrue(pullDown(courses(a)));
        // Both conditions are awaited so that the next pull starts only after this refresh has
        // stopped.
        waitUntil(() -> "60".equals(text(a, R.id.mHomeMineLearnDuration)) && !courses(a).isRefreshing());
        assertEquals(a.getString(R.string.state_end_minutes), text(a, R.id.mHomeMineLearnDurationText));

        server.store().user(10001).learnDuration = 3660;   // 61 minutes: 1 hour
        pullDown(courses(a));
        waitUntil(() -> "1".equals(text(a, R.id.mHomeMineLearnDuration)));
        assertEquals(a.getString(R.string.state_end_hour), text(a, R.id.mHomeMineLearnDurationText));
    }

    @Test
    public void serverDownShowsTheNetErrorAndItsRefreshReloadsOnceBack() {
        server.stop();
        MainActivity a = launchMain().get();
        View netErr = a.findViewById(R.id.mMainNet);
        // The first home request fails, which brings up the network error view.
        waitUntil(() -> netErr.getVisibility() == View.VISIBLE);

        // The server is restarted on the same AppHost port, so the refresh button's request
        // reaches it.
        server = StandInServer.start(AppHost.apiPort());
        a.findViewById(R.id.mMainNetRefresh).performClick();
        // The error view hides at once, before the reload answers.
        assertEquals(View.GONE, netErr.getVisibility());
        homeLoaded(a, false);
        assertEquals(View.GONE, a.findViewById(R.id.mHomeMineLayout).getVisibility());   // a guest has no rooms

        server.stop();   // a later failure (pull) only stops the indicator
        assertTrue(pullDown(courses(a)));
        waitUntil(() -> !courses(a).isRefreshing());
        assertEquals(View.GONE, netErr.getVisibility());
        // The failed pull leaves the ten earlier courses and their three extra rows in place.
        assertEquals(13, courses(a).getAdapter().getItemCount());
        server = StandInServer.start(AppHost.apiPort());
    }

    @Test
    public void pagingStopsAtOneHundredCourses() throws Exception {
        server.stop();
        server = StandInServer.start(AppHost.apiPort(), seedWithManyCourses(120));
        MainActivity a = homeLoaded(launchMain().get(), false);
        XRecyclerView list = courses(a);
        // Each end scroll adds one page of ten, so after page n the list holds n * 10 + 3 rows: 23
        // after page 2, up to 103 after page 10.
        for (int pages = 2; pages <= 10; pages++) {
            int rows = pages * 10 + 3;
            scrollToEnd(list);
            waitUntil(() -> list.getAdapter().getItemCount() == rows && !list.isLoadingMore());
            assertFalse(list.isNoMore());
        }
        scrollToEnd(list);   // 100 held: no request, the end is shown
        assertTrue(list.isNoMore());
        AppHost.pass(300);
        // After a further wait the list still holds 100 courses plus three rows.
        assertEquals(103, list.getAdapter().getItemCount());
    }

    /** The seed data plus many later one-room courses (the update entry dropped: no dialog over the list). */
    private static File seedWithManyCourses(int n) throws Exception {
        // The new seed goes to a fresh temporary directory, which StandInServer.start reads as its
        // data directory. The default seed file is only read, never changed.
        File dir = Files.createTempDirectory("seed").toFile();
        File seedFile = new File(StandInServer.defaultDataDir(), "seed.json");
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        seed.remove("update");
        JsonArray courses = seed.getAsJsonArray("courses");
        // The fourth seeded course is the template for every copy.
        JsonObject model = courses.get(3).getAsJsonObject();
        for (int i = 0; i < n; i++) {
            JsonObject c = model.deepCopy();
            // Copy i gets course id 3000 + i and room id 300000 + i; for example copy 5 gets 3005
            // and 300005.
            c.addProperty("courseid", 3000 + i);
            c.add("owners", new JsonArray());
            JsonObject room = new JsonObject();
            room.addProperty("roomId", 300000 + i);
            room.addProperty("lessonSeqId", 1);
            // Each copy's room starts one minute after the previous copy's, counting from 20000
            // minutes.
            room.addProperty("startOffsetMinutes", 20000 + i);
            JsonArray rooms = new JsonArray();
            rooms.add(room);
            c.add("rooms", rooms);
            courses.add(c);
        }
        Files.writeString(new File(dir, "seed.json").toPath(), seed.toString());
        return dir;
    }
}
