package com.zw.zuji;

import android.content.Context;
import android.os.Build;

import com.lf.controler.tools.DeviceData;
import com.lf.controler.tools.download.DownloadCheckTask;

/**
 * The server's requests, and the download page that the QR codes carry.
 */
public class Consts {

	/** The app's download page; set by Config.load from the server address. */
	public static String URL_DOWNLOAD = "";

	/** Signs this device in; the server registers it on its first login. */
	public static DownloadCheckTask getAutoLoginTask(Context context) {
		return new DownloadCheckTask(Config.getServer() + "user/login")
				.addParams("device", DeviceData.getImei(context))
				.addParams("phone_type", Build.MODEL);
	}

	/** The current release, for the update check. */
	public static DownloadCheckTask getUpdateDownloadTask() {
		return new DownloadCheckTask(Config.getServer() + "update/check");
	}

	/** The users that userId tracks. */
	public static DownloadCheckTask getTrackedsTask(String userId) {
		return new DownloadCheckTask(Config.getServer() + "relation/trackeds").addParams("user_id", userId);
	}

	/** Relates the users of two codes; with firstTracks the first tracks the second, else the reverse. */
	public static DownloadCheckTask getBuildRelationTask(String firstCode, String secondCode, boolean firstTracks) {
		return new DownloadCheckTask(Config.getServer() + "relation/build")
				.addParams("first_code", firstCode)
				.addParams("second_code", secondCode)
				.addParams("first_tracks", String.valueOf(firstTracks));
	}

	/** The tracker's nickname for a tracked user. */
	public static DownloadCheckTask getUpdateNickTask(String trackerId, String trackedId, String nick) {
		return new DownloadCheckTask(Config.getServer() + "relation/nick")
				.addParams("tracker_id", trackerId)
				.addParams("tracked_id", trackedId)
				.addParams("nick", nick);
	}

	/** The places of one user, newest first. */
	public static DownloadCheckTask getLocationsTask(String userId) {
		return new DownloadCheckTask(Config.getServer() + "location/list").addParams("user_id", userId);
	}

	/** One fix of this phone; time in ms. */
	public static DownloadCheckTask getUploadLocationTask(String userId, double latitude, double longitude,
			long time, String address) {
		return new DownloadCheckTask(Config.getServer() + "location/upload")
				.addParams("user_id", userId)
				.addParams("latitude", String.valueOf(latitude))
				.addParams("longitude", String.valueOf(longitude))
				.addParams("time", String.valueOf(time))
				.addParams("address", address);
	}
}
