package com.zw.zuji.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new one replaces the one shown before.
 */
public class CustomToastShow {

	private Toast mToast;

	public void showToast(Context context, String text, int duration) {
		cancel();
		mToast = Toast.makeText(context, text, duration);
		mToast.show();
	}

	public void cancel() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
}
