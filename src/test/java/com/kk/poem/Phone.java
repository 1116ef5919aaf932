/*
 * Test helpers that stand in for the device under Robolectric. They mount a shadow SD card with a
 * chosen amount of free space, reset the app's static flags and database between tests, and
 * advance the main looper while background threads finish. start chains these into a launch that
 * is already past the first-launch guide. next, view and clickDialogButton follow the screens and
 * controls the app opens, looking ids up by resource name.
 */
package com.kk.poem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kk.poem.activity.MainActivity;
import com.kk.poem.activity.PoemListFragment;
import com.kk.poem.activity.SplashActivity;
import com.kk.poem.data.db.PoemDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The phone's part for the tests and the start: the SD card, the loopers, the screens the app opens.
 */
public class Phone {
    /**
     * One gibibyte: 2^30 = 1073741824 bytes.
     */
    public static final long GIB = 1L << 30;

    /** Mounts the SD card with the given free space. */
    public static void mountSdCard(long freeBytes) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ShadowStatFs counts 4096-byte blocks, so e.g. GIB gives 262144 blocks. Any remainder
        // below 4096 is dropped, and the int cast limits sizes to under 8 TiB.
        int blocks = (int) (freeBytes / 4096);
        // The total, free and available block counts are all set to the same number.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    /** A new process: the app's statics as after a start, and no database open. */
    public static void reset() throws Exception {
        // Closes the shared database so that no open connection carries over from the previous
        // test.
        PoemDatabase.getInstance().close();
        // Each named private static boolean is forced to false by reflection.
        setStatic(SplashActivity.class, "sSkipSplash");
        setStatic(PoemListFragment.class, "headerInflated");
        setStatic(PoemListFragment.class, "wasPaused");
    }

    private static void setStatic(Class<?> cls, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, and throws
        // NoSuchFieldException when the name is absent, which fails the test.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, false);
    }

    /** Runs the main looper for a second of app time while background work ends. */
    public static void settle() throws InterruptedException {
        // Twenty rounds each advance the looper clock by 50 ms and also sleep 50 ms of real time.
        // Together that is one second, and work on other threads gets time to post results that
        // the next round then runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Launches SplashActivity after the guide was seen and enters the poem list. */
    public static ActivityController<MainActivity> start() throws Exception {
        mountSdCard(GIB);
        // Writing isFirst as false to the "share" preferences makes the launch skip the guide;
        // LaunchTest's launch helper sets the same flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit().putBoolean("isFirst", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        // MainActivity is built from the intent the splash started, so it receives the same
        // extras.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        settle();
        return main;
    }

    /** Starts the activity that from started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component name, so the caller's type T must match it
        // or a ClassCastException follows where the result is used.
        T next = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        settle();
        return next;
    }

    /** The activity that shows the view. */
    public static Activity activityOf(View view) {
        Context context = view.getContext();
        // A view may hold a ContextWrapper, such as a themed context. Base contexts are unwrapped
        // until the first Activity is reached.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String idName) {
        // getIdentifier gives 0 for an unknown name, and no view then matches, so a wrong name
        // returns null, which RunApp reports.
        return (T) activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    public static String string(String name) {
        // Resolves a string by name in the com.kk.poem package, so tests compare against the same
        // text the app shows.
        return RuntimeEnvironment.getApplication().getString(
                RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "string", "com.kk.poem"));
    }

    /** Taps the index-th button of the latest PopupDialog. */
    public static void clickDialogButton(int index) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reaches PopupDialog's button column as the first child of the content frame, which is
        // where setContentView puts it.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(index).performClick();
        settle();
    }
}
