package com.galdevia.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galdevia.standin.AppHost;
import com.galdevia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Base of the job tests: a fresh stand-in server per test and every started screen closed after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws ReflectiveOperationException {
        wakeEventBus();
        server = StandInServer.start(AppHost.apiPort());
    }

    /**
     * The looper reset between tests drops a wake-up message that EventBus's main-thread poster may have
     * sent, and the poster then waits for it forever: send it another one.
     */
    private static void wakeEventBus() throws ReflectiveOperationException {
        java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("mainThreadPoster");
        f.setAccessible(true);
        android.os.Handler poster = (android.os.Handler) f.get(org.greenrobot.eventbus.EventBus.getDefault());
        poster.sendMessage(poster.obtainMessage());
    }

    @After
    public void closeAll() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> c = screens.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        server.stop();
    }

    protected ActivityController<MainActivity> launchMain() {
        return track(AppHost.launchMain());
    }

    protected <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return track(Robolectric.buildActivity(type, intent).setup());
    }

    /** Opens the screen the given activity started last for a result, as the system would. */
    protected <T extends Activity> ActivityController<T> openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        return open(type, intent);
    }

    protected <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        screens.add(controller);
        return controller;
    }

    protected void waitUntil(java.util.function.BooleanSupplier condition) {
        AppHost.waitUntil(condition, 10000);
    }
}
