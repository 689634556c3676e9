/*
 * Checks Splash_Activity: it goes full screen and opens MainActivity either at once on a touch or
 * when its timer runs out. It also checks that it sets the launch flag when online and leaves it
 * unchanged when offline.
 */
package com.jaltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.jaltalio.util.Store_pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

    /** Shows the splash and returns the intent it starts, touching it meanwhile if asked. */
    private void runSplash(int splashTime, boolean touch) throws Exception {
        ActivityController<Splash_Activity> controller = Robolectric.buildActivity(Splash_Activity.class);
        // Set on the built but not yet created activity, so onCreate already sees it. For example,
        // 60000 keeps the timer from firing within waitFor's ten seconds, so only the touch can
        // open MainActivity.
        controller.get()._splashTime = splashTime;
        Splash_Activity splash = controller.setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        Intent[] next = new Intent[1];
        waitFor(() -> {
            if (touch) {
                // A touch is dispatched on every poll until an activity starts.
                splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            }
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void touchOpensMainAtOnceAndOnlineSetsLaunchFlag() throws Exception {
        // Cleared first, so a true value afterwards can only come from the splash.
        Store_pref.getInstance().set_Is_App_luanch(false);
        runSplash(60000, true);
        assertTrue(Store_pref.getInstance().get_Is_App_luanch());
    }

    @Test
    public void timeoutOpensMainAndOfflineLeavesLaunchFlag() throws Exception {
        Store_pref.getInstance().set_Is_App_luanch(false);
        setOnline(false);
        // 100 ms is well inside the ten-second wait, so the timer alone opens MainActivity.
        runSplash(100, false);
        assertFalse(Store_pref.getInstance().get_Is_App_luanch());
    }
}
