package com.lf.controler.tools;

/**
 * One start of the app.
 */
public class OpenRecord {
	public long mTime;

	public OpenRecord(long time) {
		mTime = time;
	}
}
