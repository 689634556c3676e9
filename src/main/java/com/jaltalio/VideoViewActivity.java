/*
 * Plays a stored video file full screen, taking its path from the launching intent's
 * "video_file_path" extra. onCreate sets up the window and reads the path, then show_video
 * attaches playback controls and starts playback, or shows a toast and closes the screen when the
 * file is absent.
 */
package com.jaltalio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

public class VideoViewActivity extends Activity {
	/*__________________________________________________Widgets Declaration*/	
	VideoView video_view;
	@SuppressWarnings({ "unused", "deprecation" })
	String video_file_path;
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_video_list);
		
		video_view	= findViewById(R.id.video_view);
		// Null when the extra is missing; new File then throws inside show_video and its catch
		// branch handles it.
		video_file_path 	= getIntent().getStringExtra("video_file_path");
		show_video();
	}
	/*_________________________________________________________FUNCTIONS_DEFINITION_OF_THIS_CLASS*/
	@SuppressLint("NewApi")
	private void show_video() {
		try {
			MediaController media_Controller = new MediaController(this);
			// Anchoring to the VideoView places the play, pause and seek controls over the video.
			media_Controller.setAnchorView(video_view);
			video_view.requestFocus();
			video_view.setMediaController(media_Controller);
			File file=new File(video_file_path);
			// A missing file and any exception both end with the same toast and finish, returning
			// the user to the previous screen.
			if (file.exists()) {
				video_view.setVideoPath(video_file_path);
				video_view.start();
			} else {
				Toast.makeText(this, "File is not downloaded properly! Please try again later.", Toast.LENGTH_LONG).show();
				finish();
			}
		} catch (Exception e) {
			Toast.makeText(this, "File is not downloaded properly! Please try again later.", Toast.LENGTH_LONG).show();
			finish();		
		}
	}
}
