/*
 * Start screen that shows the logged-in user's QR code. When no user id exists it starts a login
 * and fills in the code once the auto-login broadcast reports success. Closing it or pressing back
 * finishes it and opens MapActivity; the add button opens HelpActivity instead. onDestroy recycles
 * the code bitmap and removes the receiver registered in onCreate.
 */
package com.zw.zuji.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobi.tool.R;
import com.zw.zuji.user.User;
import com.zw.zuji.user.UserManager;

public class StartActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout(this, "fp_activity_start"));

		View statusBar = findViewById(R.id(this, "status_bar"));
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
			llParams.height = com.zw.zuji.view.Utils.getStatusHeight(this);
			statusBar.setLayoutParams(llParams);
		} else {
			statusBar.setVisibility(View.GONE);
		}

		findViewById(R.id(this, "start_button_close")).setOnClickListener(this);
		findViewById(R.id(this, "start_add_foot")).setOnClickListener(this);

		// Registered before login is started so the auto-login result isn't missed. It is
		// registered on every create, matching the unconditional unregister in onDestroy.
		String action = UserManager.getInstance(this).getAutoLoginAction();
		IntentFilter filter = new IntentFilter(action);
		registerReceiver(mReceiver, filter);

		User user = UserManager.getInstance(this).getUser();
		// A user with a null or empty id counts as not logged in.
		if (user != null && user.getId() != null && !"".equals(user.getId())) {
			ImageView imageView = (ImageView) findViewById(R.id(this, "start_image_code"));
			Bitmap bitmap = com.zw.zuji.view.Utils.getCode(this);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}

		} else {
			UserManager.getInstance(this).login();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ImageView imageView = (ImageView) findViewById(R.id(this, "start_image_code"));
		// The drawable is null when no code was ever set, and then nothing is recycled.
		BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();

		if (bd != null) {
			Bitmap bitmap = bd.getBitmap();

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

			// Clears the view after recycling so it no longer refers to the freed bitmap.
			imageView.setImageBitmap(null);
		}
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View v) {
		if (R.id(this, "start_button_close") == v.getId()) {
			// finish() only schedules the close, so the next activity still starts from here.
			finish();

			Intent intent = new Intent();
			intent.setClass(this, MapActivity.class);
			startActivity(intent);

		} else if (R.id(this, "start_add_foot") == v.getId()) {
			finish();

			Intent intent = new Intent();
			intent.setClass(this, HelpActivity.class);
			startActivity(intent);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A failed login leaves the image as it is.
			boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);

			if (isSuccess) {
				ImageView imageView = (ImageView) findViewById(R.id(StartActivity.this, "start_image_code"));
				Bitmap bitmap = com.zw.zuji.view.Utils.getCode(getApplicationContext());
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back behaves like the close button and opens MapActivity. Returning true consumes the
		// key so the default back handling doesn't also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			Intent intent = new Intent();
			intent.setClass(this, MapActivity.class);
			startActivity(intent);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
}
