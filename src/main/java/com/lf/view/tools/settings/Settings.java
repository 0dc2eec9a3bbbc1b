package com.lf.view.tools.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The values of the settings rows, kept in preferences. Each change is announced by the broadcast
 * ACTION_SETTINGS_REFRESH with the changed key in EXTRA_KEY.
 */
public class Settings {

	public static final String ACTION_SETTINGS_REFRESH = "action_settings_refresh";
	public static final String EXTRA_KEY = "key_settings_refresh";

	private static final String PREFS = "settings";

	private static Settings mInstance;

	private Context mContext;
	private SharedPreferences mPreferences;

	public static synchronized Settings getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Settings(context);
		}
		return mInstance;
	}

	private Settings(Context context) {
		mContext = context.getApplicationContext();
		mPreferences = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The stored value of key; false when it was never set. */
	public boolean getBooleanSettingValue(String key) {
		return mPreferences.getBoolean(key, false);
	}

	public void setBooleanSettingValue(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();

		Intent intent = new Intent(ACTION_SETTINGS_REFRESH);
		intent.putExtra(EXTRA_KEY, key);
		mContext.sendBroadcast(intent);
	}
}
