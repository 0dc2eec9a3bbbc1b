/*
 * Opens camera 0 while the activity is resumed and closes it on pause. The preview starts once
 * both the camera and the surface exist, started by whichever comes second. onPreviewFrame decodes
 * each frame's luminance with a QR reader, and the first decoded text is returned as the extra
 * "result" with RESULT_OK. No camera, a refused permission, a failed open or the cancel button all
 * end the activity with RESULT_CANCELED.
 */
package com.lf.view.tools.barcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lf.tools.log.MyLog;
import com.mobi.tool.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Scans a QR code with the camera: each preview frame is decoded until one holds a code, whose
 * text is returned as the extra "result" with RESULT_OK. Without a camera, or when the user
 * cancels, it returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	/**
	 * The request code matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CAMERA = 1;

	private Camera mCamera;
	private int mPreviewWidth;
	private int mPreviewHeight;
	private SurfaceHolder mHolder;
	private final QRCodeReader mReader = new QRCodeReader();
	private final Map<DecodeHintType, Object> mHints = new HashMap<DecodeHintType, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout(this, "activity_barcode_capture"));

		// Tells the reader to read the code's bytes as UTF-8.
		mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

		SurfaceView preview = (SurfaceView) findViewById(R.id(this, "barcode_capture_preview_view"));
		preview.getHolder().addCallback(this);

		findViewById(R.id(this, "barcode_capture_button_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		// On API 23 and later the camera waits for the grant; onResume opens it only when the
		// permission is held.
		if (!hasCameraPermission()) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasCameraPermission()) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		// An empty grant array counts as a refusal.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			cancel();
		}
	}

	private boolean hasCameraPermission() {
		return Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	private void openCamera() {
		// Both onResume and the permission result can call this method, so an already open camera
		// is left as it is. Nothing is opened while the activity is closing.
		if (mCamera != null || isFinishing()) {
			return;
		}
		if (Camera.getNumberOfCameras() == 0) {
			cancel();
			return;
		}
		try {
			mCamera = Camera.open(0);
			// The preview size is kept for onPreviewFrame, which reads frames of these dimensions.
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mPreviewWidth = size.width;
			mPreviewHeight = size.height;
			// The screen is portrait, the camera's picture landscape.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewCallback(this);
			// If the surface isn't ready yet, surfaceCreated starts the preview later.
			if (mHolder != null) {
				startPreview();
			}
		} catch (RuntimeException e) {
			MyLog.d("CaptureActivity: camera unavailable " + e);
			// Releases a partly opened camera before leaving.
			closeCamera();
			cancel();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			MyLog.d("CaptureActivity: no preview " + e);
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared first, so no frame arrives while the camera is being
			// released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// A frame shorter than width × height can't hold the luminance plane and is skipped; a
		// 640×480 preview needs at least 307200 bytes.
		if (mCamera == null || data == null || data.length < mPreviewWidth * mPreviewHeight) {
			return;
		}
		// The first width x height bytes of an NV21 frame are its luminance.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewWidth, mPreviewHeight,
				0, 0, mPreviewWidth, mPreviewHeight, false);
		Result result;
		try {
			result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), mHints);
		} catch (ReaderException e) {
			// No code was found in this frame, so the next frame is tried.
			return;
		} finally {
			// Clears the reader's state after every attempt, whether or not a code was found.
			mReader.reset();
		}

		// Closing first, with mCamera now null, stops any further frame from being decoded after
		// the result.
		closeCamera();
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}

	private void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview stops with the surface but the camera stays open; a new surfaceCreated
		// restarts the preview.
		mHolder = null;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
