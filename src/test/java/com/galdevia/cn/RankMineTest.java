/*
 * Exercises the rank page, the mine page and the login gate inside MainActivity: each test logs a
 * seeded user in or none, launches the app, switches pages by tapping the bottom bar, and waits on
 * rows read back with rowTexts. rowTexts binds a fresh view holder for every adapter position, so
 * whole lists are checked whatever is on screen, while shownRow gives a laid-out row that can be
 * tapped. One test drives RankCategoryDataController on its own to check that each category pages
 * into its own list. The WeChat share is checked by swapping WebChat's private SDK handle for a
 * recording proxy through reflection.
 */
package com.galdevia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.login.LoginActivity;
import com.galdevia.cn.login.Userinfo;
import com.galdevia.cn.login.webchat.WebChat;
import com.galdevia.cn.rank.category.Type;
import com.galdevia.cn.rank.rank.RankCategoryDataController;
import com.galdevia.cn.rank.rank.RankItemData;
import com.galdevia.cn.util.GlobalStatus;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J9 rank page, J10 mine page, J12 login gate. A phone-sized screen, so the lists have room to scroll. */
@Config(qualifiers = "w360dp-h760dp")
public class RankMineTest extends AppTest {

    @Test
    public void rankPageShowsPodiumListFromRankFourOwnRowTabsAndMore() {
        // User 10005 ranks fifth, and the first rank load brings six list rows.
        MainActivity main = openRank(10005, 6);
        XRecyclerView list = main.findViewById(R.id.mRankList);
        View first = main.findViewById(R.id.mRankTop1Layout);
        // The top three go to the podium layouts; the list itself starts at rank 4.
        assertEquals("小明", text(first, R.id.mRankTopName));
        assertEquals("168分", text(first, R.id.mRankTopScore));
        assertEquals(R.mipmap.rank_user_1, shadowOf(((ImageView) first.findViewById(R.id.mRankTopLogo)).getBackground()).getCreatedFromResId());
        assertEquals("小刚", text(main.findViewById(R.id.mRankTop3Layout), R.id.mRankTopName));
        // Rank 5 is the user's own, so it is left out of the list and shown in the own row below:
        // 4 and 6 to 10 make the six rows.
        assertEquals("[4, 6, 7, 8, 9, 10]", rowTexts(list, R.id.mRankPos).toString());
        View mine = main.findViewById(R.id.mRankMineLayout);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals("阿杰", text(mine, R.id.mRankUserName));
        assertEquals("5", text(mine, R.id.mRankPos));

        // A tab tap moves the indicator to that tab and hides the others'; tapping total again
        // shows total's six rows.
        main.findViewById(R.id.mRankCategoryFlower).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mRankCategoryFlower).findViewById(R.id.mRankIndicator).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.mRankCategoryTotal).findViewById(R.id.mRankIndicator).getVisibility());
        main.findViewById(R.id.mRankCategoryTotal).performClick();
        assertEquals(6, rowTexts(list, R.id.mRankUserName).size());

        // Scrolling to the last row asks for the next page, which brings ranks 11 to 14.
        scrollToEnd(list);
        waitUntil(() -> rowTexts(list, R.id.mRankUserName).size() == 10);
        assertEquals("[4, 6, 7, 8, 9, 10, 11, 12, 13, 14]", rowTexts(list, R.id.mRankPos).toString());
        assertTrue(list.isNoMore()); // 4 of 10: the ranking has ended
    }

    @Test
    public void ownRowHiddenWhenInTheTopThree() {
        // User 10001 is the first-ranked user, shown on the podium.
        MainActivity main = openRank(10001, 7);
        XRecyclerView list = main.findViewById(R.id.mRankList);
        assertEquals("小明", text(main.findViewById(R.id.mRankTop1Layout), R.id.mRankTopName));
        // The own row is hidden when the user's rank is on the podium.
        assertEquals(View.GONE, main.findViewById(R.id.mRankMineLayout).getVisibility());
    }

    @Test
    public void rankMorePageStaysInItsOwnCategory() {
        // Built with no activity, so only the controller's own bookkeeping is checked.
        RankCategoryDataController data = new RankCategoryDataController();
        ArrayList<RankItemData> flowers = new ArrayList<>(Arrays.asList(RankItemData.getInstance(), RankItemData.getInstance()));
        // Each addMoreData call goes to the other list of the type it is given, leaving the other
        // categories' lists alone.
        data.addMoreData(flowers, Type.RankFlowers);
        ArrayList<RankItemData> speeches = new ArrayList<>(Arrays.asList(RankItemData.getInstance()));
        data.addMoreData(speeches, Type.RankSpeeches);
        assertEquals(flowers, data.getByType(Type.RankFlowers).getOtherList());
        assertEquals(speeches, data.getByType(Type.RankSpeeches).getOtherList());
        assertTrue(data.getByType(Type.RankTotal).getOtherList().isEmpty());
        // Ranks are numbered from 4 within each category: the two flower items get 4 and 5, and
        // the speech item starts again at 4.
        assertEquals("[4, 5, 4]", Arrays.asList(flowers.get(0).getRank(), flowers.get(1).getRank(), speeches.get(0).getRank()).toString());
    }

    @Test
    public void minePageShowsProfileCoursesRefreshesAndSharesToWechat() throws Exception {
        loginAs(10001);
        MainActivity main = start();
        main.findViewById(R.id.mHmMineLayout).performClick();
        XRecyclerView list = main.findViewById(R.id.mMineActListView);
        // User 10001 has three courses on the mine page.
        waitUntil(() -> rowTexts(list, R.id.mMineCourseBookName).size() == 3);
        assertEquals("小明", ((TextView) main.findViewById(R.id.mMineUserName)).getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.mMineLogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mMineUserSex).getVisibility());
        assertEquals("(3)", ((TextView) main.findViewById(R.id.mMineCourseNum)).getText().toString());
        assertEquals("[论语, 成语故事, 唐诗三百首]", rowTexts(list, R.id.mMineCourseBookName).toString());
        // Flowers and study time are formatted per row; an hour is written in hours, not as 60
        // minutes.
        assertEquals("[0朵花, 0朵花, 2朵花]", rowTexts(list, R.id.mRankFlower).toString());
        assertEquals("[0分钟, 0分钟, 1小时]", rowTexts(list, R.id.mRankDuration).toString());
        // The laid-out row at adapter position 2 is the one showing the going state icon; its
        // share buttons are tapped below.
        View going = shownRow(list, 2);
        assertEquals(R.mipmap.me_course_going, shadowOf(((ImageView) going.findViewById(R.id.mMineCourseState)).getBackground()).getCreatedFromResId());

        // A refresh replaces the rows rather than appending them, so the count stays at three.
        list.refresh();
        waitUntil(() -> !list.isRefreshing());
        assertEquals(3, rowTexts(list, R.id.mMineCourseBookName).size());

        going.findViewById(R.id.mMineShareMoments).performClick(); // the real SDK: no WeChat app, sendReq is false
        // The recorder is put in only after the moments tap, so the one request it can hold comes
        // from the chat share.
        List<SendMessageToWX.Req> sent = recordWechatRequests();
        going.findViewById(R.id.mMineShareWechat).performClick();
        SendMessageToWX.Req req = sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("原价199元的《成语故事》共读课，邀你一起来读", req.message.title);
        // The invite link is built from the server origin, the course id and the user id.
        assertEquals(server.origin() + "/invite/c1001-u10001", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("10001", req.userOpenId);
        assertTrue(req.message.thumbData.length > 0);
        // checkArgs is the SDK's own check of the request's fields, such as title and thumbnail
        // size.
        assertTrue(req.checkArgs());
    }

    @Test
    public void mineLoadsMoreUntilAShortPage() {
        loginAs(10001);
        // Pays eight more courses straight through the store and marks each order paid; with the
        // user's three courses that makes eleven, one more than the first page of ten.
        for (long course : new long[]{1003, 1005, 1006, 1007, 1008, 1009, 1010, 1011}) {
            Map<String, String> q = new HashMap<>();
            q.put("uid", "10001");
            q.put("course_id", Long.toString(course));
            // pay answers with a map whose data entry holds the new orderId, used to find and mark
            // the order.
            Map<?, ?> data = (Map<?, ?>) server.store().pay(q).get("data");
            server.store().findOrder((Long) data.get("orderId")).paid = true;
        }
        MainActivity main = start();
        main.findViewById(R.id.mHmMineLayout).performClick();
        XRecyclerView list = main.findViewById(R.id.mMineActListView);
        waitUntil(() -> rowTexts(list, R.id.mMineCourseBookName).size() == 10);
        // A full first page of ten leaves more to load.
        assertFalse(list.isNoMore());
        scrollToEnd(list);
        // The second page holds a single row, shorter than a page, so the list has no more.
        waitUntil(() -> rowTexts(list, R.id.mMineCourseBookName).size() == 11);
        assertEquals("唐诗三百首", rowTexts(list, R.id.mMineCourseBookName).get(10));
        assertTrue(list.isNoMore());
    }

    @Test
    public void loggedOutTapsToastAndOpenLoginAndALoginRefreshesEveryPage() {
        // No user is logged in for this test.
        MainActivity main = start();
        XRecyclerView courses = main.findViewById(R.id.mHomeCourseListView);
        waitUntil(() -> courses.getAdapter().getItemCount() > 10);
        XRecyclerView ranks = main.findViewById(R.id.mRankList);
        // the logged-out rank load lands before the login, as landing after it clears the rank page's refresh flag
        waitUntil(() -> !rowTexts(ranks, R.id.mRankUserName).isEmpty());
        // Tapping a course card while logged out toasts and starts the login page.
        shownRow(courses, 2).findViewById(R.id.mHomeItemCourseLayout).performClick();
        assertLoginAsked(main);
        main.findViewById(R.id.mHmMineLayout).performClick();
        // The mine page's setting button goes through the same gate.
        main.findViewById(R.id.mMineHeaderSetting).performClick();
        Intent login = assertLoginAsked(main);

        Userinfo user = loginAs(10005); // what the login page leaves behind before it returns 12
        GlobalStatus.mUserinfo = user;
        GlobalStatus.mLoginStatus = true;
        // Result 12 on the login request makes every page reload for the new user: mine shows
        // 10005's one course, rank shows the own row, and home shows its mine layout.
        shadowOf(main).receiveResult(login, 12, null);
        XRecyclerView mineList = main.findViewById(R.id.mMineActListView);
        waitUntil(() -> rowTexts(mineList, R.id.mMineCourseBookName).size() == 1);
        assertEquals("阿杰", ((TextView) main.findViewById(R.id.mMineUserName)).getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.mMineLogin).getVisibility());
        main.findViewById(R.id.mHmRankLayout).performClick();
        waitUntil(() -> main.findViewById(R.id.mRankMineLayout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.mHmHomeLayout).performClick();
        waitUntil(() -> main.findViewById(R.id.mHomeMineLayout).getVisibility() == View.VISIBLE);
    }

    // ---------------------------------------------------------------- helpers

    /** Launches the app and lets its first frame be drawn, before which no tap can reach a page. */
    private MainActivity start() {
        MainActivity main = launchMain().get();
        // Running 100 ms of the main looper lets the first layout and draw happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    /** Logs uid in, starts the app and opens the rank page once its first rows have come. */
    private MainActivity openRank(long uid, int rows) {
        loginAs(uid);
        MainActivity main = start();
        main.findViewById(R.id.mHmRankLayout).performClick();
        XRecyclerView list = main.findViewById(R.id.mRankList);
        // Waiting for the given row count tells that the user's rank reply has been bound.
        waitUntil(() -> rowTexts(list, R.id.mRankUserName).size() == rows);
        return main;
    }

    /**
     * Checks the gate's three signs: the toast, a start for result with request 5, and
     * LoginActivity as its target. Toasts are then reset so a later check cannot pass on this one,
     * and the intent is returned so a test can send the login result back to it.
     */
    private static Intent assertLoginAsked(MainActivity main) {
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        ShadowToast.reset();
        return started.intent;
    }

    /** Puts a recorder in place of the WeChat SDK handle and returns the share requests handed to it. */
    private static List<SendMessageToWX.Req> recordWechatRequests() throws Exception {
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // The proxy answers every IWXAPI call: sendReq requests are recorded, methods returning
        // boolean answer false as the real SDK does here without the WeChat app, and the rest
        // answer null.
        Object api = Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) {
                sent.add((SendMessageToWX.Req) a[0]);
            }
            return m.getReturnType() == boolean.class ? false : null;
        });
        // The private mWxApi field of the WebChat singleton is replaced, so every share the app
        // makes from now on reaches the recorder.
        Field f = WebChat.class.getDeclaredField("mWxApi");
        f.setAccessible(true);
        f.set(WebChat.getInstance(), api);
        return sent;
    }

    private static void scrollToEnd(RecyclerView list) {
        // Scrolls smoothly to the last position, then runs three seconds of the main looper so the
        // scroll ends and any load-more request it sets off is sent.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The laid-out row at a position of the list's (wrapped) adapter. */
    private static View shownRow(RecyclerView list, int position) {
        // Idling first lets layout place the rows; findViewHolderForAdapterPosition returns null
        // for a position that is not laid out, which would throw here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of one view id in the rows the list's adapter binds, top to bottom. */
    @SuppressWarnings("unchecked")
    private static List<String> rowTexts(RecyclerView list, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position instead of reading children, so
            // rows off screen count too; positions whose view lacks the id, such as a header or
            // footer, are skipped by the null check.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView t = holder.itemView.findViewById(id);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }
}
