/*
 * Checks VideoViewActivity against the video_file_path extra: an existing file is set on the
 * VideoView and started, while a missing file or no extra at all shows a toast and finishes the
 * activity.
 */
package com.jaltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest extends AppTestSupport {

    private static VideoViewActivity play(Intent intent) {
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    @Test
    public void playsStoredFile() throws Exception {
        File file = new File(downloadDir(), "FingerPass.mp4");
        // An empty file is enough, because only the file's existence and its path are checked.
        assertTrue(file.createNewFile());
        VideoViewActivity player = play(new Intent().putExtra("video_file_path", file.getAbsolutePath()));

        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(file.getAbsolutePath(), video.getVideoPath());
        // START is the shadow's record that start() was called on the view.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(player.isFinishing());
    }

    @Test
    public void missingOrUnnamedFileToastsAndCloses() {
        String missing = new File(downloadDir(), "Missing.mp4").getAbsolutePath();
        // A path to a missing file and an absent extra are both expected to finish the activity
        // with the same message.
        for (Intent intent : new Intent[] {new Intent().putExtra("video_file_path", missing), new Intent()}) {
            assertTrue(play(intent).isFinishing());
            assertEquals("File is not downloaded properly! Please try again later.", ShadowToast.getTextOfLatestToast());
        }
    }
}
