// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is Android-native and can't be had here.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * The image of a marker.
 */
public class BitmapDescriptor {

	private Bitmap mBitmap;

	BitmapDescriptor(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/** The image, or null once recycled or when it could not be read. */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void recycle() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}
}
