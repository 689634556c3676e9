/*
 * Checks the Combos screen: it fetches again after a body that does not parse and then shows its
 * rows, and a fetch that ends after its activity is destroyed causes no failure.
 */
package com.jaltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.jaltalio.util.Store_pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CombosListFragmentTest extends AppTestSupport {

    @Test
    public void emptyCacheFetchesCombosUnderGreyOverlay() throws Exception {
        // Two combos come back, and the stored body also holds a combo beyond the first row.
        RecyclerView list = fetchesAgainAfterABodyThatDoesNotParse(R.id.action_combos, "Combos", "Ring Cascade");
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row's thumbnail carries a color filter.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.video_thumb)).getColorFilter());
        assertTrue(Store_pref.getInstance().get_data().contains("Slow Orbit Loop"));
    }

    @Test
    public void fetchEndingAfterTheScreenIsGoneIsLeftAlone() throws Exception {
        Store_pref.getInstance().set_Is_App_luanch(false);
        setOnline(false);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Back online, so the Combos screen actually fetches.
        setOnline(true);
        PausedExecutorService fetches = new PausedExecutorService();
        // The executor is swapped in after setup, so the only task it holds is the Combos fetch.
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        chooseMenuItem(screen.get(), R.id.action_combos);
        shadowOf(Looper.getMainLooper()).idle();
        // runAll runs the background part now, and the result is delivered only when the looper
        // idles after destroy.
        assertEquals(1, fetches.runAll());
        screen.destroy();
        // Passes if delivering the result to a destroyed screen throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
