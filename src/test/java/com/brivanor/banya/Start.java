/*
 * Runs the app from its splash screen against the stub server and follows each started screen
 * until Home or until nothing more starts. Every screen reached is saved as a PNG under
 * target/screens and its class name recorded, then the names and the server log are printed.
 * Nothing is asserted; the loop only waits and moves on.
 */
package com.brivanor.banya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivanor.banya.ui.SplashActivity;

import banya.stubserver.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the backend replacement, then the app under Robolectric from its Application and launcher,
 * follows it to HomeActivity, writes a PNG of each screen under target/screens/ and prints what was shown.
 * Run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = Host.server();
        Host.prepare(RuntimeEnvironment.getApplication());
        File dir = new File("target/screens");
        List<String> shown = new ArrayList<>();
        // setup() carries the splash screen through resume so its start logic runs before the
        // first screenshot.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (activity != null) {
            // The screenshot is taken before Home's break, so Home is also saved.
            Host.shot(activity, dir);
            shown.add(activity.getClass().getSimpleName());
            if (activity instanceof HomeActivity) {
                break;
            }
            final Activity current = activity;
            // Up to six seconds are given for the screen to start another; the result is not
            // asserted.
            Host.idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null, 6000);
            Intent next = shadowOf(current).getNextStartedActivity();
            // When nothing started yet, another 4.5 seconds of idling allows for a delayed start
            // before giving up.
            if (next == null) {
                Host.idleFor(4500);
                next = shadowOf(current).getNextStartedActivity();
            }
            // The started intent is passed on so the new screen sees its extras; a null intent
            // ends the loop.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // A condition that never holds simply idles the looper for one second, letting the new
            // screen settle before its screenshot.
            Host.idleUntil(() -> false, 1000);
        }
        System.out.println("Screens shown (PNGs in " + dir.getAbsolutePath() + "): " + shown);
        System.out.println("Server log:");
        for (String line : server.log()) {
            System.out.println("  " + line);
        }
    }
}
