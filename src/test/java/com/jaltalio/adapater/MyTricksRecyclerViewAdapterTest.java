/*
 * Checks the two taps on the Tricks rows. A row tap plays the stored file in VideoViewActivity if
 * it exists; otherwise it opens the video's link, or warns when offline. The download button
 * enqueues a DownloadManager request aimed at the download folder. The completion broadcast then
 * turns that button into a play button that starts the player.
 */
package com.jaltalio.adapater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.jaltalio.AppTestSupport;
import com.jaltalio.MainActivity;
import com.jaltalio.R;
import com.jaltalio.VideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyTricksRecyclerViewAdapterTest extends AppTestSupport {

    /**
     * The player reads its path from the video_file_path extra, so both the class and the extra
     * are compared.
     */
    private static void assertPlays(Intent intent, File file) {
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), intent.getStringExtra("video_file_path"));
    }

    @Test
    public void tapPlaysStoredFileElseOpensLinkOrWarnsOffline() throws Exception {
        File stored = new File(downloadDir(), "FingerPass.mp4");
        // Stored for the first row only; the second row, Palm Spin Reverse, has no file.
        assertTrue(stored.createNewFile());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = waitForScreen(main, "Tricks", "Finger Pass");

        list.getChildAt(0).performClick();
        assertPlays(shadowOf(main).getNextStartedActivity(), stored);

        list.getChildAt(1).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        // A VIEW intent carrying the link's Uri, so whatever handles that link opens it.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://video.example.com/watch/palm-spin-reverse"), link.getData());

        setOnline(false);
        // The same row tapped while offline: a warning appears instead of the link opening.
        list.getChildAt(1).performClick();
        waitForWarning();
    }

    @Test
    public void downloadEnqueuesAndCompletionTurnsIconToPlay() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = waitForScreen(main, "Tricks", "Finger Pass");

        // Offline, the tap warns and the button stays ready for a later tap.
        setOnline(false);
        list.getChildAt(1).findViewById(R.id.video_download).performClick();
        waitForWarning();
        // Still clickable after the offline warning, so a second tap can retry.
        assertTrue(list.getChildAt(1).findViewById(R.id.video_download).isClickable());

        setOnline(true);
        list.getChildAt(1).findViewById(R.id.video_download).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // downloadId is the adapter's record of the enqueued request, used here to look it up.
        DownloadManager.Request request = downloads.getRequest(((MyTricksRecyclerViewAdapter) list.getAdapter()).downloadId);
        File file = new File(downloadDir(), "PalmSpinReverse.mp4");
        assertEquals(Uri.parse("http://127.0.0.1:8089/videos/palm-spin-reverse.mp4"), shadowOf(request).getUri());
        // The file name is the title without spaces: Palm Spin Reverse gives PalmSpinReverse.mp4
        // in the download folder.
        assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());
        assertEquals("Download Started.", ShadowToast.getTextOfLatestToast());

        // Android's DownloadManager is the host's: here the test stores the file and broadcasts.
        assertTrue(file.createNewFile());
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The completion is handled on the main looper, so the tag is polled until it reads play.
        waitFor(() -> "play".equals(list.getChildAt(1).findViewById(R.id.video_download).getTag()));
        assertEquals("Download Completed.", ShadowToast.getTextOfLatestToast());
        // Clickable again after completion, so the play tap below reaches the player.
        assertTrue(list.getChildAt(1).findViewById(R.id.video_download).isClickable());

        list.getChildAt(1).findViewById(R.id.video_download).performClick();
        assertPlays(shadowOf(main).getNextStartedActivity(), file);
    }
}
