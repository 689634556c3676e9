/*
 * Covers how the Tricks screen picks its data. With the launch flag set it fetches even over a
 * cached body, then clears the flag; with the flag off it shows the cached body. Being offline, a
 * cached body that does not parse, or a failed fetch each raise the Warning alert. It also checks
 * the row fields, the play or download state that depends on which files exist, and a fetch that
 * ends after the screen is gone.
 */
package com.jaltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaltalio.util.Store_pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TricksListFragmentTest extends AppTestSupport {

    /**
     * A minimal body with Tricks, Combos and Videos arrays; its names differ from the served
     * document's, so the first row tells whether a screen read the cache or fetched.
     */
    static final String CACHED = "{\"Tricks\":[{\"name\":\"Cached Trick\",\"text\":\"from the cache\",\"rating\":\"1\"}],"
            + "\"Combos\":[],\"Videos\":[{\"name\":\"Cached Video\",\"text\":\"from the cache\",\"rating\":\"2\"}]}";

    @Test
    public void launchFlagFetchesOverCacheShowsRowsAndClearsFlag() throws Exception {
        Store_pref.getInstance().set_data(CACHED);
        // The file name is the trick's name without spaces, so Finger Pass looks for
        // FingerPass.mp4; its row shows play while the second row shows download.
        assertTrue(new File(downloadDir(), "FingerPass.mp4").createNewFile());

        RecyclerView list = waitForScreen(Robolectric.setupActivity(MainActivity.class), "Tricks", "Finger Pass");
        // Two served tricks instead of the one cached trick, so the fetch won over the cache.
        assertEquals(2, list.getAdapter().getItemCount());
        View stored = list.getChildAt(0);
        assertEquals("The pen rolls from one gap between the fingers to the next.",
                ((TextView) stored.findViewById(R.id.text)).getText().toString());
        assertEquals(4.5f, ((RatingBar) stored.findViewById(R.id.rating)).getRating(), 0f);
        assertEquals("play", stored.findViewById(R.id.video_download).getTag());
        assertEquals("download", list.getChildAt(1).findViewById(R.id.video_download).getTag());
        ImageView thumb = stored.findViewById(R.id.video_thumb);
        // The thumbnail loads on the image loader's thread, so it is polled rather than checked at
        // once.
        waitFor(() -> thumb.getDrawable() != null);

        assertTrue(Store_pref.getInstance().get_data().contains("Palm Spin Reverse"));
        // With the flag now cleared, later screens read the cache instead of fetching.
        assertFalse(Store_pref.getInstance().get_Is_App_luanch());
    }

    @Test
    public void flagOffShowsCachedBody() throws Exception {
        Store_pref.getInstance().set_Is_App_luanch(false);
        Store_pref.getInstance().set_data(CACHED);
        waitForScreen(Robolectric.setupActivity(MainActivity.class), "Tricks", "Cached Trick");
    }

    @Test
    public void offlineWarns() throws Exception {
        setOnline(false);
        Robolectric.setupActivity(MainActivity.class);
        waitForWarning();
    }

    @Test
    public void cachedBodyThatDoesNotParseWarns() throws Exception {
        Store_pref.getInstance().set_Is_App_luanch(false);
        Store_pref.getInstance().set_data("not json");
        Robolectric.setupActivity(MainActivity.class);
        waitForWarning();
    }

    @Test
    public void failedFetchWarnsAndKeepsFlagAndCache() throws Exception {
        Store_pref.getInstance().set_data(CACHED);
        stub.stop(0);
        // Set to null so stopAppState does not stop the server a second time.
        stub = null;
        Robolectric.setupActivity(MainActivity.class);
        waitForWarning();
        // A failed fetch changes neither value: the next launch still fetches, and the old cache
        // remains.
        assertTrue(Store_pref.getInstance().get_Is_App_luanch());
        assertEquals(CACHED, Store_pref.getInstance().get_data());
    }

    @Test
    public void fetchEndingAfterTheScreenIsGoneIsLeftAlone() throws Exception {
        PausedExecutorService fetches = new PausedExecutorService();
        // Installed before setup, so the fetch the Tricks screen starts while it is being created
        // is held instead of run.
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Exactly one fetch was queued; it runs here while the activity is alive, and its result
        // is delivered only after destroy.
        assertEquals(1, fetches.runAll());
        screen.destroy();
        // Passes if delivering the result to a destroyed screen throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
