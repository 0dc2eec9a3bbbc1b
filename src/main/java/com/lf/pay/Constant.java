package com.lf.pay;

/**
 * The pay plug-in's settings for the current payment, filled from the host's pay_info.
 */
public class Constant {

	public static String user_id;
	public static String APP_KEY;
	public static String package_name;
	public static String market;
	public static String version;
}
