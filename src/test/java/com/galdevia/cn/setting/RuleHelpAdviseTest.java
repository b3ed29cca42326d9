/*
 * Opens the rules, help and feedback screens from the settings screen of a logged-in user and
 * checks what they show, where their rows lead and what feedback reaches the server store. Rule
 * pages are read through ruleLines, which flattens their list rows into marked strings. Help is
 * tested with a normal answer and with a server error, the latter observed through an EventBus
 * subscriber that is unregistered afterwards. Feedback tests pick pictures from the gallery,
 * including a content provider whose answers lack a file path, and check the length rules on phone
 * and content.
 */
package com.galdevia.cn.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdevia.cn.R;
import com.galdevia.cn.landpage.LandPageActivity;
import com.galdevia.cn.learnroom.message.RoomMessageEvent;
import com.galdevia.cn.setting.advise.AdviseActivity;
import com.galdevia.cn.setting.help.HelpActivity;
import com.galdevia.standin.AppHost;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** J17 rules, J18 help, J19 feedback: reached from the settings screen. */
public class RuleHelpAdviseTest extends SettingAreaTest {

    /** The shown lines of a rule page, each marked T (title), D (time) or C (content). */
    private List<String> ruleLines(RuleActivity rules) {
        // Waits for more than three rows so the content has arrived, then for each row collects
        // its visible title, time and content views, marked T, D or C by index k; a row with only
        // a content view adds just one C: line.
        ViewGroup list = rules.findViewById(R.id.mRuleListView);
        waitUntil(() -> list.getChildCount() > 3);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int[] ids = {R.id.mRuleTitle, R.id.mRuleTime, R.id.mRuleContent};
            for (int k = 0; k < 3; k++) {
                TextView t = row.findViewById(ids[k]);
                // Absent or hidden views are skipped, so the number of lines depends on which
                // views each row shows.
                if (t != null && t.getVisibility() == View.VISIBLE) lines.add("TDC".charAt(k) + ":" + t.getText());
            }
        }
        return lines;
    }

    /**
     * The agreement page must give six marked lines starting in title, time, content order; the
     * privacy page reuses RuleActivity under another title.
     */
    @Test
    public void agreementAndPrivacyShowTitleTimeAndContentLines() {
        SettingActivity settings = openSettings(10001);
        RuleActivity agreement = tapAndOpen(settings, R.id.mSettingUser, RuleActivity.class);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.mSettingTitle)).getText().toString());
        List<String> lines = ruleLines(agreement);
        assertEquals(6, lines.size());
        assertEquals("T:用户协议", lines.get(0));
        assertEquals("D:更新日期：2024年1月1日", lines.get(1));
        assertTrue(lines.get(2).startsWith("C:欢迎使用本应用"));

        RuleActivity privacy = tapAndOpen(settings, R.id.mSettingPrivate, RuleActivity.class);
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.mSettingTitle)).getText().toString());
        assertEquals("T:隐私政策", ruleLines(privacy).get(0));
    }

    /**
     * Help must show five rows; the second opens the land page with its question as header, the
     * bottom layout hidden and a URL ending in the row's id and action=help. Opening feedback from
     * help finishes help.
     */
    @Test
    public void helpListsRowsThatOpenTheLandPageAndTheFeedbackRow() {
        SettingActivity settings = openSettings(10001);
        HelpActivity help = tapAndOpen(settings, R.id.mSettingHelp, HelpActivity.class);
        ListView rows = help.findViewById(R.id.mHelpContentList);
        waitUntil(() -> rows.getChildCount() == 5);
        View second = rows.getChildAt(1);
        assertEquals("如何进入教室上课？", ((TextView) second.findViewById(R.id.mHelpContent)).getText().toString());

        LandPageActivity land = tapAndOpen(help, second, LandPageActivity.class);
        assertEquals("如何进入教室上课？", ((TextView) land.findViewById(R.id.mHeaderMid)).getText().toString());
        assertEquals(View.GONE, land.findViewById(R.id.mBottomLayout).getVisibility());
        String url = shadowOf((WebView) land.findViewById(R.id.mLandContent)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("?id=302&action=help"));

        tapAndOpen(help, R.id.mHelpAdviseLayout, AdviseActivity.class);
        assertTrue(help.isFinishing());
    }

    /**
     * An HTML page with status 500 in place of the normal answer must make help post an event of
     * type event_action_help_content_err and leave its list empty.
     */
    @Test
    public void helpAnsweredWithAnErrorPageReportsTheFailure() throws IOException {
        SettingActivity settings = openSettings(10001);
        serveInstead(ex -> {
            byte[] page = "<html><body>500 Internal Server Error</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        HelpFailure failure = new HelpFailure();
        // Registered before help opens so the error event can't be missed; the finally block
        // removes it so later tests don't keep a stale subscriber on the shared default bus.
        EventBus.getDefault().register(failure);
        try {
            HelpActivity help = tapAndOpen(settings, R.id.mSettingHelp, HelpActivity.class);
            waitUntil(() -> failure.reported);
            assertEquals(0, ((ListView) help.findViewById(R.id.mHelpContentList)).getAdapter().getCount());
        } finally {
            EventBus.getDefault().unregister(failure);
        }
    }

    public static class HelpFailure {
        /**
         * volatile because waitUntil polls the flag while the event may be delivered on another
         * thread.
         */
        volatile boolean reported;

        @Subscribe
        public void onMessageEvent(RoomMessageEvent event) {
            // The |= keeps the flag set once the error type has been seen, so later events of
            // other types can't clear it.
            reported |= "event_action_help_content_err".equals(event.mType);
        }
    }

    /**
     * Four picks whose content URI leads to no usable path must each be dropped: afterwards the
     * grid holds only the plus and nothing was uploaded.
     */
    @Test
    public void aPickWithoutAFilePathUploadsNothing() {
        AdviseActivity advise = tapAndOpen(openSettings(10001), R.id.mSettingAdvise, AdviseActivity.class);
        // The read permission is granted so any refusal comes from the missing path, not from
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(OddGallery.class, "oddmedia");
        GridView grid = advise.findViewById(R.id.mAdvisePicGrid);
        for (String answer : new String[]{"nocursor", "norow", "nocolumn", "nopath"}) {
            // Child 0 is the plus while no picture has been added, and it stays first because each
            // pick fails.
            grid.getChildAt(0).findViewById(R.id.mAdviseCreatePic).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(advise).getNextStartedActivityForResult();
            assertEquals(15, pick.requestCode);
            shadowOf(advise).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://oddmedia/" + answer)));
        }
        AppHost.pass(500);
        assertEquals(1, grid.getAdapter().getCount()); // the plus alone
        assertNull(server.store().upload("u1-usericon.png"));
    }

    /** A media provider without the picture's path: no cursor, no row, no data column, or a null path. */
    public static class OddGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // The last path segment picks the case: nocursor returns null; norow a cursor with the
            // data column but no row; nocolumn one row holding only an _id of 7; nopath the data
            // column holding null.
            String answer = uri.getLastPathSegment();
            if (answer.equals("nocursor")) return null;
            MatrixCursor c = new MatrixCursor(new String[]{answer.equals("nocolumn") ? "_id" : MediaStore.Images.Media.DATA});
            if (!answer.equals("norow")) c.addRow(new Object[]{answer.equals("nocolumn") ? 7 : null});
            return c;
        }
        /**
         * getType reports a picture type; insert, delete and update do nothing.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Adds three pictures one at a time through the current plus slot, then submits and checks the
     * stored feedback: uid, type 2, phone, content, and img1 to img3 matching uploads u1 to u3 in
     * pick order.
     */
    @Test
    public void feedbackWithThreePicturesIsStored() throws Exception {
        AdviseActivity advise = tapAndOpen(openSettings(10001), R.id.mSettingAdvise, AdviseActivity.class);
        GridView grid = advise.findViewById(R.id.mAdvisePicGrid);
        for (int i = 1; i <= 3; i++) {
            // The plus is the last child while fewer than three pictures are shown.
            View plus = grid.getChildAt(grid.getChildCount() - 1);
            // Multiplying by i makes each picked picture's pixels differ.
            pickPicture(advise, plus.findViewById(R.id.mAdviseCreatePic), 0xff101010 * i);
            // Copied into an effectively final local so the lambda can use it.
            int pictures = i;
            waitUntil(() -> grid.getChildCount() >= pictures && Integer.valueOf(1).equals(grid.getChildAt(pictures - 1)
                    .findViewById(R.id.mAdviseCreatePic).getTag(R.string.setting_advise_icon_type))); // a picture, not the plus
        }
        assertEquals(3, grid.getChildCount()); // three pictures, the plus gone
        ((EditText) advise.findViewById(R.id.mAdvisePhone)).setText("13900000001");
        ((EditText) advise.findViewById(R.id.mAdviseContent)).setText("希望增加更多的成语故事课程");
        advise.findViewById(R.id.mAdviseSubmit).performClick();
        waitUntil(advise::isFinishing);
        assertEquals(advise.getString(R.string.callback_submit_succ_note), ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store().feedback().get(0);
        assertEquals(10001, stored.get("uid").getAsLong());
        assertEquals(2, stored.get("type").getAsInt());
        assertEquals("13900000001", stored.get("phone").getAsString());
        assertEquals("希望增加更多的成语故事课程", stored.get("content").getAsString());
        for (int i = 1; i <= 3; i++) {
            assertEquals(server.origin() + "/files/u" + i + "-usericon.png", stored.get("img" + i).getAsString());
        }
    }

    /**
     * Phone input is cut to eleven digits while typing, and content under ten characters is
     * refused with a toast; exactly ten is accepted and sent without pictures.
     */
    @Test
    public void shortFeedbackToastsAndTenCharactersAreSent() {
        AdviseActivity advise = tapAndOpen(openSettings(10001), R.id.mSettingAdvise, AdviseActivity.class);
        EditText phone = advise.findViewById(R.id.mAdvisePhone);
        phone.setText("1390000000123");
        // Thirteen digits are typed and the first eleven kept.
        assertEquals("13900000001", phone.getText().toString());
        EditText content = advise.findViewById(R.id.mAdviseContent);
        content.setText("一二三四五六七八九");
        advise.findViewById(R.id.mAdviseSubmit).performClick();
        // Nine characters fall one short of the ten the check needs, so the page stays open.
        assertEquals(advise.getString(R.string.setting_advise_check_note), ShadowToast.getTextOfLatestToast());
        assertFalse(advise.isFinishing());

        content.setText("一二三四五六七八九十");
        advise.findViewById(R.id.mAdviseSubmit).performClick();
        waitUntil(advise::isFinishing);
        assertEquals(1, server.store().feedback().size());
        // With no picture attached, img1 is sent as an empty string.
        assertEquals("", server.store().feedback().get(0).get("img1").getAsString());
    }
}
