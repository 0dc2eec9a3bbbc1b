/*
 * Stand-in for the Easemob chat SDK's EMChat (the SDK can't be had here): sets the chat client up.
 * Instead of Easemob's servers, the client talks to the app's server stand-in, whose address it reads
 * from the manifest meta-data "server_url".
 */
package com.easemob.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class EMChat {

	private static EMChat mInstance;

	private String mAppkey;
	private String mServer;

	public static synchronized EMChat getInstance() {
		if (mInstance == null) {
			mInstance = new EMChat();
		}
		return mInstance;
	}

	/** Reads the server address; later calls keep the first. */
	public synchronized void init(Context context) {
		if (mServer != null) {
			return;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				mServer = info.metaData.getString("server_url");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void setAppkey(String appkey) {
		mAppkey = appkey;
	}

	/** The server's address, ending with "/"; null before init. */
	synchronized String getServer() {
		return mServer;
	}
}
