package com.zw.zuji.location;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.lf.tools.log.MyLog;
import com.zw.zuji.Consts;
import com.zw.zuji.test.TestInterface;
import com.zw.zuji.user.User;
import com.zw.zuji.user.UserManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Takes this phone's location fixes, keeps the latest one and uploads each for the signed-in user,
 * with the address the Geocoder finds for it.
 */
public class LocationUpLoader {

	/** Shortest time between two fixes of the continuous updates. */
	private static final long UPDATE_INTERVAL = 60 * 1000;
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	/** Gets each fix as an intent with action "location" and extras "getLatitude", "getLongitude". */
	public TestInterface mTestInterface;

	private Context mContext;
	private LocationManager mLocationManager;
	private Geocoder mGeocoder;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** One thread, so the server gets the fixes in the order they came. */
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private LatLng mCurLatLng;
	private android.location.Location mLastFix;
	// Two listeners: asking again with the same listener would replace its continuous request.
	private LocationListener mUpdatesListener = new FixListener();
	private LocationListener mSingleListener = new FixListener();

	private static LocationUpLoader mInstance;

	public static LocationUpLoader getInstance(Context context) {
		if (mInstance == null)
			mInstance = new LocationUpLoader(context);
		return mInstance;
	}

	private LocationUpLoader(Context context) {
		mContext = context.getApplicationContext();
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mGeocoder = new Geocoder(mContext, Locale.getDefault());
	}

	/** Starts the location updates of the GPS and network providers this phone has. */
	public void init() {
		List<String> providers = mLocationManager.getAllProviders();
		for (String provider : PROVIDERS) {
			if (!providers.contains(provider))
				continue;
			try {
				mLocationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, mUpdatesListener,
						Looper.getMainLooper());
			} catch (SecurityException e) {
				MyLog.d("no location permission: " + e);
			}
		}
	}

	/** Asks for a fix now; when no provider is on, takes the newest last known one. */
	public void start() {
		boolean asked = false;
		android.location.Location lastKnown = null;
		List<String> providers = mLocationManager.getAllProviders();
		for (String provider : PROVIDERS) {
			if (!providers.contains(provider))
				continue;
			try {
				if (mLocationManager.isProviderEnabled(provider)) {
					mLocationManager.requestSingleUpdate(provider, mSingleListener, Looper.getMainLooper());
					asked = true;
				}
				android.location.Location known = mLocationManager.getLastKnownLocation(provider);
				if (known != null && (lastKnown == null || known.getTime() > lastKnown.getTime()))
					lastKnown = known;
			} catch (SecurityException e) {
				MyLog.d("no location permission: " + e);
			}
		}
		if (!asked && lastKnown != null) {
			final android.location.Location fix = lastKnown;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onFix(fix);
				}
			});
		}
	}

	/** This phone's latest position, or null before the first fix. */
	public LatLng getCurLatLng() {
		return mCurLatLng;
	}

	private void onFix(android.location.Location fix) {
		// Both listeners get a fix that answers the single request as well.
		if (isSame(fix, mLastFix))
			return;
		mLastFix = fix;
		final double latitude = fix.getLatitude();
		final double longitude = fix.getLongitude();
		final long time = fix.getTime() > 0 ? fix.getTime() : System.currentTimeMillis();
		mCurLatLng = new LatLng(latitude, longitude);

		if (mTestInterface != null) {
			Intent intent = new Intent("location");
			intent.putExtra("getLatitude", String.valueOf(latitude));
			intent.putExtra("getLongitude", String.valueOf(longitude));
			mTestInterface.onTest(intent);
		}

		User user = UserManager.getInstance(mContext).getUser();
		if (user == null || user.getId() == null || "".equals(user.getId())) {
			MyLog.d("location not uploaded: no user");
			return;
		}
		final String userId = user.getId();
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String address = getAddress(latitude, longitude);
				try {
					String answer = Consts.getUploadLocationTask(userId, latitude, longitude, time, address).download();
					MyLog.d("location upload: " + answer);
				} catch (Exception e) {
					MyLog.d("location upload failed: " + e);
				}
			}
		});
	}

	/** The address of a place, or "" when the Geocoder has none; blocks. */
	private String getAddress(double latitude, double longitude) {
		if (!Geocoder.isPresent())
			return "";
		try {
			List<Address> addresses = mGeocoder.getFromLocation(latitude, longitude, 1);
			if (addresses == null || addresses.isEmpty())
				return "";
			Address address = addresses.get(0);
			StringBuilder text = new StringBuilder();
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				if (i > 0)
					text.append(' ');
				text.append(address.getAddressLine(i));
			}
			return text.toString();
		} catch (Exception e) {
			MyLog.d("no address: " + e);
			return "";
		}
	}

	private static boolean isSame(android.location.Location a, android.location.Location b) {
		return b != null && a.getTime() == b.getTime()
				&& a.getElapsedRealtimeNanos() == b.getElapsedRealtimeNanos()
				&& a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude();
	}

	private class FixListener implements LocationListener {

		@Override
		public void onLocationChanged(android.location.Location location) {
			onFix(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
