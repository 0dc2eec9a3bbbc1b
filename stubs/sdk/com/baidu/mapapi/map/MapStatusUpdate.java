// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is Android-native and can't be had here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of the map's centre or zoom, made by MapStatusUpdateFactory.
 */
public class MapStatusUpdate {

	/** The new centre, or null to keep it. */
	final LatLng mTarget;
	/** The new zoom, or null to keep it. */
	final Float mZoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
