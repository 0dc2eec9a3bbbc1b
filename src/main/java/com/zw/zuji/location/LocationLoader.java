package com.zw.zuji.location;

import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;
import com.zw.zuji.Consts;
import com.zw.zuji.ServerLoader;
import com.zw.zuji.TimeFormatUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Places of the tracked users, newest first: one loader per user, all sending one broadcast that
 * carries the user's id as "by_tracker_id".
 */
public class LocationLoader {

	private Context mContext;
	private HashMap<String, LocationsLoader> mLoaders = new HashMap<String, LocationsLoader>();

	private static LocationLoader mInstance;

	public static LocationLoader getInstance(Context context) {
		if (mInstance == null)
			mInstance = new LocationLoader(context);
		return mInstance;
	}

	private LocationLoader(Context context) {
		mContext = context.getApplicationContext();
	}

	public String getAction() {
		return LocationLoader.class.getName();
	}

	/** Loads the places of one tracked user. */
	public void loadResource(String userId) {
		loader(userId).loadResource();
	}

	public NetLoader.EnumLoadingStatus getLoadingStatus(String userId) {
		LocationsLoader loader = mLoaders.get(userId);
		return loader == null ? NetLoader.EnumLoadingStatus.UnLoad : loader.getLoadingStaus();
	}

	/** The user's places, or null before a good answer. */
	public ArrayList<Location> get(String userId) {
		LocationsLoader loader = mLoaders.get(userId);
		return loader == null || !loader.mLoaded ? null : loader.mLocations;
	}

	/** The user's places; always the same list, refilled by each good answer. */
	public ArrayList<Location> getLocations(String userId) {
		return loader(userId).mLocations;
	}

	public void release() {
		mLoaders.clear();
	}

	private LocationsLoader loader(String userId) {
		LocationsLoader loader = mLoaders.get(userId);
		if (loader == null) {
			loader = new LocationsLoader(mContext, userId);
			mLoaders.put(userId, loader);
		}
		return loader;
	}

	public class LocationsLoader extends ServerLoader {

		private String mUserId;
		private ArrayList<Location> mLocations = new ArrayList<Location>();
		private boolean mLoaded;

		public LocationsLoader(Context context, String userId) {
			super(context);
			mUserId = userId;
		}

		@Override
		public String getAction() {
			return LocationLoader.this.getAction();
		}

		@Override
		protected DownloadCheckTask initDownloadTask() {
			return Consts.getLocationsTask(mUserId);
		}

		@Override
		protected Object onParseData(Object data) throws Exception {
			JSONArray array = (JSONArray) data;
			ArrayList<Location> locations = new ArrayList<Location>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Date start = TimeFormatUtils.convertToDate(item.getString("start_time"));
				Date end = TimeFormatUtils.convertToDate(item.getString("end_time"));
				if (start == null || end == null)
					throw new IllegalArgumentException("bad time in " + item);

				Location location = new Location();
				location.mId = item.getString("location_id");
				location.mLatLng = new LatLng(item.getDouble("latitude"), item.getDouble("longitude"));
				location.mTime = item.getString("end_time");
				location.mDate = TimeFormatUtils.format(start, "yyyy-MM-dd");
				location.mStartTime = TimeFormatUtils.format(start, "HH:mm");
				location.mEndTime = TimeFormatUtils.format(end, "HH:mm");
				location.mAddress = item.isNull("address") ? "" : item.getString("address");
				locations.add(location);
			}
			return locations;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onParseOver(Object newT, Object... objects) {
			// Refilled in place: adapters hold this list.
			mLocations.clear();
			mLocations.addAll((ArrayList<Location>) newT);
			mLoaded = true;
		}

		@Override
		protected void onPutExtras(Intent intent) {
			intent.putExtra("by_tracker_id", mUserId);
		}
	}
}
