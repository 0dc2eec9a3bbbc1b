/*
 * Keeps one process-wide instance over the private preferences file helpdesk_settings. It reads
 * the customer appkey from that file and falls back to the manifest meta-data when nothing
 * non-empty is stored.
 */
package com.easemob.helpdeskdemo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The help desk's settings kept in preferences.
 */
public class HelpDeskPreferenceUtils {

	private static final String PREFS = "helpdesk_settings";
	private static final String KEY_CUSTOMER_APPKEY = "setting_customer_appkey";

	private static HelpDeskPreferenceUtils mInstance;

	private SharedPreferences mPreferences;

	/**
	 * Synchronized, so two first callers can't create two instances. Any context passed after the
	 * first call is ignored.
	 */
	public static synchronized HelpDeskPreferenceUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new HelpDeskPreferenceUtils(context);
		}
		return mInstance;
	}

	private HelpDeskPreferenceUtils(Context context) {
		// Only the application context is used, so the singleton holds no activity.
		mPreferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The stored appkey, else the manifest meta-data EASEMOB_APPKEY (null when neither exists). */
	public String getSettingCustomerAppkey(Context context) {
		String appkey = mPreferences.getString(KEY_CUSTOMER_APPKEY, null);
		// An empty stored string counts as unset and falls through to the manifest.
		if (appkey != null && appkey.length() > 0) {
			return appkey;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getString("EASEMOB_APPKEY");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
