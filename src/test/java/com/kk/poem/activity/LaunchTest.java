/*
 * Tests SplashActivity's start-up. The cases cover copying the poem database to the SD card with a
 * progress bar, and replacing a stored database only when its version is older. They also cover
 * the prompt and reason shown for each failed load, the first-launch guide, and the update dialog
 * that online parameters switch on. Each test begins with Phone.reset and sets up the SD card
 * itself. launch writes the isFirst flag and builds the activity, and entered reads which activity
 * was started, if any.
 */
package com.kk.poem.activity;

import static com.kk.poem.Phone.string;
import static com.kk.poem.Phone.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kk.poem.Phone;
import com.kk.poem.data.db.PoemDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The shared database singleton, read here for its version and file location.
     */
    private final PoemDatabase db = PoemDatabase.getInstance();

    @Before
    public void setUp() throws Exception {
        Phone.reset();
    }

    private SplashActivity launch(boolean firstLaunch) {
        // The isFirst flag in the "share" preferences decides whether the guide shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit().putBoolean("isFirst", firstLaunch).commit();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static String entered(SplashActivity splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // null means the splash stayed, as after a failed load or on the guide before its tap.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstInstallCopiesTheDatabaseWithProgressAndLaterLaunchesSkipTheSplash() throws Exception {
        Phone.mountSdCard(Phone.GIB);
        SplashActivity splash;
        View progress;
        // AssetManager.open locks the asset manager, so the copy waits after showing the progress.
        synchronized (RuntimeEnvironment.getApplication().getAssets()) {
            splash = launch(false);
            progress = view(splash, "splash_progress");
            // Polls up to 100 times, 10 ms apart, idling the main looper so that the posted
            // display of the progress bar can run.
            for (int i = 0; i < 100 && progress.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals(View.VISIBLE, progress.getVisibility());
        Phone.settle();
        // Version 2 is expected from the database bundled as an asset.
        assertEquals(2, db.getVersion());
        assertEquals(MainActivity.class.getName(), entered(splash));
        assertTrue(splash.isFinishing());

        // A second launch in the same process enters MainActivity straight away, with no settle
        // needed.
        SplashActivity again = launch(false);
        assertEquals(MainActivity.class.getName(), entered(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void storedDatabaseIsReplacedOnlyWhenOlderThanTheAsset() throws Exception {
        Phone.mountSdCard(Phone.GIB);
        File file = new File(db.getDirectory() + db.getFileName());
        // A stored version 1 is older than the asset's version 2, so this launch must replace it.
        storeDatabase(file, 1);
        launch(false);
        Phone.settle();
        assertEquals(2, db.getVersion());

        // The reset closes the database, so the second launch checks the stored file again.
        Phone.reset();
        storeDatabase(file, 2);
        // A fixed, old modification time reveals whether the file was rewritten: the same time
        // after the launch means the stored version-2 copy was kept.
        file.setLastModified(1000000L);
        long stored = file.lastModified();
        launch(false);
        Phone.settle();
        assertEquals(stored, file.lastModified());
    }

    private static void storeDatabase(File file, int version) {
        // Deleting first gives a fresh file whose only content is the version that is set.
        file.delete();
        SQLiteDatabase stored = SQLiteDatabase.openOrCreateDatabase(file, null);
        stored.setVersion(version);
        stored.close();
    }

    @Test
    public void failedLoadsShowWhyAndLetBackLeave() throws Exception {
        // No SD card, on the guide of the first launch.
        SplashActivity splash = launch(true);
        Phone.settle();
        // Without a mounted card the open fails, and the reason shown is splash_sdcard_notfound.
        assertFailure(splash, "splash_open_failed", "splash_sdcard_notfound");
        // After a failure, back finishes the splash; on the guide before a good load it does not.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());

        // 32 MiB free (32 << 20 = 33554432 bytes) is too little, and this is reported as a full
        // card.
        Phone.mountSdCard(32L << 20);
        assertFailure(launch(false), "splash_update_failed", "splash_sdcard_full");

        // The app's folder can't be made, so the copy fails.
        Phone.mountSdCard(Phone.GIB);
        // A plain file named kkpoem sits where the folder should be, which keeps the folder from
        // being created.
        File dir = new File(Environment.getExternalStorageDirectory(), "kkpoem");
        dir.delete();
        dir.createNewFile();
        assertFailure(launch(false), "splash_update_failed", "splash_sdcard_reboot");
    }

    private static void assertFailure(SplashActivity splash, String prompt, String reason) throws Exception {
        // Settles first so that the background load has posted its result.
        Phone.settle();
        assertEquals(string(prompt), ((TextView) view(splash, "splash_prompt_tv")).getText().toString());
        assertEquals(string(reason), ((TextView) view(splash, "splash_reason_tv")).getText().toString());
        assertNull(entered(splash));
    }

    @Test
    public void firstLaunchShowsTheGuideOnceWhichEntersOnTapAfterAGoodLoad() throws Exception {
        Phone.mountSdCard(Phone.GIB);
        // No isFirst flag is written here, so the guide shows as it would on a fresh install.
        SplashActivity guide = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Phone.settle();
        assertEquals(View.VISIBLE, view(guide, "splash_guide_tv").getVisibility());
        assertNull(entered(guide));
        // Back is ignored on the guide.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        // Only the tap enters MainActivity, even after a good load.
        view(guide, "splash_enter_btn").performClick();
        assertEquals(MainActivity.class.getName(), entered(guide));

        // After the reset, a new launch no longer shows the guide, because having seen it is
        // remembered.
        Phone.reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, view(splash, "splash_guide_tv").getVisibility());
    }

    @Test
    public void onlineParameterTurnsOnTheUpdateCheckWhoseDialogReportsTheChoice() throws Exception {
        Phone.mountSdCard(Phone.GIB);
        launch(false);
        Phone.settle();
        // Without online parameters no update dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Phone.reset();
        // Setting open_umeng_upgrade to on and update_version_code to 2 in the umeng_online_config
        // preferences turns the update check on.
        RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_config", 0).edit()
                .putString("open_umeng_upgrade", "on").putString("update_version_code", "2").commit();
        launch(false);
        Phone.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL };
        String[] choices = { "update", "cancel", "ignore" };
        // The positive, negative and neutral buttons must each log their choice (update, cancel
        // and ignore) as the latest KKPOEM_MainActivity log line.
        for (int i = 0; i < buttons.length; i++) {
            dialog.getButton(buttons[i]).performClick();
            Phone.settle();
            java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("KKPOEM_MainActivity");
            assertEquals("UpdateChoose: User chooses " + choices[i], logs.get(logs.size() - 1).msg);
        }
    }
}
