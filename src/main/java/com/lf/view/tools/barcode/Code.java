/*
 * Encodes text as a UTF-8 QR code with the zxing writer. It paints the resulting module matrix
 * into an ARGB bitmap, black for set cells and white for the rest.
 */
package com.lf.view.tools.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lf.tools.log.MyLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes QR code images.
 */
public class Code {

	/** A size x size QR code of text, black on white; null when it can't be made. */
	public static Bitmap create2DCode(String text, int size) {
		// Null text or a size of zero or less returns null before any encoding.
		if (text == null || size <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (WriterException | IllegalArgumentException e) {
			MyLog.d("Code: can't encode " + text + " " + e);
			return null;
		}

		// The size comes from the matrix rather than from size, because the writer can return a
		// larger matrix when the requested size is too small for the code.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row: (x, y) sits at y × width + x, so (2, 1) in a
				// 100-wide image is index 102.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
