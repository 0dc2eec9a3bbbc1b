// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is Android-native and can't be had here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a MapView: keeps its markers, centre and zoom, and tells a listener when a marker is
 * tapped.
 */
public class BaiduMap {

	/** Told when a marker is tapped. */
	public interface OnMarkerClickListener {
		/** True when the tap was handled. */
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mView;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	// The SDK's default view: Beijing at level 12.
	private LatLng mCenter = new LatLng(39.915, 116.404);
	private float mZoom = 12.0f;
	private OnMarkerClickListener mMarkerClickListener;

	BaiduMap(MapView view) {
		mView = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		if (update.mTarget != null) {
			mCenter = update.mTarget;
		}
		if (update.mZoom != null) {
			mZoom = Math.max(3.0f, Math.min(21.0f, update.mZoom));
		}
		mView.invalidate();
	}

	/** The centre and zoom the map shows now. */
	public MapStatus getMapStatus() {
		return new MapStatus(mCenter, mZoom);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	/** Adds a marker as options describe it and returns it. */
	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		mView.invalidate();
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(mMarkers));
	}

	/** Removes every marker. */
	public void clear() {
		mMarkers.clear();
		mView.invalidate();
	}

	/** Taps marker: the listener is told. Returns the listener's answer (false without one). */
	public boolean performMarkerClick(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}
}
