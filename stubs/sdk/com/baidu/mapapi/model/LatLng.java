// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is Android-native and can't be had here.
package com.baidu.mapapi.model;

/**
 * A point on the earth, in degrees.
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "latitude: " + latitude + ", longitude: " + longitude;
	}
}
