// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is Android-native and can't be had here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows a BaiduMap: a plain background with each marker's image at its place, around the map's
 * centre at its zoom (level 18 is about one metre a pixel, each level less halves that). A tap on
 * a marker's image taps the marker.
 */
public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap(this);
	private final ZoomControls mZoomControls;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mScaleShown = true;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setBackgroundColor(0xFFEDE8DF);

		mZoomControls = new ZoomControls(context);
		mZoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomBy(1);
			}
		});
		mZoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomBy(-1);
			}
		});
		addView(mZoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showScaleControl(boolean show) {
		mScaleShown = show;
		invalidate();
	}

	public void showZoomControls(boolean show) {
		mZoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Ends the map: its markers are dropped. */
	public void onDestroy() {
		mMap.clear();
	}

	private void zoomBy(float levels) {
		mMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mMap.getMapStatus().zoom + levels));
	}

	private double metresPerPixel() {
		return Math.pow(2, 18 - mMap.getMapStatus().zoom);
	}

	/** Where position is on this view, in pixels. */
	private float[] project(LatLng position) {
		LatLng center = mMap.getMapStatus().target;
		double metresPerPixel = metresPerPixel();
		double east = (position.longitude - center.longitude) * 111320 * Math.cos(Math.toRadians(center.latitude));
		double north = (position.latitude - center.latitude) * 110540;
		return new float[] { (float) (getWidth() / 2.0 + east / metresPerPixel),
				(float) (getHeight() / 2.0 - north / metresPerPixel) };
	}

	/** The area marker's image covers: centred on its place horizontally, standing on it. */
	private RectF bounds(Marker marker) {
		BitmapDescriptor icon = marker.getIcon();
		Bitmap bitmap = icon == null ? null : icon.getBitmap();
		if (marker.getPosition() == null || bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		float[] point = project(marker.getPosition());
		return new RectF(point[0] - bitmap.getWidth() / 2f, point[1] - bitmap.getHeight(),
				point[0] + bitmap.getWidth() / 2f, point[1]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Higher markers are drawn over lower ones.
		List<Marker> markers = new ArrayList<Marker>(mMap.getMarkers());
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.getZIndex() - b.getZIndex();
			}
		});
		for (Marker marker : markers) {
			RectF rect = bounds(marker);
			if (rect != null) {
				canvas.drawBitmap(marker.getIcon().getBitmap(), rect.left, rect.top, mPaint);
			}
		}

		if (mScaleShown) {
			float left = 20;
			float bottom = getHeight() - 20;
			mPaint.setColor(Color.DKGRAY);
			mPaint.setStrokeWidth(3);
			canvas.drawLine(left, bottom, left + 100, bottom, mPaint);
			mPaint.setTextSize(24);
			canvas.drawText(Math.round(100 * metresPerPixel()) + "m", left, bottom - 8, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Marker hit = null;
			for (Marker marker : mMap.getMarkers()) {
				RectF rect = bounds(marker);
				// The highest marker under the finger, the later one of equal height.
				if (rect != null && rect.contains(event.getX(), event.getY())
						&& (hit == null || marker.getZIndex() >= hit.getZIndex())) {
					hit = marker;
				}
			}
			if (hit != null) {
				mMap.performMarkerClick(hit);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
