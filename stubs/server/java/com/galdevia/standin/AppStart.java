package com.galdevia.standin;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galdevia.cn.MainActivity;
import com.galdevia.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the stand-in server up, MainActivity launched under Robolectric (the host)
 * as on a first install, then a second launch; each screen saved as a PNG whose path is printed.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(AppHost.apiPort());
        try {
            ActivityController<MainActivity> first = AppHost.launchMain();
            RecyclerView courses = first.get().findViewById(R.id.mHomeCourseListView);
            AppHost.waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() > 3, 20000);
            AppHost.pass(4000);
            System.out.println("START first launch (after the guide): " + AppHost.screenshot(first.get(), "start-first"));
            first.pause().stop().destroy();

            ActivityController<MainActivity> second = AppHost.launchMain();
            for (int id : new int[]{R.id.mMainAnimLeft, R.id.mMainAnimMid, R.id.mMainAnimRight}) {
                LottieAnimationView placeholder = second.get().findViewById(id);
                AppHost.waitUntil(() -> placeholder.getComposition() != null, 3000);
            }
            System.out.println("START second launch, start overlay: " + AppHost.screenshot(second.get(), "start-second-overlay"));
            AppHost.pass(4000);
            System.out.println("START second launch (no guide): " + AppHost.screenshot(second.get(), "start-second"));
            second.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }
}
