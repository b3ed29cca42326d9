/*
 * Checks how MainActivity starts. On first install it starts the guide for result and later
 * launches skip it; closing the guide with result 0 finishes the app. After launch, the start
 * overlay hides once its three animations are loaded, and the jingle plays. field reads private
 * members through reflection so the last test can reach the SoundPool.
 */
package com.galdevia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galdevia.standin.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J1, J2: first-install guide, main screen init, start overlay and jingle. */
public class MainStartTest extends AppTest {

    @Test
    public void firstInstallShowsGuideThenMainScreenAndNextLaunchSkipsIt() {
        ActivityController<MainActivity> first = launchMain();
        RecyclerView courses = first.get().findViewById(R.id.mHomeCourseListView);
        // More than ten course items means the home data has loaded before this first launch is
        // closed.
        waitUntil(() -> courses.getAdapter().getItemCount() > 10);
        first.pause().stop().destroy();

        // Built directly instead of through launchMain, so any start of the guide would still be
        // waiting; there must be none.
        ActivityController<MainActivity> second = track(Robolectric.buildActivity(MainActivity.class).setup());
        assertNull(shadowOf(second.get()).getNextStartedActivityForResult());
        assertTrue(second.get().findViewById(R.id.mContentPager).isShown());
    }

    @Test
    public void guideBackClosesTheApp() {
        ActivityController<MainActivity> main = track(Robolectric.buildActivity(MainActivity.class).setup());
        // Answers the guide's intent with result 0, as if it were left with back.
        shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivityForResult().intent, 0, null);
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void startOverlayHidesAfterThreeAndAHalfSecondsAndTheJinglePlays() {
        AppHost.pass(3600); // earlier launches' start threads post to the shared dispatcher
        ActivityController<MainActivity> main = launchMain();
        View overlay = main.get().findViewById(R.id.mMainStartAnim);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        LottieAnimationView left = main.get().findViewById(R.id.mMainAnimLeft);
        LottieAnimationView mid = main.get().findViewById(R.id.mMainAnimMid);
        LottieAnimationView right = main.get().findViewById(R.id.mMainAnimRight);
        // All three animations must have their compositions loaded before the overlay is checked.
        waitUntil(() -> left.getComposition() != null && mid.getComposition() != null && right.getComposition() != null);
        waitUntil(() -> overlay.getVisibility() == View.GONE);
        // Reaches MainActivity's soundController, then its soundPool, to check that the jingle
        // resource was played.
        assertTrue(shadowOf((SoundPool) field(field(main.get(), "soundController"), "soundPool")).wasResourcePlayed(R.raw.free));
    }

    /**
     * Looks only at fields declared on the owner's own runtime class, so an inherited field fails
     * with an AssertionError.
     */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
