// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is Android-native and can't be had here.
package com.baidu.mapapi;

import android.content.Context;

import com.lf.tools.log.MyLog;

/**
 * Sets the map up once for the app; the map's resources are read through the context given here.
 */
public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
		MyLog.d("SDKInitializer: map initialized");
	}

	/** The app's context given to initialize, or null before it. */
	public static Context getContext() {
		return sContext;
	}
}
