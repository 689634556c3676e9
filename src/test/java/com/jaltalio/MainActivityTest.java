/*
 * Checks that MainActivity opens on Tricks and that each of the three menu items, Tricks included,
 * swaps in its screen with the expected title and first row.
 */
package com.jaltalio;

import static org.junit.Assert.assertEquals;

import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void showsTricksFirstAndMenuSwitchesScreens() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitForScreen(main, "Tricks", "Finger Pass");

        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // Exactly three items, so adding a menu entry means updating this count and MainActivity's
        // switch together.
        assertEquals(3, menu.size());
        main.onOptionsItemSelected(menu.findItem(R.id.action_combos));
        waitForScreen(main, "Combos", "Ring Cascade");
        main.onOptionsItemSelected(menu.findItem(R.id.action_videos));
        waitForScreen(main, "Videos", "Morning Session");
        main.onOptionsItemSelected(menu.findItem(R.id.action_tricks));
        waitForScreen(main, "Tricks", "Finger Pass");
    }
}
