/*
 * Shared singleton with two helpers for the screens: a connectivity check that reads the active
 * network through the application's static context, and a one-button alert shown on a given
 * activity.
 */
package com.jaltalio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltalio.PenSpinningApplication;

public class ConnectionDetector {

	private static ConnectionDetector mConnectionDetector;

	private ConnectionDetector() {
	}

	/**
	 * Built on first call and then reused; it has no fields, so every caller shares one stateless
	 * object.
	 */
	public static ConnectionDetector getInstance() {
		if (mConnectionDetector == null) {
			mConnectionDetector = new ConnectionDetector();
		}
		return mConnectionDetector;
	}

	// ///////////////////////////////////////////////////
	//
	// Describe : True when the active network is connected
	//
	// ///////////////////////////////////////////////////
	public boolean isConnectingToInternet() {
		// PenSpinningApplication.onCreate must have run first, or the static context is null and
		// this throws.
		ConnectivityManager connectivity = (ConnectivityManager) PenSpinningApplication.getApplicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network gives null, which counts as offline; setOnline(false) in the tests
		// produces exactly that.
		return info != null && info.isConnected();
	}

	// ///////////////////////////////////////////////////
	//
	// @param title, message, activity
	//
	// Describe : Show an alert with an OK button that closes it
	//
	// ///////////////////////////////////////////////////
	public void show_alert(String title, String message, Activity activity) {
		// The dialog attaches to this activity's window, so the activity must still be showing.
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
