// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is Android-native and can't be had here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker on the map, added by BaiduMap.addOverlay.
 */
public class Marker {

	private final LatLng mPosition;
	private final BitmapDescriptor mIcon;
	private final int mZIndex;
	private final String mTitle;

	Marker(MarkerOptions options) {
		mPosition = options.mPosition;
		mIcon = options.mIcon;
		mZIndex = options.mZIndex;
		mTitle = options.mTitle;
	}

	public String getTitle() {
		return mTitle;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public int getZIndex() {
		return mZIndex;
	}
}
