// Stand-in for the maker's analytics wrapper (com.lf.tools.datacollect), whose service can't be had
// here: it only writes each event to the log.
package com.lf.tools.datacollect;

import android.content.Context;

import com.lf.tools.log.MyLog;

/**
 * Records what the user does: one-off events and each screen's resume and pause.
 */
public class DataCollect {

	private static DataCollect mInstance;

	public static DataCollect getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DataCollect();
		}
		return mInstance;
	}

	public void onceEvent(Context context, String event) {
		MyLog.d("DataCollect event: " + event);
	}

	public void onResume(Context context) {
		MyLog.d("DataCollect resume: " + context.getClass().getSimpleName());
	}

	public void onPause(Context context) {
		MyLog.d("DataCollect pause: " + context.getClass().getSimpleName());
	}
}
