/*
 * Sets up process-wide statics in onCreate, which runs before any activity: a context that helpers
 * read instead of taking one, and one initialized image loader with its display options.
 */
package com.jaltalio;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds what every screen reads statically: the application context (Store_pref and
 * ConnectionDetector use it) and the image loader with its options for the rows' thumbnails.
 * All three are set in onCreate, before any screen runs.
 */
public class PenSpinningApplication extends Application {

	public static Context getApplicationContext;

	public static ImageLoader imageLoader;

	public static DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		// Holds the application context, not an activity's, so keeping it in a static holds no
		// screen alive.
		getApplicationContext = getApplicationContext();

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		imageLoader = ImageLoader.getInstance();
		// init must run before the loader displays anything. The tests destroy the loader after
		// each run so the next onCreate can initialize it again.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}
}
