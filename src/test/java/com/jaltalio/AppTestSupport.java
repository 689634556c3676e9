/*
 * Base class for the Robolectric tests, and a source of static helpers that LaunchApp reuses.
 * Before each test it empties Store_pref, sets the launch flag and starts DataServer on the port
 * of R.string.API_URL. After each test it stops that server and destroys the image loader. The
 * app's fetches and image loads run on real threads, so every check polls through waitFor, which
 * keeps idling the main looper until the results reach the views. serveDocument swaps what the
 * server answers, to drive the failure paths.
 */
package com.jaltalio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaltalio.util.Store_pref;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stubs.DataServer;

/**
 * What the tests and LaunchApp share: the data service's stand-in, a fresh app state for each
 * test (Store_pref and the image loader outlive a test in Robolectric's sandbox) and the waits.
 */
public abstract class AppTestSupport {

    /**
     * The server the current test talks to; a test that stops it itself may set this to null,
     * which stopAppState allows for.
     */
    protected HttpServer stub;

    @Before
    public void startAppState() throws Exception {
        // The flag is set after Clear_data, so the clear cannot wipe it.
        Store_pref.getInstance().Clear_data();
        Store_pref.getInstance().set_Is_App_luanch(true);
        stub = startStub();
    }

    @After
    public void stopAppState() {
        if (stub != null) {
            stub.stop(0);
        }
        // Lets the next test's application onCreate initialize the singleton loader again.
        ImageLoader.getInstance().destroy();
    }

    /** Starts stubs/DataServer on the port that R.string.API_URL names. */
    protected static HttpServer startStub() throws Exception {
        // The port comes from API_URL, so a URL on port 8089 with path /bins/13ms7f makes the
        // request resolve to stubs/data/bins/13ms7f.
        Uri api = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.API_URL));
        return DataServer.start(api.getPort(), Paths.get("stubs", "data"));
    }

    /** Serves body as the data document in place of the stored one. */
    protected void serveDocument(String body) throws Exception {
        // Only one server can hold the port, so the running one stops before its replacement
        // binds.
        stub.stop(0);
        Uri api = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.API_URL));
        Path root = Files.createTempDirectory("data");
        Files.createDirectories(root.resolve("bins"));
        // substring(1) drops the leading slash, so a path /bins/x is written to root/bins/x, the
        // file DataServer answers for it. bins is created first so that write can succeed.
        Files.write(root.resolve(api.getPath().substring(1)), body.getBytes());
        stub = DataServer.start(api.getPort(), root);
    }

    /**
     * With the Tricks screen offline, the screen of menuItem fetches a body that does not parse:
     * it warns and caches nothing, so once the service answers well it fetches again and shows it.
     */
    protected RecyclerView fetchesAgainAfterABodyThatDoesNotParse(int menuItem, String title, String firstRow) throws Exception {
        Store_pref.getInstance().set_Is_App_luanch(false);
        setOnline(false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitForWarning();
        // Dismissing this first warning makes sure the later waitForWarning, which requires a
        // showing dialog, matches only a new one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        setOnline(true);
        serveDocument("not json");
        chooseMenuItem(main, menuItem);
        waitForWarning();
        // The body that failed to parse must not have been stored: the cache still reads empty.
        assertEquals("", Store_pref.getInstance().get_data());

        stub.stop(0);
        // Restarting on stubs/data puts the stored, parsable document back in place of the
        // temporary one.
        stub = startStub();
        chooseMenuItem(main, menuItem);
        return waitForScreen(main, title, firstRow);
    }

    /** AsyncTask and the image loader run on real threads: run the main looper until it holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds, so a state that is never reached fails the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Idling runs the callbacks that worker threads posted to the main thread, such as
            // results and image displays; the sleep gives those threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The shown list, once its rows are laid out. */
    protected static RecyclerView rows(Activity activity) throws Exception {
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.list);
            // getChildCount counts laid-out rows, so zero means either no data yet or no layout
            // yet.
            return list != null && list.getChildCount() > 0;
        });
        return activity.findViewById(R.id.list);
    }

    /** The list once the screen has the given title and first row. */
    protected static RecyclerView waitForScreen(Activity activity, String title, String firstRow) throws Exception {
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.list);
            // The title and the first row are both checked because every screen uses the same list
            // id, so a list alone could still be the previous screen's.
            return title.contentEquals(activity.getTitle()) && list != null && list.getChildCount() > 0
                    && firstRow.contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.title)).getText());
        });
        return activity.findViewById(R.id.list);
    }

    /** Picks an item of the options menu that MainActivity inflates. */
    protected static void chooseMenuItem(MainActivity main, int id) {
        RoboMenu menu = new RoboMenu(main);
        // The menu must be inflated into the RoboMenu before findItem can return the real item for
        // id.
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(id));
    }

    protected static void waitForWarning() throws Exception {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Matching by title ignores other dialogs, and isShowing keeps an already dismissed
            // warning from counting.
            return dialog != null && dialog.isShowing() && "Warning".contentEquals(shadowOf(dialog).getTitle());
        });
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info is what ConnectionDetector reads as offline; online is a connected
        // Wi-Fi network.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    protected static File downloadDir() {
        // The folder where the download and player tests put video files.
        return RuntimeEnvironment.getApplication().getExternalFilesDir("Downloaded Video");
    }
}
