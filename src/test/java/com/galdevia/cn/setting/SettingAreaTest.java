package com.galdevia.cn.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.galdevia.cn.AppTest;
import com.galdevia.cn.MainActivity;
import com.galdevia.cn.R;
import com.galdevia.standin.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The settings area's tests: a seeded user logged in as the app stores it, the way to the settings screen, the gallery. */
public abstract class SettingAreaTest extends AppTest {
    protected MainActivity main;

    /** Stores the seeded user as a login does (Userinfo.store), then starts the app on the mine page. */
    protected MainActivity launchLoggedIn(long uid) {
        loginAs(uid);
        main = launchMain().get();
        AppHost.pass(600);
        main.findViewById(R.id.mHmMineLayout).performClick();
        return main;
    }

    /** The mine page's gear: the settings screen, started for request 19. */
    protected SettingActivity openSettings(long uid) {
        launchLoggedIn(uid).findViewById(R.id.mMineHeaderSetting).performClick();
        assertEquals(19, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        return openStarted(main, SettingActivity.class).get();
    }

    /** Hands the result of a screen started for a result back to the screen that started it, as the system does. */
    protected void answer(Activity from, Activity started) {
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Taps a row and opens the screen it started. */
    protected <T extends Activity> T tapAndOpen(Activity from, int viewId, Class<T> type) {
        return tapAndOpen(from, from.findViewById(viewId), type);
    }

    protected <T extends Activity> T tapAndOpen(Activity from, View tap, Class<T> type) {
        tap.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next).get();
    }

    /**
     * Taps the view that adds a picture and plays the system: the permission dialog (the user allows,
     * request 52) and the gallery, whose pick answers with a media-store Uri of a picture this test made.
     */
    protected void pickPicture(Activity screen, View tap, int color) throws IOException {
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        boolean ask = screen.checkSelfPermission(read) != PackageManager.PERMISSION_GRANTED;
        tap.performClick();
        if (ask) {
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            assertEquals(52, asked.requestCode);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            screen.onRequestPermissionsResult(52, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(15, pick.requestCode);
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.path = picture(new File(screen.getCacheDir(), "pick" + color + ".png"), color).getPath();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/" + (color & 0xff))));
    }

    /** Plays the system crop screen: writes the cropped picture to the EXTRA_OUTPUT file and answers OK. */
    protected void crop(Activity screen, int color) throws IOException {
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(16, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(out.getPath()), color);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    static File picture(File f, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The system's media store, as far as a gallery pick needs it: the file path of the picked picture. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
