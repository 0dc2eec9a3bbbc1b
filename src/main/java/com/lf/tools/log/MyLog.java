package com.lf.tools.log;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class MyLog {

	private static final String TAG = "zuji";

	public static void d(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void i(String message) {
		Log.i(TAG, String.valueOf(message));
	}
}
