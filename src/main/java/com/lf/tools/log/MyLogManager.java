/*
 * A process-wide singleton that logs one info line with the device maker and model, the system
 * version, and the app's package, versionName and versionCode. After the first call, mLogged makes
 * every later call do nothing.
 */
package com.lf.tools.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.lf.controler.tools.DeviceData;

/**
 * Logs this phone's and this app's details once, at the app's start.
 */
public class MyLogManager {

	private static MyLogManager mInstance;
	private boolean mLogged;

	public static synchronized MyLogManager getInstance() {
		if (mInstance == null)
			mInstance = new MyLogManager();
		return mInstance;
	}

	public void initMobileMessage(Context context) {
		if (mLogged)
			return;
		mLogged = true;
		// If the package info can't be read, the line is still logged, with an empty version.
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName + "(" + info.versionCode + ")";
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyLog.i("phone: " + Build.MANUFACTURER + " " + Build.MODEL + ", " + DeviceData.getOSUserVer()
				+ "; app: " + context.getPackageName() + " " + version);
	}
}
