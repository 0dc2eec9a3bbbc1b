/*
 * Checks the test portal's buttons, the location-upload screen and PayActivity under Robolectric.
 * The portal test clicks each button in order and collects the activity each one starts. The
 * location test grants permissions, feeds one GPS fix through the shadow LocationManager and reads
 * the screen's text. The pay test passes pay_info as JSON, waits for the result broadcast it
 * registered for, and checks the fields copied into Constant, the failure reason and that the
 * screen closes. Text that is not JSON must produce no broadcast.
 */
package com.zw.zuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.pay.Constant;
import com.lf.pay.PayActivity;
import com.lf.pay.PayManager;
import com.mobi.tool.R;
import com.zw.zuji.test.TestAccountActivity;
import com.zw.zuji.test.TestLocationGetActivity;
import com.zw.zuji.test.TestLocationUpLoadActivity;
import com.zw.zuji.test.TestMainActivity;
import com.zw.zuji.test.TestRelationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The test screens (the portal's buttons, the location-upload screen) and the pay plug-in,
 * whose billing stand-in always answers unpaid.
 */
public class TestScreensAndPayTest extends AppTestBase {

	@Test
	public void testMainButtonsOpenTheActivityInTheirTag() throws Exception {
		TestMainActivity main = Robolectric.buildActivity(TestMainActivity.class).setup().get();
		// The content root's first child is the layout holding the buttons, in the order the test
		// expects.
		ViewGroup buttons = (ViewGroup) main.findViewById(android.R.id.content);
		buttons = (ViewGroup) buttons.getChildAt(0);

		List<String> started = new ArrayList<>();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			// A click returns true only when the button has a listener, and each listener must
			// start exactly one activity.
			assertTrue(buttons.getChildAt(i).performClick());
			Intent next = shadowOf(main).getNextStartedActivity();
			started.add(next.getComponent().getClassName());
		}
		assertEquals(Arrays.asList(TestAccountActivity.class.getName(), TestRelationActivity.class.getName(),
				TestLocationGetActivity.class.getName(), TestLocationUpLoadActivity.class.getName()), started);
	}

	@Test
	public void locationUploadScreenShowsTheFixFedToThePhone() throws Exception {
		// Permissions are granted before setup so that the screen can register for updates when it
		// is created.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity screen = Robolectric.buildActivity(TestLocationUpLoadActivity.class).setup().get();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.5);
		fix.setLongitude(114.25);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The simulated fix reaches every registered listener, and the idle runs the callbacks
		// posted to the main thread.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		TextView text = (TextView) screen.findViewById(R.id(screen, "test_text_locations"));
		// One line per fix, though both the continuous and the single request get it.
		assertEquals("30.5,114.25", text.getText().toString().trim());
	}

	@Test
	public void payActivityPaysByWeChatAndReportsUnpaidThenCloses() throws Exception {
		// broadcasts collects the pay result intents sent with this action.
		listen("com.lf.pay.plugin.result");

		JSONObject info = new JSONObject().put("user_id", "u1").put("appkey", "key1").put("package_name", "com.host")
				.put("market", "m1").put("version", "2.0").put("subject", "vip").put("body", "one month")
				.put("price", "0.01").put("order_id", "o1").put("goods_id", "g1");
		final PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(app(), PayActivity.class).putExtra("pay_info", info.toString())).setup().get();
		idleUntil("the pay result", () -> !broadcasts.isEmpty());

		// PayActivity copies these pay_info fields into Constant's static fields.
		assertEquals(Arrays.asList("u1", "key1", "com.host", "m1", "2.0"), Arrays.asList(Constant.user_id,
				Constant.APP_KEY, Constant.package_name, Constant.market, Constant.version));
		assertEquals(1, broadcasts.size());
		// The default of 99 makes a missing result extra fail this check.
		assertEquals(PayManager.PAY_RESULT_FAIL, broadcasts.get(0).getIntExtra("result", 99));
		assertEquals("微信支付不可用", broadcasts.get(0).getStringExtra("reason"));
		assertTrue(pay.isFinishing());

		// Not JSON: nothing is paid and the screen stays.
		broadcasts.clear();
		PayActivity bad = Robolectric.buildActivity(PayActivity.class,
				new Intent(app(), PayActivity.class).putExtra("pay_info", "not json")).setup().get();
		// The idle gives anything posted by a bad request a chance to run before the test checks
		// that nothing was sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(broadcasts.isEmpty());
		assertFalse(bad.isFinishing());
	}
}
