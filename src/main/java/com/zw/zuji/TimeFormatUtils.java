package com.zw.zuji;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes the server's time texts ("yyyy-MM-dd HH:mm:ss").
 */
public class TimeFormatUtils {

	/** The Date of a "yyyy-MM-dd HH:mm:ss" text, or null when it can't be read. */
	public static Date convertToDate(String time) {
		if (time == null)
			return null;
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
