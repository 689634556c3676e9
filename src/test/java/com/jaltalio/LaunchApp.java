/*
 * Runs the app end to end inside Robolectric and prints the first list. It starts the server, then
 * the splash, then builds MainActivity from the exact intent the splash fired, so any extras are
 * kept. It does not extend AppTestSupport, so no per-test reset runs: the preferences are whatever
 * the sandbox starts with, and the finally block does its own cleanup.
 */
package com.jaltalio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: Robolectric is the host. It starts the data service's stand-in,
 * launches Splash_Activity as the launcher would, follows the intent the splash starts to
 * MainActivity and prints what that screen shows. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        HttpServer stub = AppTestSupport.startStub();
        try {
            Splash_Activity splash = Robolectric.setupActivity(Splash_Activity.class);
            Intent[] next = new Intent[1];
            // The one-slot array carries the intent out of the lambda, which cannot assign to a
            // plain local.
            AppTestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
            // rows waits until at least one row is laid out, that is, until the fetch or cache
            // read has finished.
            RecyclerView list = AppTestSupport.rows(main);

            System.out.println("== " + main.getTitle());
            // Only laid-out children are printed, so a list longer than the screen shows just its
            // visible rows.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                System.out.println(((TextView) row.findViewById(R.id.title)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.text)).getText()
                        + " | rating " + ((RatingBar) row.findViewById(R.id.rating)).getRating());
            }
        } finally {
            // Runs in finally so the port is freed even if a step throws; destroying the loader
            // matches what AppTestSupport does after each test.
            stub.stop(0);
            ImageLoader.getInstance().destroy();
        }
    }
}
