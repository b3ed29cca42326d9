/*
 * Tests the update dialog and package download in MainActivity, its public calls (image gallery,
 * push id binding and permission checks), and SampleActivity's chain of Lottie animations. Several
 * tests change the server's update reply before launching by reaching the store's private seed
 * field with reflection, setting the force flag, the change list or the package file name. The
 * download tests wait for the progress layout to close and then read the started intents: a
 * settings request for unknown sources with request 54 and, after its OK result, an install intent
 * through the file provider. The permission part checks the request codes used, 49 and 51, and
 * which pages toast on a refusal.
 */
package com.galdevia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.galdevia.cn.home.AppUpdateManager;
import com.galdevia.cn.test.SampleActivity;
import com.galdevia.cn.util.GlobalStatus;
import com.galdevia.standin.AppHost;
import com.galdevia.standin.Seed;
import com.galdevia.standin.StandInServer;
import com.galdevia.standin.Store;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J11 app update, J24 the ParentInterface public calls, J25 the sample screen. */
public class UpdateAndPublicCallsTest extends AppTest {

    @Test
    public void updateDownloadsWithProgressThenAsksForUnknownSourcesAndInstalls() {
        // The update dialog shows on its own once the launch's update reply arrives.
        MainActivity main = start().get();
        View dialog = main.findViewById(R.id.mMainUpdateLayout);
        waitUntil(() -> dialog.getVisibility() == View.VISIBLE);
        ListView changes = main.findViewById(R.id.mMainUpdateContent);
        // The seeded reply lists three changes, one row each.
        assertEquals(3, changes.getAdapter().getCount());
        View row = changes.getAdapter().getView(0, null, changes);
        assertEquals("课程列表加载更快", ((TextView) row.findViewById(R.id.mMainUpdateItemContent)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mMainUpdateClose).getVisibility());

        // Tapping update swaps the dialog for the progress layout and starts the download.
        main.findViewById(R.id.mMainUpdate).performClick();
        View progress = main.findViewById(R.id.mMainProgressLayout);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, dialog.getVisibility());
        // Back during the download does not finish the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The unknown-sources request is started only after the download completes, so it marks
        // the end of the download.
        waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertEquals(100, ((ProgressBar) main.findViewById(R.id.mMainDownloadBar)).getProgress());
        assertEquals(View.GONE, progress.getVisibility());
        File apk = new File(AppUpdateManager.getInstance().getFileDownloadPath(main));
        // The saved file has the same length as the package file on the server.
        assertEquals(new File(server.store().dataDir(), "apk/galdevia-2.apk").length(), apk.length());
        // The manager now reports version 2, taken from the update reply.
        assertEquals(2, AppUpdateManager.getInstance().getAppVersion());

        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(54, ask.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
        assertEquals("package:com.galdevia.cn", ask.intent.getDataString());
        // An OK from the settings page leads straight to the install intent.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.galdevia.cn.fileProvider/apk_external/galdevia.apk", install.getDataString());
        // The read grant lets the installer open the content URI of the package.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aForcedUpdateShownAgainListsTheChangesOfTheNewReply() throws Exception {
        // The seed is private to Store, so it is reached by reflection; changes to it shape the
        // server's next update reply.
        Field seed = Store.class.getDeclaredField("seed");
        seed.setAccessible(true);
        Seed.Update update = ((Seed) seed.get(server.store())).update;
        // The force flag is set before launch so the very first reply is a forced one.
        update.force = 1;
        MainActivity main = start().get();
        ListView changes = main.findViewById(R.id.mMainUpdateContent);
        // Waiting on both counts makes sure the list has laid out all three rows, not only got the
        // data.
        waitUntil(() -> changes.getCount() == 3 && changes.getChildCount() == 3);

        // The next reply carries a single change.
        update.changes = new ArrayList<>(List.of("修复登录问题"));
        main.findViewById(R.id.mMainNetRefresh).performClick();   // the home page reloads; the dialog shows again
        waitUntil(() -> changes.getAdapter().getCount() == 1);
        // After one more layout pass the list shows one child, with no row left from the first
        // reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, changes.getCount());
        assertEquals(1, changes.getChildCount());
    }

    @Test
    public void updateDialogOnceADayUnlessForcedAndCloseHidesIt() throws Exception {
        ActivityController<MainActivity> first = start();
        View dialog = first.get().findViewById(R.id.mMainUpdateLayout);
        waitUntil(() -> dialog.getVisibility() == View.VISIBLE);
        // Close hides the dialog, and back then finishes the activity since nothing else is open.
        first.get().findViewById(R.id.mMainUpdateClose).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        first.get().onBackPressed();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        ActivityController<MainActivity> second = start();
        // Home is awaited first so the update reply has had time to land before the dialog is
        // checked as hidden.
        waitForHome(second.get());
        assertEquals(View.GONE, second.get().findViewById(R.id.mMainUpdateLayout).getVisibility());
        second.pause().stop().destroy();

        Field seed = Store.class.getDeclaredField("seed");
        seed.setAccessible(true);
        ((Seed) seed.get(server.store())).update.force = 1;
        // A forced reply shows the dialog again the same day, and with no close button.
        MainActivity forced = start().get();
        waitUntil(() -> forced.findViewById(R.id.mMainUpdateLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, forced.findViewById(R.id.mMainUpdateClose).getVisibility());
    }

    @Test
    public void failedDownloadHidesTheProgress() {
        MainActivity main = start().get();
        waitUntil(() -> main.findViewById(R.id.mMainUpdateLayout).getVisibility() == View.VISIBLE);
        // The server is stopped after the dialog is up, so only the download request fails.
        server.stop();
        main.findViewById(R.id.mMainUpdate).performClick();
        View progress = main.findViewById(R.id.mMainProgressLayout);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil(() -> progress.getVisibility() == View.GONE);
        // A failed download starts no unknown-sources request.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // A new server is started on the same port and put back in the server field.
        server = StandInServer.start(AppHost.apiPort());
    }

    @Test
    public void downloadAnsweredWithAnErrorStatusFailsAndSavesNothing() throws Exception {
        Field seed = Store.class.getDeclaredField("seed");
        seed.setAccessible(true);
        ((Seed) seed.get(server.store())).update.file = "missing.apk"; // the package URL answers 404
        MainActivity main = start().get();
        waitUntil(() -> main.findViewById(R.id.mMainUpdateLayout).getVisibility() == View.VISIBLE);
        // The package URL now answers 404 to this download.
        main.findViewById(R.id.mMainUpdate).performClick();
        View progress = main.findViewById(R.id.mMainProgressLayout);
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Nothing is left at the download path after an error status.
        assertFalse(new File(AppUpdateManager.getInstance().getFileDownloadPath(main)).exists());
    }

    @Test
    public void publicCallsGalleryPushIdAndPermissions() {
        loginAs(10001);
        MainActivity main = start().get();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server.origin() + "/static/book1.png",
                server.origin() + "/static/book2.png", server.origin() + "/static/book3.png"));
        View gallery = main.findViewById(R.id.mMainGaleryLayout);
        TextView pos = main.findViewById(R.id.mGalleryPos);
        // showImagePager opens at the given index, and the counter counts from one, so index 1 of
        // three shows 2/3.
        main.showImagePager(urls, 1);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals("2/3", pos.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager pager = main.findViewById(R.id.mMainGallery);
        // Tapping a picture's layout closes the gallery.
        pager.getChildAt(0).findViewById(R.id.mMainPicLayout).performClick();
        assertEquals(View.GONE, gallery.getVisibility());
        main.showImagePager(urls, 0);
        assertEquals("1/3", pos.getText().toString());
        // Back closes an open gallery instead of finishing the activity.
        main.onBackPressed();
        assertEquals(View.GONE, gallery.getVisibility());
        assertFalse(main.isFinishing());

        GlobalStatus.mPushId = "push-42";
        // bindPushId sends GlobalStatus.mPushId for the logged-in user; the store records it on
        // user 10001.
        main.bindPushId();
        waitUntil(() -> "push-42".equals(server.store().user(10001).pushId));

        // With neither permission held the check returns false and asks for camera and audio with
        // request 49.
        assertFalse(main.checkAndApplyPermission(49));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(49, asked.requestCode);
        assertEquals("[android.permission.CAMERA, android.permission.RECORD_AUDIO]", Arrays.toString(asked.requestedPermissions));
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        main.onRequestPermissionsResult(49, asked.requestedPermissions, denied); // the home page is shown
        assertEquals(main.getString(R.string.home_permission_note), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        main.findViewById(R.id.mHmRankLayout).performClick();
        main.onRequestPermissionsResult(49, asked.requestedPermissions, denied); // the rank page has no use for it
        assertNull(ShadowToast.getLatestToast());

        // With false the last recorded request stays at code 49, while true makes a calendar
        // request with code 51.
        assertFalse(main.checkCalendarPermission(false));
        assertEquals(49, shadowOf(main).getLastRequestedPermission().requestCode);
        assertFalse(main.checkCalendarPermission(true));
        asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(51, asked.requestCode);
        assertEquals("[android.permission.WRITE_CALENDAR, android.permission.READ_CALENDAR]", Arrays.toString(asked.requestedPermissions));
        // After these grants both checks return true, though READ_CALENDAR is not among them.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_CALENDAR);
        assertTrue(main.checkAndApplyPermission(49));
        assertTrue(main.checkCalendarPermission(false));
    }

    @Test
    public void sampleStartPlaysLeftCyclesTheFirstViewAndChainsMidAndRight() {
        SampleActivity sample = open(SampleActivity.class, new Intent()).get();
        LottieAnimationView first = sample.findViewById(R.id.animation_view1);
        LottieAnimationView left = sample.findViewById(R.id.animationLeft);
        LottieAnimationView mid = sample.findViewById(R.id.animationMid);
        LottieAnimationView right = sample.findViewById(R.id.animationRight);
        // The three chained views must have loaded their compositions before the start button can
        // play them.
        waitUntil(() -> left.getComposition() != null && mid.getComposition() != null && right.getComposition() != null);

        List<String> played = new ArrayList<>();
        // Each listener adds the view's name on every start, repeats included, so the order of
        // starts can be compared.
        record(left, "left", played);
        record(mid, "mid", played);
        record(right, "right", played);

        sample.findViewById(R.id.mSampleStart).performClick();
        assertTrue(left.isAnimating());
        // The start tap plays only the left view; mid and right wait their turn.
        assertFalse(mid.isAnimating() || right.isAnimating());
        waitUntil(() -> played.size() == 3 && !right.isAnimating());
        assertEquals("[left, mid, right]", played.toString()); // each started by the end of the one before
        waitUntil(() -> String.valueOf(first.getComposition()).contains("intro shape")); // the layer of raw/intro.json

        sample.findViewById(R.id.mSampleStart).performClick();
        waitUntil(() -> String.valueOf(first.getComposition()).contains("share shape")); // the next file, raw/share.json
        waitUntil(() -> played.size() == 6 && !right.isAnimating());
        // A second run plays the same chain again in the same order.
        assertEquals("[left, mid, right, left, mid, right]", played.toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Launches the app and lets its first frame be drawn. */
    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> main = launchMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    private void waitForHome(MainActivity main) {
        // More than ten course rows mark home as loaded, and 300 ms more lets the other launch
        // replies, such as the update reply, land.
        androidx.recyclerview.widget.RecyclerView courses = main.findViewById(R.id.mHomeCourseListView);
        waitUntil(() -> courses.getAdapter().getItemCount() > 10);
        AppHost.pass(300);
    }

    private static void record(LottieAnimationView view, String name, List<String> played) {
        view.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                played.add(name);
            }
        });
    }
}
