// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is Android-native and can't be had here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;
import com.lf.tools.log.MyLog;

/**
 * Makes marker images.
 */
public class BitmapDescriptorFactory {

	/** The drawable resId of the app, read through the context given to SDKInitializer.initialize. */
	public static BitmapDescriptor fromResource(int resId) {
		Context context = SDKInitializer.getContext();
		if (context == null) {
			MyLog.d("BitmapDescriptorFactory: SDKInitializer.initialize was not called");
			return new BitmapDescriptor(null);
		}
		return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resId));
	}
}
