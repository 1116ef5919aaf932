/*
 * Drives the app from launch without assertions and prints what each screen shows. follow settles
 * the looper, dumps the visible texts of the current window and moves on to any activity it
 * started. It repeats this until a screen stays, so hand-offs such as splash to main are followed.
 * The run then taps each id named in the clicks property and follows again. It stops early, with a
 * message, when a named view is missing on the current screen.
 */
package com.kk.poem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.poem.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import packageserver.PackageServer;

/**
 * The start: not a test, excluded from the normal run. It plays the phone (an SD card that is
 * mounted with 1 GiB free, the package server of stubs/ on 127.0.0.1:8765), launches
 * SplashActivity, follows the screens the app opens and prints the text of each. On the first
 * launch the guide shows, so by default it taps its enter button; -Dclicks=a,b taps other views
 * by id name, in order.
 *   mvn -q test -Dtest=RunApp [-Dclicks=splash_enter_btn,toSearch_btn]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Phone.mountSdCard(Phone.GIB);
        // Serves stubs/packages on port 8765 before the launch, so downloads started by clicks
        // have a server to fetch from.
        PackageServer.start(8765, new File("stubs/packages"));

        Activity current = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Names are trimmed, so "a, b" also works. When the property is not set, only
        // splash_enter_btn is tapped.
        for (String name : System.getProperty("clicks", "splash_enter_btn").split(",")) {
            View v = Phone.view(current, name.trim());
            if (v == null) {
                System.out.println("!! no view with id '" + name + "' on " + current.getClass().getSimpleName());
                return;
            }
            System.out.println(">> click " + name);
            v.performClick();
            current = follow(current);
        }
    }

    /** Lets the app settle, prints the screen, and goes on to each screen that it starts. */
    private static Activity follow(Activity current) throws Exception {
        while (true) {
            Phone.settle();
            System.out.println("=== " + current.getClass().getSimpleName() + " ===");
            dump(current.getWindow().getDecorView());
            // peek leaves the intent in the queue, so Phone.next can still take it with
            // getNextStartedActivity.
            Intent next = shadowOf(current).peekNextStartedActivity();
            if (next == null) {
                return current;
            }
            current = Phone.next(current);
        }
    }

    private static void dump(View v) {
        // A hidden view's children are skipped as well, because the return comes before the
        // recursion.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and clickable texts are printed in brackets to mark them as
        // tappable.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            CharSequence t = ((TextView) v).getText();
            System.out.println(v.isClickable() ? "[" + t + "]" : t.toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
