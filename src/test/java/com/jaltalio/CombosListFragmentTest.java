package com.jaltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.jaltalio.util.Store_pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CombosListFragmentTest extends AppTestSupport {

    @Test
    public void emptyCacheFetchesCombosUnderGreyOverlay() throws Exception {
        // Offline, the Tricks screen can't fetch and leaves the cache empty.
        Store_pref.getInstance().set_Is_App_luanch(false);
        setOnline(false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitForWarning();

        setOnline(true);
        chooseMenuItem(main, R.id.action_combos);
        RecyclerView list = waitForScreen(main, "Combos", "Ring Cascade");
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.video_thumb)).getColorFilter());
        assertTrue(Store_pref.getInstance().get_data().contains("Slow Orbit Loop"));
    }
}
