package com.galdevia.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galdevia.cn.login.Userinfo;
import com.galdevia.cn.util.SharedController;
import com.galdevia.standin.AppHost;
import com.galdevia.standin.Seed;
import com.galdevia.standin.StandInServer;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Base of the job tests: a fresh stand-in server per test and every started screen closed after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    private HttpServer replacement;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws ReflectiveOperationException {
        // A fresh EventBus per test: a main-thread delivery still queued when Robolectric clears the
        // looper at the end of a test would otherwise stall the old bus's poster for good.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = StandInServer.start(AppHost.apiPort());
    }

    @After
    public void closeAll() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> c = screens.get(i);
            if (!c.get().isDestroyed()) {
                try {
                    c.pause().stop().destroy();
                } catch (IllegalArgumentException e) {
                    // Robolectric unregisters a receiver from every context at once, so WebChat's one
                    // receiver, registered by several screens as on a device, is gone for the later ones.
                    if (!String.valueOf(e.getMessage()).contains("Receiver not registered")) throw e;
                }
            }
        }
        server.stop();
        if (replacement != null) replacement.stop(0);
    }

    /** Stops the stand-in and lets handler answer every request on the API port instead, until the test ends. */
    protected void serveInstead(HttpHandler handler) throws IOException {
        server.stop();
        replacement = HttpServer.create(new InetSocketAddress("127.0.0.1", AppHost.apiPort()), 0);
        replacement.createContext("/", handler);
        replacement.start();
    }

    /** Stores a seeded user as a login leaves it (Userinfo.store sets login_flag); the next launch starts logged in. */
    protected Userinfo loginAs(long uid) {
        SharedController.getInstance().init(RuntimeEnvironment.getApplication());
        Seed.User u = server.store().user(uid);
        Userinfo info = new Userinfo(u.name, u.headimgurl, u.source, u.uid, u.phone, u.role, u.qrUrl);
        info.setSex(u.sex);
        info.store();
        return info;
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
