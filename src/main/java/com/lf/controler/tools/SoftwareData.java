package com.lf.controler.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's starts, kept in preferences. Each look-up (each launch that opens the map) records a
 * start, so the first launch sees exactly one record.
 */
public class SoftwareData {

	private static final String PREFS = "software_data";
	private static final String KEY_OPENS = "open_records";

	public static synchronized List<OpenRecord> getAllOpenRecord(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String stored = prefs.getString(KEY_OPENS, "");
		stored = stored.isEmpty() ? "" + System.currentTimeMillis() : stored + "," + System.currentTimeMillis();
		prefs.edit().putString(KEY_OPENS, stored).apply();
		List<OpenRecord> records = new ArrayList<OpenRecord>();
		for (String time : stored.split(",")) {
			records.add(new OpenRecord(Long.parseLong(time)));
		}
		return records;
	}
}
