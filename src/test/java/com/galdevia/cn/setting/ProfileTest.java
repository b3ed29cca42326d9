/*
 * Drives the profile page through Robolectric, reached by tapping the user icon layout on the main
 * screen of a logged-in user, and checks what the server store, the locally kept user and the main
 * header hold afterwards. The helpers chain screen openings: openProfile follows the main screen's
 * request 13, typeName follows the name row's request 17 into ChangeNameActivity, and chooseSex
 * drives the sex popup. Results travel back through answer, so a child screen must finish with its
 * result before the parent reads it. Pictures go through pickPicture then crop, and the uploads
 * that follow are checked by name in the store (u1, then u2).
 */
package com.galdevia.cn.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdevia.cn.R;
import com.galdevia.cn.login.Userinfo;
import com.galdevia.standin.AppHost;
import com.galdevia.standin.Seed;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J16: the profile page from the mine header: avatar and QR from the gallery, name, sex, save. */
public class ProfileTest extends SettingAreaTest {

    /**
     * Asserts the profile is started for result with request code 13 before opening it, so
     * answer(main, profile) can later hand its result to the main screen; uid picks the seeded
     * user, e.g. 90002 shows the QR row and 10012 hides it.
     */
    private ProfileActivity openProfile(long uid) {
        launchLoggedIn(uid).findViewById(R.id.mMineUserIconLayout).performClick();
        assertEquals(13, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        return openStarted(main, ProfileActivity.class).get();
    }

    /** ChangeNameActivity from the name row (request 17), its text typed, saved; its answer handed back. */
    private ChangeNameActivity typeName(ProfileActivity profile, String typed) {
        // Only opens the change-name screen and types into it; the caller still has to click
        // mChangeNameSave and call answer to get the name back onto the profile.
        ChangeNameActivity change = tapAndOpenForResult(profile, R.id.mProfileNameLayout, 17);
        ((EditText) change.findViewById(R.id.mChangeNameInput)).setText(typed);
        return change;
    }

    /**
     * The peek leaves the started intent queued so openStarted can still take it, while the
     * asserted request code ties the tap to the expected result path.
     */
    private ChangeNameActivity tapAndOpenForResult(ProfileActivity profile, int viewId, int request) {
        profile.findViewById(viewId).performClick();
        assertEquals(request, shadowOf(profile).peekNextStartedActivityForResult().requestCode);
        return openStarted(profile, ChangeNameActivity.class).get();
    }

    /**
     * The popup is looked up only after the click, because the click is what shows it; picking a
     * row must also close it.
     */
    private void chooseSex(ProfileActivity profile, int layoutId) {
        profile.findViewById(R.id.mProfileSexLayout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(layoutId).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * Full path for uid 90002: save starts inactive, turns active after the first change, and one
     * save sends name, sex and both picture URLs. The avatar is expected as u1 and the QR as u2
     * because they are uploaded in that order.
     */
    @Test
    public void assistantChangesAvatarQrNameAndSexAndTheMineHeaderUpdates() throws Exception {
        ProfileActivity profile = openProfile(90002);
        View save = profile.findViewById(R.id.mHeaderRight);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.mProfileQrLayout).getVisibility());
        assertFalse(save.isActivated());

        pickPicture(profile, profile.findViewById(R.id.mProfileIconLayout), 0xffcc3333);
        crop(profile, 0xff3333cc);
        waitUntil(save::isActivated);
        pickPicture(profile, profile.findViewById(R.id.mProfileQrLayout), 0xff33cc33);
        crop(profile, 0xff000000);
        waitUntil(() -> server.store().upload("u2-usericon.png") != null);
        // Lets pending upload work settle before the name screen is opened.
        AppHost.pass(500);

        ChangeNameActivity change = typeName(profile, "周老师助教");
        // The counter shows typed length over the limit: the five characters typed give 5/10.
        assertEquals("5/10", ((TextView) change.findViewById(R.id.mChangeNameNumber)).getText().toString());
        change.findViewById(R.id.mChangeNameSave).performClick();
        // A saved name comes back with result code 18, which answer then delivers to the profile.
        assertEquals(18, shadowOf(change).getResultCode());
        answer(profile, change);
        assertEquals("周老师助教", ((TextView) profile.findViewById(R.id.mProfileName)).getText().toString());
        chooseSex(profile, R.id.mProfileSexFemaleLayout);
        assertEquals("女", ((TextView) profile.findViewById(R.id.mProfileSex)).getText().toString());

        save.performClick();
        waitUntil(profile::isFinishing);
        assertEquals(14, shadowOf(profile).getResultCode());
        Seed.User stored = server.store().user(90002);
        assertEquals("周老师助教", stored.name);
        // The female row is stored as sex 2.
        assertEquals(2, stored.sex);
        assertEquals(server.origin() + "/files/u1-usericon.png", stored.headimgurl);
        assertEquals(server.origin() + "/files/u2-usericon.png", stored.qrUrl);
        assertTrue(server.store().upload("u1-usericon.png").length > 0);
        // Reads back the user kept on the device, so the save is shown to update the local copy as
        // well as the server.
        Userinfo kept = Userinfo.initBySharedPreference();
        assertEquals("周老师助教", kept.getName());
        assertEquals(stored.headimgurl, kept.getHeadimgurl());

        // Handing the profile's result to the main screen is what refreshes the header name.
        answer(main, profile);
        assertEquals("周老师助教", ((TextView) main.findViewById(R.id.mMineUserName)).getText().toString());
    }

    /**
     * The text and arrow views of the name and sex rows must act like their rows: the name ones
     * start request 17, the sex ones show a popup that its cancel row closes.
     */
    @Test
    public void nameAndSexTextsAndArrowsOpenTheirChoices() {
        ProfileActivity profile = openProfile(10001);
        for (int id : new int[]{R.id.mProfileName, R.id.mProfileNameArrow}) {
            profile.findViewById(id).performClick();
            assertEquals(17, shadowOf(profile).getNextStartedActivityForResult().requestCode); // the latest, taken off
        }
        for (int id : new int[]{R.id.mProfileSex, R.id.mProfileSexArrow}) {
            profile.findViewById(id).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup != null && popup.isShowing());
            popup.getContentView().findViewById(R.id.mProfileSexCancelLayout).performClick();
            assertFalse(popup.isShowing());
        }
    }

    /**
     * A crop answered with RESULT_CANCELED must not upload: the avatar crop yields u1, and after
     * the cancelled QR crop no u2 appears.
     */
    @Test
    public void aCancelledCropUploadsNothing() throws Exception {
        ProfileActivity profile = openProfile(90002);
        pickPicture(profile, profile.findViewById(R.id.mProfileIconLayout), 0xffcc3333);
        crop(profile, 0xff3333cc);
        waitUntil(() -> server.store().upload("u1-usericon.png") != null);
        pickPicture(profile, profile.findViewById(R.id.mProfileQrLayout), 0xff33cc33);
        // Taking the crop request off the queue gives the intent to answer; 16 is the code the
        // crop step is expected to use.
        ShadowActivity.IntentForResult cropping = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(16, cropping.requestCode);
        shadowOf(profile).receiveResult(cropping.intent, Activity.RESULT_CANCELED, null);
        // Waits long enough that an upload started despite the cancel would have reached the
        // store.
        AppHost.pass(1000);
        assertNull(server.store().upload("u2-usericon.png"));
    }

    /**
     * User 10012 meets each refusal in turn: saving with no change, a name screen that keeps ten
     * characters and won't save an empty name, saving without a sex, and a save the server can't
     * take.
     */
    @Test
    public void unchangedSexlessOrFailedSaveToastsAndNamesKeepTenCharacters() {
        ProfileActivity profile = openProfile(10012); // a student without sex
        assertEquals(View.GONE, profile.findViewById(R.id.mProfileQrLayout).getVisibility());
        profile.findViewById(R.id.mHeaderRight).performClick();
        assertEquals(profile.getString(R.string.setting_profile_nochange_note), ShadowToast.getTextOfLatestToast());

        ChangeNameActivity change = typeName(profile, "");
        TextView counter = change.findViewById(R.id.mChangeNameNumber);
        EditText input = change.findViewById(R.id.mChangeNameInput);
        input.setText("一二三四五六七八九十十一十二");
        // Fourteen characters are typed and only the first ten kept, so the limit is applied while
        // typing, not on save.
        assertEquals("一二三四五六七八九十", input.getText().toString());
        assertEquals("10/10", counter.getText().toString());
        change.findViewById(R.id.mChangeNameClear).performClick();
        assertEquals("", input.getText().toString());
        change.findViewById(R.id.mChangeNameSave).performClick();
        // An empty name is refused and the screen stays open.
        assertFalse(change.isFinishing());
        input.setText("笑笑同学");
        change.findViewById(R.id.mChangeNameSave).performClick();
        answer(profile, change);

        profile.findViewById(R.id.mHeaderRight).performClick();
        // The name now differs, so the save passes the no-change check but stops on the missing
        // sex.
        assertEquals(profile.getString(R.string.setting_profile_sex_note), ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());

        chooseSex(profile, R.id.mProfileSexMaleLayout);
        server.stop(); // the save fails: a toast, the page stays for a retry
        profile.findViewById(R.id.mHeaderRight).performClick();
        waitUntil(() -> profile.getString(R.string.change_fail_note).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());
        // The stored name is unchanged because the failed save never reached the server.
        assertEquals("笑笑", server.store().user(10012).name);
    }
}
