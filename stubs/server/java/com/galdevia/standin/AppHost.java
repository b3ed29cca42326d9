package com.galdevia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.galdevia.cn.GuideActivity;
import com.galdevia.cn.MainActivity;
import com.galdevia.cn.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Host side of the app under Robolectric (the host program here): launches MainActivity as a user
 * would, plays the first-install guide, waits for the stand-in server's replies and saves screens.
 * Used by the README's start (AppStart) and by the tests.
 */
public final class AppHost {
    private AppHost() {
    }

    /** The port of the app's api_base_url setting, where the stand-in server must listen. */
    public static int apiPort() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
    }

    /** Runs the main looper until the condition holds; replies arrive on OkHttp threads. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets real time pass while the main looper keeps running. */
    public static void pass(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches MainActivity; on a first install plays the guide's start button (result 23). */
    public static ActivityController<MainActivity> launchMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity shadow = shadowOf(main.get());
        ShadowActivity.IntentForResult guide = shadow.getNextStartedActivityForResult();
        if (guide != null && guide.requestCode == 22) {
            ActivityController<GuideActivity> guideController = Robolectric.buildActivity(GuideActivity.class, guide.intent).setup();
            guideController.get().findViewById(R.id.mGuideStart).performClick();
            ShadowActivity guideShadow = shadowOf(guideController.get());
            shadow.receiveResult(guide.intent, guideShadow.getResultCode(), guideShadow.getResultIntent());
            guideController.pause().stop().destroy();
        }
        return main;
    }

    /** Draws the activity's window into a PNG (under @GraphicsMode NATIVE it shows the real layout). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
