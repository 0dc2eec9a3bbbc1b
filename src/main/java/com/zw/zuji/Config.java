package com.zw.zuji;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lf.tools.log.MyLog;

/**
 * The app's settings, read from the manifest's meta-data: the server address ("server_url") and the
 * channel ("UMENG_CHANNEL").
 */
public class Config {

	private static String mServer = "";
	private static String mChannel = "";

	public static void load(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null) {
				mServer = meta.getString("server_url", "");
				mChannel = meta.getString("UMENG_CHANNEL", "");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Consts.URL_DOWNLOAD = mServer + "download";
		MyLog.d("Config server " + mServer + " channel " + mChannel);
	}

	/** The server's address, ending with "/". */
	public static String getServer() {
		return mServer;
	}

	public static String getChannel() {
		return mChannel;
	}
}
