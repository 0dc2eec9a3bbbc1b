package com.lf.view.tools.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.tools.log.MyLog;
import com.lf.view.tools.settings.SettingsTheme;
import com.mobi.tool.R;

import org.json.JSONObject;

/**
 * Asks the server for the current release. A release newer than this app is offered in a dialog
 * whose button opens its download page; otherwise the user hears of it only when the check was
 * not silent.
 */
public class UpdateManager {

	private Activity mActivity;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Dialog mDialog;
	private boolean mReleased;

	public UpdateManager(Activity activity) {
		mActivity = activity;
	}

	/** Runs task off the main thread; a silent check says nothing unless there is a newer release. */
	public void checkUpdate(final DownloadCheckTask task, final boolean silent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject release = null;
				try {
					JSONObject answer = new JSONObject(task.download());
					if ("ok".equals(answer.optString("status"))) {
						release = answer.getJSONObject("data");
					} else {
						MyLog.d("update check failed: " + answer.optString("message"));
					}
				} catch (Exception e) {
					MyLog.d("update check failed: " + e);
				}
				final JSONObject result = release;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onChecked(result, silent);
					}
				});
			}
		}).start();
	}

	private void onChecked(JSONObject release, boolean silent) {
		if (mReleased || mActivity.isFinishing()) {
			return;
		}
		if (release == null) {
			if (!silent) {
				Toast.makeText(mActivity, R.string(mActivity, "check_update_fail"), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		int versionCode = release.optInt("version_code", 0);
		if (versionCode > getAppVersionCode()) {
			showDialog(release.optString("version_name"), release.optString("download_url"));
		} else if (!silent) {
			Toast.makeText(mActivity, R.string(mActivity, "check_update_high_version"), Toast.LENGTH_SHORT).show();
		}
	}

	private int getAppVersionCode() {
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showDialog(String versionName, final String downloadUrl) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		View view = View.inflate(mActivity, R.layout(mActivity, "base_layout_update_dialog"), null);
		TextView title = (TextView) view.findViewById(R.id(mActivity, "update_dialog_text_title"));
		TextView message = (TextView) view.findViewById(R.id(mActivity, "update_dialog_text_message"));
		TextView download = (TextView) view.findViewById(R.id(mActivity, "update_dialog_text_button"));
		TextView cancel = (TextView) view.findViewById(R.id(mActivity, "update_dialog_text_cancel"));

		message.setText(mActivity.getString(R.string(mActivity, "check_update_version"), versionName));
		applyTheme(view, title, message, download, cancel);

		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
				} catch (ActivityNotFoundException e) {
					MyLog.d("no app opens " + downloadUrl);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mDialog = dialog;
		dialog.show();
	}

	private void applyTheme(View root, TextView title, TextView message, TextView download, TextView cancel) {
		if (SettingsTheme.mDialogBg != 0) {
			root.setBackgroundResource(SettingsTheme.mDialogBg);
		}
		if (SettingsTheme.mDialogTitleBg != 0) {
			title.setBackgroundResource(SettingsTheme.mDialogTitleBg);
		}
		if (SettingsTheme.mDialogTitleEnableStyle != 0) {
			title.setTextAppearance(mActivity, SettingsTheme.mDialogTitleEnableStyle);
		}
		if (SettingsTheme.mDialogSummarySize > 0) {
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, SettingsTheme.mDialogSummarySize);
		}
		if (SettingsTheme.mDialogSummaryColor != null && SettingsTheme.mDialogSummaryColor.length > 0) {
			message.setTextColor(SettingsTheme.mDialogSummaryColor[0]);
		}
		for (TextView button : new TextView[] { download, cancel }) {
			if (SettingsTheme.mButtonBg != 0) {
				button.setBackgroundResource(SettingsTheme.mButtonBg);
			}
			if (SettingsTheme.mButtonTextStyle != 0) {
				button.setTextAppearance(mActivity, SettingsTheme.mButtonTextStyle);
			}
		}
	}

	/** Closes the dialog; answers that arrive later are ignored. */
	public void release() {
		mReleased = true;
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
