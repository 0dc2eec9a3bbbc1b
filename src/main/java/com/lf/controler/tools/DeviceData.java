package com.lf.controler.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * This device's identity and system version.
 */
public class DeviceData {

	/**
	 * The device id: the IMEI, else ANDROID_ID, else an id made once for this installation and kept in
	 * preferences.
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			// Newer systems refuse the IMEI to ordinary apps.
		}
		if (imei == null || "".equals(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (imei == null || "".equals(imei)) {
			SharedPreferences prefs = context.getSharedPreferences("device_data", Context.MODE_PRIVATE);
			imei = prefs.getString("device_id", null);
			if (imei == null) {
				imei = UUID.randomUUID().toString();
				prefs.edit().putString("device_id", imei).apply();
			}
		}
		return imei;
	}

	public static String getOSUserVer() {
		return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "), " + Build.MODEL;
	}
}
