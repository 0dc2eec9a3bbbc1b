/*
 * Settings screen with rows for feedback, update check and notification-listener matching, styled
 * by static theme values that are set before the layout inflates. Each resume rewrites the
 * "phonetype_match" setting from the system's enabled listener list. A refresh broadcast then
 * compares that stored value with the live state: a mismatch sends the user to the system listener
 * settings, otherwise the match row reloads. The update manager is created on the first update
 * click and released in onDestroy, together with the receiver registered in onCreate.
 */
package com.zw.zuji.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.helpdeskdemo.ui.LoginActivity;
import com.lf.controler.tools.DeviceData;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.settings.BaseSettingLayout;
import com.lf.view.tools.settings.Settings;
import com.lf.view.tools.settings.SettingsTheme;
import com.lf.view.tools.update.UpdateManager;
import com.mobi.tool.R;
import com.zw.zuji.Consts;

public class SettingsActivity extends Activity implements View.OnClickListener {

	/**
	 * Created lazily on the first update click and null until then, which onDestroy checks before
	 * releasing it.
	 */
	private UpdateManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Theme values are static fields read when setting rows are built, so they must be
		// assigned before setContentView inflates the layout.
		initSkin();

		setContentView(R.layout(this, "fp_activity_settings"));

		View statusBar = findViewById(R.id(this, "status_bar"));
		// From API 19 the window draws under a translucent status bar, so the placeholder view is
		// sized to the status bar height to push content below it; on older versions it is hidden
		// instead.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
			llParams.height = com.zw.zuji.view.Utils.getStatusHeight(this);
			statusBar.setLayoutParams(llParams);
		} else {
			statusBar.setVisibility(View.GONE);
		}

		BaseSettingLayout<?> feedBack = (BaseSettingLayout<?>) findViewById(R.id(this, "settings_feedback"));
		feedBack.setOnClickListener(this);

		BaseSettingLayout<?> versionLayout = (BaseSettingLayout<?>) findViewById(R.id(this, "settings_update"));
		versionLayout.setOnClickListener(this);

		BaseSettingLayout<?> matchLayout = (BaseSettingLayout<?>) findViewById(R.id(this, "settings_match"));
		// The notification listener settings screen this row opens needs API 18, so older devices
		// don't show the row at all.
		if (Build.VERSION.SDK_INT >= 18) {
			matchLayout.setOnClickListener(this);
		} else {
			matchLayout.setVisibility(View.GONE);
		}

		findViewById(R.id(this, "settings_button_back")).setOnClickListener(this);

		PackageManager manager = this.getPackageManager();
		String version = "";
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
			// Version-only summary; the next block overwrites it when the channel meta-data can be
			// read.
			versionLayout.setSummary("当前版本：" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Any failure here, such as absent meta-data, is caught and leaves the version-only
		// summary. With version "1.2" and channel "c1" the summary becomes "当前版本:1.2  c1".
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

			String channel = appInfo.metaData.getString("UMENG_CHANNEL");
			versionLayout.setSummary("当前版本:" + version + "  " + channel);
		} catch (Exception e) {
			e.printStackTrace();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_settings_refresh");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mReceiver, intentFilter);
	}

	private void initSkin() {
		SettingsTheme.mTitleEnableStyle = R.style(this, "background_text_1_3");
		SettingsTheme.mSummaryEnableStyle = R.style(this, "background_text_4_1");
		SettingsTheme.mDialogBg = R.drawable(this, "fp_setting_dialog_bg");
		SettingsTheme.mDialogTitleBg = R.drawable(this, "fp_setting_dialog_bg");
		// A plain size value, unlike the neighbouring resource ids.
		SettingsTheme.mDialogSummarySize = 17;
		SettingsTheme.mButtonBg = R.drawable(this, "button_1_bg");
		// The same color is used for both entries, so the two summary states look alike.
		SettingsTheme.mDialogSummaryColor = new int[]{getResources().getColor(R.color(this, "module_1_text_3")),
				getResources().getColor(R.color(this, "module_1_text_3"))};
		SettingsTheme.mDialogTitleEnableStyle = R.style(this, "module_1_text_2_4");
		SettingsTheme.mButtonTextStyle = R.style(this, "button_1_2");
		SettingsTheme.mCheckBoxDrawable = R.drawable(this, "fp_settings_checkbox");
		SettingsTheme.mExpandableIconDrawable = R.drawable(this, "fp_image_expand_arrow");
	}


	@Override
	protected void onPause() {
		super.onPause();

		DataCollect.getInstance(this).onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		DataCollect.getInstance(this).onResume(this);

		// Stores the live listener state so the receiver can later detect that the stored value
		// and the system state have come apart.
		Settings.getInstance(this).setBooleanSettingValue("phonetype_match", isEnabled());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mReceiver);

		if (mManager != null) {
			mManager.release();
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_settings_refresh".equals(action)) {
				String key = intent.getStringExtra("key_settings_refresh");

				// If the stored value differs from the real listener state, the user is sent to
				// the system listener screen with a reminder toast. When they agree, the match row
				// only redraws for the given key.
				if (Settings.getInstance(SettingsActivity.this).getBooleanSettingValue("phonetype_match")!=isEnabled()){
					if (Build.VERSION.SDK_INT >= 18) {
						Intent settingsIntent = new Intent(
								"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
						startActivity(settingsIntent);

						String appName = getString(R.string(SettingsActivity.this, "app_name"));
						// The "@" placeholder in the reminder text is replaced with the app name.
						String remindStr = getString(R.string(SettingsActivity.this, "settings_match"))
								.replace("@", appName);
						Toast.makeText(SettingsActivity.this, remindStr, Toast.LENGTH_LONG).show();
					}
				}else {
					BaseSettingLayout<?> matchLayout = (BaseSettingLayout<?>) findViewById(R.id(SettingsActivity.this, "settings_match"));
					matchLayout.onSettingRefresh(key);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (R.id(this, "settings_button_back") == v.getId()) {
			finish();

		} else if (R.id(this, "settings_match") == v.getId()) {
			if (Build.VERSION.SDK_INT >= 18) {
				Intent intent = new Intent(
						"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
				startActivity(intent);

				String appName = getString(R.string(this, "app_name"));
				String remindStr = getString(R.string(this, "settings_match"))
						.replace("@", appName);
				Toast.makeText(this, remindStr, Toast.LENGTH_LONG).show();
			}
		} else if (R.id(this, "settings_update") == v.getId()) {
			// One manager is reused across clicks.
			if (mManager == null)
				mManager = new UpdateManager(this);

			mManager.checkUpdate(Consts.getUpdateDownloadTask(), false);
			Toast.makeText(this, R.string(this, "settings_loading"), Toast.LENGTH_SHORT).show();

		} else if (R.id(this, "settings_feedback") == v.getId()) {
			// Starts LoginActivity titled for feedback, with the device IMEI as sender, the
			// customer account string from resources as user id and the OS version as description.
			Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
			intent.putExtra("title", "问题反馈");
			intent.putExtra("message_from", DeviceData.getImei(getApplicationContext()));
			intent.putExtra("password", "YOUR_PASSWORD");
			intent.putExtra("userId", getString(R.string(getApplicationContext(), "ease_customer_account")));
			intent.putExtra("message_to", "fankui");
			String osVer = DeviceData.getOSUserVer();
			intent.putExtra("description", osVer);
			startActivity(intent);
		}
	}

	// Whether this app is among the enabled notification listeners
	private boolean isEnabled() {
		String pkgName = getPackageName();
		final String flat = android.provider.Settings.Secure.getString(getContentResolver(),
				"enabled_notification_listeners");
		if (!TextUtils.isEmpty(flat)) {
			// The secure setting holds flattened component names separated by ':'. Entries that
			// don't parse are skipped, and a null or empty setting gives false. Only the package
			// is compared, so any listener component of this app counts.
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName
						.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
