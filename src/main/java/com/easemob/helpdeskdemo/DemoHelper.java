package com.easemob.helpdeskdemo;

import android.content.Context;

import com.easemob.chat.EMChat;

/**
 * Sets the help desk's chat client up once for the app.
 */
public class DemoHelper {

	private static DemoHelper mInstance;

	private Context mAppContext;

	public static synchronized DemoHelper getInstance() {
		if (mInstance == null) {
			mInstance = new DemoHelper();
		}
		return mInstance;
	}

	public synchronized void init(Context context) {
		if (mAppContext != null) {
			return;
		}
		mAppContext = context.getApplicationContext();
		EMChat.getInstance().init(mAppContext);
	}
}
