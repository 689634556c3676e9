/*
 * Keeps one shared instance over a private preferences file and stores two values there, a "data"
 * string and a "LaunchMode" flag. Every setter first calls open_editor to put a fresh editor in
 * the shared field, then writes and commits through it, so edits never carry over between calls.
 */
package com.jaltalio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.jaltalio.PenSpinningApplication;

public class Store_pref {

	SharedPreferences.Editor mSharedPreferences_Editor;

	/**
	 * Created when the class loads, so the application context must already be available by then;
	 * getInstance normally just returns this object.
	 */
	private static Store_pref mStore_Pref = new Store_pref();

	private static SharedPreferences mSharedPreferences;

	private Store_pref() {
		mSharedPreferences = PenSpinningApplication.getApplicationContext.getSharedPreferences(
				"Pen_Spinning_App_pref", Context.MODE_PRIVATE);
	}

	public static Store_pref getInstance() {
		if (mStore_Pref == null) {
			mStore_Pref = new Store_pref();
		}
		return mStore_Pref;
	}

	public String get_data() {
		// Returns the empty string when nothing is stored, which reads the same as after
		// Clear_data.
		return mSharedPreferences.getString("data", "");
	}

	// ///////////////////////////////////////////////////
	//
	// @param Data
	//
	// Describe : Store the Data
	//
	// ///////////////////////////////////////////////////
	public void set_data(String Data) {
		open_editor();
		mSharedPreferences_Editor.putString("data", Data);
		mSharedPreferences_Editor.commit();
	}

	public Boolean get_Is_App_luanch() {
		// Defaults to true, so the flag reports true until something is stored.
		return mSharedPreferences.getBoolean("LaunchMode", true);
	}

	// ///////////////////////////////////////////////////
	//
	// @param launchMode
	//
	// Describe : Store the app launch status
	//
	// ///////////////////////////////////////////////////
	public void set_Is_App_luanch(Boolean launchMode) {
		open_editor();
		mSharedPreferences_Editor.putBoolean("LaunchMode", launchMode);
		mSharedPreferences_Editor.commit();
	}

	// ///////////////////////////////////////////////////
	//
	// Describe : Start the Editor
	//
	// ///////////////////////////////////////////////////
	@SuppressLint("CommitPrefEdits")
	public void open_editor() {
		mSharedPreferences_Editor = mSharedPreferences.edit();
	}

	// ///////////////////////////////////////////////////
	//
	// Describe : Clear the Previous data
	//
	// ///////////////////////////////////////////////////
	public void Clear_data() {
		open_editor();
		mSharedPreferences_Editor.putString("data", "");
		mSharedPreferences_Editor.commit();
	}

}
