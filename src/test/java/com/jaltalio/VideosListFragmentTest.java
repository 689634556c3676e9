/*
 * Checks the Videos screen: read from the cache, it shows the cached video with no download
 * button, and with an empty cache it fetches again after a body that does not parse.
 */
package com.jaltalio;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltalio.util.Store_pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideosListFragmentTest extends AppTestSupport {

    @Test
    public void cachedBodyShowsVideosWithoutDownloadIcon() throws Exception {
        Store_pref.getInstance().set_Is_App_luanch(false);
        // Reuses the Tricks test's body, whose Videos array holds one entry, hence the count of 1
        // below.
        Store_pref.getInstance().set_data(TricksListFragmentTest.CACHED);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        chooseMenuItem(main, R.id.action_videos);

        RecyclerView list = waitForScreen(main, "Videos", "Cached Video");
        assertEquals(1, list.getAdapter().getItemCount());
        // GONE rather than INVISIBLE, so the button takes no room in the row.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.video_download).getVisibility());
    }

    @Test
    public void emptyCacheFetchesVideos() throws Exception {
        fetchesAgainAfterABodyThatDoesNotParse(R.id.action_videos, "Videos", "Morning Session");
    }
}
