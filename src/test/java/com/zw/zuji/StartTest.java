/*
 * Starts the app the way the launcher does: it resolves the launch intent from the package
 * manager, builds that activity and waits until its QR image is set. It then decodes the bitmap
 * with ZXing, prints the result and checks it against the signed-in user's code. The launcher's
 * class comes from the manifest, so the final assertion checks which activity that is.
 */
package com.zw.zuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mobi.tool.R;
import com.zw.zuji.user.User;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start as Android runs it: MyApplication from the manifest, then the launcher screen, which
 * shows the QR code of the user the server signed in. The README's start command runs this and prints
 * what the screen shows.
 */
public class StartTest extends AppTestBase {

	@Test
	public void launcherShowsTheSignedInUsersCode() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// The class is loaded from the component name rather than named in the test, so a change
		// of launcher in the manifest shows up at the last assertion.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity start = Robolectric.buildActivity(launcher, launch).setup().get();

		User user = signedIn();
		final ImageView code = (ImageView) start.findViewById(R.id(start, "start_image_code"));
		idleUntil("the QR code", () -> code.getDrawable() != null);

		Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// The pixels are copied row by row as ARGB ints, the layout RGBLuminanceSource reads.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		System.out.println("Start screen (" + launcher.getSimpleName() + "): QR code image set, " + qr.getWidth() + "x"
				+ qr.getHeight() + " px");
		System.out.println("QR code says: " + text);
		System.out.println("Your code: " + user.getCode());

		assertTrue(user.getCode().length() >= 8);
		assertTrue(text.startsWith(Consts.URL_DOWNLOAD + "?"));
		// The code must sit between "&code=" and a following "&", so a code that only starts the
		// same way does not match.
		assertTrue(text.contains("&code=" + user.getCode() + "&"));
		assertEquals("StartActivity", launcher.getSimpleName());
	}
}
