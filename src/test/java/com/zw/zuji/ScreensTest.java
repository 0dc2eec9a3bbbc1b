/*
 * Builds the app's activities with Robolectric and checks what a user would see, while other
 * devices are played by direct HTTP calls. phone() signs in a new device, fix() uploads its
 * position, and track() makes the signed-in user track it. hereIs() feeds this phone's own
 * position through the shadow LocationManager after advancing the looper a minute. Each test signs
 * in, prepares the server, builds a screen, then waits on the gallery, a loader or a toast with
 * idleUntil before asserting.
 */
package com.zw.zuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lf.controler.tools.download.helper.NetLoader.EnumLoadingStatus.LoadSuccess;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.view.tools.barcode.CaptureActivity;
import com.lf.view.tools.barcode.Code;
import com.mobi.tool.R;
import com.zw.zuji.activity.HelpActivity;
import com.zw.zuji.activity.MapActivity;
import com.zw.zuji.activity.StartActivity;
import com.zw.zuji.activity.UserDetailsActivity;
import com.zw.zuji.location.LocationLoader;
import com.zw.zuji.user.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * The screens as a user goes through them, against the server stand-in: start, map (gallery, markers,
 * place dialog), my code, tracking a friend (typed or scanned), the friend's details, help, the guide
 * and leaving with Back.
 */
public class ScreensTest extends AppTestBase {

	/**
	 * One hour in milliseconds, used to place fix times relative to now.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	// ------------------------------------------------------------------ the friend's phones, over HTTP

	private static Object answer(DownloadCheckTask task) throws Exception {
		JSONObject answer = new JSONObject(task.download());
		// Fails with the whole answer as the message unless status is ok. It returns the data
		// part, which is an object or an array depending on the request.
		assertEquals(answer.toString(), "ok", answer.getString("status"));
		return answer.get("data");
	}

	/** Another phone signs in (a new device each time) and gets its user: user_id, user_code. */
	private static JSONObject phone(String model) throws Exception {
		// A random UUID as the device id gives a new user on each call. The details test later
		// expects the model string as the user's shown name.
		return (JSONObject) answer(new DownloadCheckTask(Config.getServer() + "user/login")
				.addParams("device", UUID.randomUUID().toString()).addParams("phone_type", model));
	}

	/** That phone reports a fix, as its own LocationUpLoader does. */
	private static void fix(JSONObject phone, double latitude, double longitude, long time, String address)
			throws Exception {
		answer(Consts.getUploadLocationTask(phone.getString("user_id"), latitude, longitude, time, address));
	}

	/** The signed-in user tracks phone (as built on the server by the scan dialog's track button). */
	private static void track(User me, JSONObject phone) throws Exception {
		// With true, the signed-in user is the tracker and the phone's user is the tracked.
		answer(Consts.getBuildRelationTask(me.getCode(), phone.getString("user_code"), true));
	}

	/** The users the gallery shows. */
	private static List<User> shown(Gallery gallery) {
		List<User> users = new ArrayList<User>();
		// Counts users from the adapter rather than the child views, so users scrolled out of view
		// are included. A gallery without an adapter yet gives an empty list.
		for (int i = 0; gallery.getAdapter() != null && i < gallery.getAdapter().getCount(); i++)
			users.add((User) gallery.getAdapter().getItem(i));
		return users;
	}

	private static int indexOf(List<User> users, String id) {
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).getId().equals(id))
				return i;
		}
		// Returns -1 when absent, which the waits compare against with >= 0.
		return -1;
	}

	/**
	 * This phone's own position, as a fix from the location service; a minute after the last one, as
	 * the app asks for fixes at most once a minute.
	 */
	private static void hereIs(double latitude, double longitude) {
		// Advancing the main looper by a minute gets past the app's once-a-minute limit, so a
		// second call in the same test still reaches the app.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(new Date().getTime());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Runs the location callbacks that the simulated fix posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ------------------------------------------------------------------ the screens

	private static View view(Activity activity, String id) {
		// Looks the id up by its resource name at run time, so tests name views by string.
		return activity.findViewById(R.id(activity, id));
	}

	private static View view(Dialog dialog, String id) {
		return dialog.findViewById(R.id(dialog.getContext(), id));
	}

	private static String string(String name) {
		return app().getString(R.string(app(), name));
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static Class<?> started(Activity activity) throws Exception {
		// Takes the next intent from the shadow's queue, so each call consumes one started
		// activity.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started", next);
		return Class.forName(next.getComponent().getClassName());
	}

	private static String decode(Bitmap qr) throws Exception {
		// Decodes the bitmap's own pixels with ZXing, so the test checks the drawn QR image
		// itself.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
	}

	private static MapActivity map() {
		// setup() runs create, start and resume, giving a fully shown map screen.
		return Robolectric.buildActivity(MapActivity.class).setup().get();
	}

	private static BaiduMap baiduMap(MapActivity map) {
		return ((MapView) view(map, "map_map")).getMap();
	}

	// ------------------------------------------------------------------ tests

	@Test
	public void startScreenCloseAndBackOpenTheMapAndAddOpensHelp() throws Exception {
		signedIn();
		// Each case builds a fresh StartActivity, acts on it, and checks that it finishes and
		// which screen it starts.
		assertEquals(MapActivity.class, leaveStart(s -> view(s, "start_button_close").performClick()));
		assertEquals(MapActivity.class, leaveStart(s -> back(s)));
		assertEquals(HelpActivity.class, leaveStart(s -> view(s, "start_add_foot").performClick()));
	}

	private static Class<?> leaveStart(Consumer<Activity> action) throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		action.accept(start);
		assertTrue(start.isFinishing());
		return started(start);
	}

	@Test
	public void choosingATrackedUserShowsTheirLastDaysPlacesAndAMarkerOpensThePlaceAndTheDetails() throws Exception {
		User me = signedIn();
		long now = new Date().getTime();
		JSONObject other = phone("other");
		// other has one recent fix, friend has one fix two days old and two within the last three
		// hours, and nowhere has none. hereIs then puts this phone 0.005 degrees north of friend's
		// newest fix.
		fix(other, 31.0, 121.0, now - HOUR, "");
		JSONObject friend = phone("friend");
		fix(friend, 30.0, 120.0, now - 48 * HOUR, "old place");
		fix(friend, 30.2, 120.1, now - 3 * HOUR, "");
		fix(friend, 30.3, 120.3, now - HOUR, "West Lake");
		JSONObject nowhere = phone("nowhere");
		track(me, other);
		track(me, friend);
		track(me, nowhere);
		hereIs(30.305, 120.3);

		MapActivity map = map();
		Gallery gallery = (Gallery) view(map, "map_gallery_been_observed");
		String id = friend.getString("user_id");
		// The tracked list loads in the background, so the test waits until all three users are in
		// the gallery.
		idleUntil("all in the gallery", () -> indexOf(shown(gallery), id) >= 0
				&& indexOf(shown(gallery), other.getString("user_id")) >= 0
				&& indexOf(shown(gallery), nowhere.getString("user_id")) >= 0);

		// Selecting the friend starts loading their places. The extra idle lets that load's
		// broadcast update the map and the cards.
		gallery.setSelection(indexOf(shown(gallery), id));
		idleUntil("the friend's places", () -> LocationLoader.getInstance(app()).getLoadingStatus(id) == LoadSuccess);
		shadowOf(Looper.getMainLooper()).idle();
		// The friend's card shows the distance in whole metres; a card reused for a user with no places shows none.
		View card = gallery.getAdapter().getView(indexOf(shown(gallery), id), null, gallery);
		TextView distance = (TextView) card.findViewById(R.id(map, "tracked_users_text_distance"));
		// 0.005 degrees of latitude is about 555.97 m, and the card shows whole metres, hence 555.
		assertEquals(string("map_distance") + "555" + string("map_m"), distance.getText().toString());
		// Passing the card back as the convertView reuses it for nowhere, who has no places, so
		// the same TextView has to end up empty.
		gallery.getAdapter().getView(indexOf(shown(gallery), nowhere.getString("user_id")), card, gallery);
		assertEquals("", distance.getText().toString());
		BaiduMap baidu = baiduMap(map);
		// The last day's places, newest first; the one of two days ago is left off; the map centres on them.
		assertEquals(2, baidu.getMarkers().size());
		assertEquals(30.3, baidu.getMarkers().get(0).getPosition().latitude, 0);
		assertEquals(120.3, baidu.getMarkers().get(0).getPosition().longitude, 0);
		assertEquals(30.2, baidu.getMarkers().get(1).getPosition().latitude, 0);
		assertEquals(120.1, baidu.getMarkers().get(1).getPosition().longitude, 0);
		MapStatus status = baidu.getMapStatus();
		// The centre is the midpoint of the two markers: (30.3+30.2)/2 = 30.25 and (120.3+120.1)/2
		// = 120.2. The 1e-9 tolerance allows for floating-point rounding.
		assertEquals(30.25, status.target.latitude, 1e-9);
		assertEquals(120.2, status.target.longitude, 1e-9);
		assertEquals(13.0f, status.zoom, 0f);

		Marker newest = baidu.getMarkers().get(0);
		assertTrue(baidu.performMarkerClick(newest));
		Dialog place = ShadowDialog.getLatestDialog();
		// A stay of a single fix shows its day and then the same HH:mm as both start and end.
		String time = TimeFormatUtils.format(new Date(now - HOUR), "HH:mm");
		assertEquals(TimeFormatUtils.format(new Date(now - HOUR), "yyyy-MM-dd") + " " + time + " - " + time,
				((TextView) view(place, "one_location_text_name")).getText().toString());
		assertEquals("West Lake", ((TextView) view(place, "one_location_text_location")).getText().toString());

		// The more button starts the details screen for the marker's user and closes the place
		// dialog.
		view(place, "one_location_button_more").performClick();
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(id, details.getStringExtra("user_id"));
		assertFalse(place.isShowing());
	}

	@Test
	public void codeDialogShowsMyQrCodeAndMyCode() throws Exception {
		User me = signedIn();
		MapActivity map = map();
		view(map, "map_button_code").performClick();
		Dialog code = ShadowDialog.getLatestDialog();

		assertEquals(me.getCode(), ((TextView) view(code, "code_my_code")).getText().toString());
		String qr = decode(((BitmapDrawable) ((ImageView) view(code, "code_image_code")).getDrawable()).getBitmap());
		// The QR decodes to the download link with the code as one query parameter among others,
		// hence the & checked on both sides of it.
		assertTrue(qr, qr.startsWith(Consts.URL_DOWNLOAD + "?") && qr.contains("&code=" + me.getCode() + "&"));
		view(code, "code_button_close").performClick();
		assertFalse(code.isShowing());
	}

	@Test
	public void scanDialogRefusesAShortCodeFillsInAScannedOneAndTracksIt() throws Exception {
		User me = signedIn();
		JSONObject friend = phone("friend");
		String friendCode = friend.getString("user_code");
		MapActivity map = map();
		view(map, "map_button_add").performClick();
		Dialog scan = ShadowDialog.getLatestDialog();
		EditText field = (EditText) view(scan, "scan_edit_code");

		// A code cut to seven characters is refused with a toast, and the dialog stays open.
		field.setText(friendCode.substring(0, 7));
		view(scan, "scan_button_tracked").performClick();
		assertEquals(string("map_code_wrong"), ShadowToast.getTextOfLatestToast());
		assertTrue(scan.isShowing());

		view(scan, "scan_text_not_know_code").performClick();
		assertEquals(HelpActivity.class, started(map));

		// Scan the friend's QR code (the download link their code dialog shows).
		view(scan, "scan_button_go_to_scan").performClick();
		Intent scanning = shadowOf(map).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scanning.getComponent().getClassName());
		// The scanned text has the same link form as the code dialog's QR. The dialog takes the
		// code parameter out of it and puts it in the field.
		Intent scanned = scanQr(scanning, Consts.URL_DOWNLOAD + "?name=friend&code=" + friendCode + "&user_id="
				+ friend.getString("user_id") + "&phone_type=friend");
		shadowOf(map).receiveResult(scanning, Activity.RESULT_OK, scanned);
		assertEquals(friendCode, field.getText().toString());

		// Tracking closes the dialog at once. The success toast and the gallery update come only
		// after the server answers.
		view(scan, "scan_button_tracked").performClick();
		assertFalse(scan.isShowing());
		String trackSuccess = string("map_build_track_success");
		idleUntil("track success", () -> trackSuccess.equals(ShadowToast.getTextOfLatestToast()));
		Gallery gallery = (Gallery) view(map, "map_gallery_been_observed");
		idleUntil("the friend in the gallery", () -> indexOf(shown(gallery), friend.getString("user_id")) >= 0);
	}

	/** Runs CaptureActivity as started, its camera showing a QR code of text; returns its result. */
	private static Intent scanQr(Intent scanning, String text) throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanning).setup().get();
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();

		// An NV21 frame: white luminance with the code in it, then neutral colour.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// The NV21 frame holds width*height luminance bytes, then half as many interleaved chroma
		// bytes, hence 3/2 of the pixel count. Luminance starts white, and 128 is the neutral
		// chroma value.
		java.util.Arrays.fill(frame, (byte) 0xFF);
		java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		Bitmap qr = Code.create2DCode(text, Math.min(size.width, size.height) - 20);
		// Copies each QR pixel's low (blue) byte into luminance with a 10-pixel margin. For black
		// and white pixels that byte is 0 or 255, and min(width, height) - 20 keeps the code
		// inside the frame.
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				frame[(y + 10) * size.width + x + 10] = (byte) (qr.getPixel(x, y) & 0xFF);
			}
		}
		// Hands the frame to the activity's preview callback. The assertions below expect it to
		// decode the frame and finish with a result.
		shadowOf(camera).invokePreviewCallback(frame);

		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		return shadowOf(capture).getResultIntent();
	}

	@Test
	public void detailsListPlacesByDayWithTheDistanceFromHereAndSaveANickname() throws Exception {
		User me = signedIn();
		long now = new Date().getTime();
		// The fixes were 20 minutes, 30 minutes and 50 hours ago, so the first two rows may share
		// a day and the third falls on another.
		long[] times = { now - HOUR / 3, now - HOUR / 2, now - 50 * HOUR };
		JSONObject friend = phone("friend");
		fix(friend, 30.0, 120.0, times[2], "");
		fix(friend, 30.2, 120.1, times[1], "");
		fix(friend, 30.3, 120.3, times[0], "West Lake");
		track(me, friend);
		String id = friend.getString("user_id");
		hereIs(30.305, 120.3);

		UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class,
				new Intent(app(), UserDetailsActivity.class).putExtra("user_id", id)).setup().get();
		ListView list = (ListView) view(details, "user_details_list_locations");
		// Waits for all three places. This list keeps places older than a day, unlike the map's
		// markers.
		idleUntil("the places", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		TextView name = (TextView) view(details, "user_details_text_name");
		assertEquals("friend", name.getText().toString());

		// Newest first, a day's heading over its first place.
		shadowOf(list).populateItems();
		String before = null;
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			String day = TimeFormatUtils.format(new Date(times[i]), "yyyy-MM-dd");
			// A row shows the day heading only when its day differs from the row above. The first
			// row always shows one, since before starts as null.
			boolean heading = !day.equals(before);
			assertEquals("row " + i, heading ? View.VISIBLE : View.GONE,
					row.findViewById(R.id(details, "location_layout_date")).getVisibility());
			if (heading)
				assertEquals(day, ((TextView) row.findViewById(R.id(details, "location_text_date"))).getText().toString());
			before = day;
		}
		// 0.005 degrees of latitude from the newest place: 555.97 m.
		assertEquals(string("map_distance") + "555" + string("map_m"),
				((TextView) view(details, "user_details_text_distance")).getText().toString());

		name.performClick();
		assertEquals(View.VISIBLE, view(details, "user_details_layout_name").getVisibility());
		((EditText) view(details, "user_details_edit_name")).setText("Lao Wang");
		view(details, "user_details_button_name").performClick();
		assertEquals("Lao Wang", name.getText().toString());
		// The new name shows on screen before the server answers, so the server's copy is polled
		// separately.
		idleUntil("the nickname on the server", () -> {
			// Reads the tracked list straight from the server, not from RelationManager.
			JSONArray trackeds = (JSONArray) answer(Consts.getTrackedsTask(me.getId()));
			for (int i = 0; i < trackeds.length(); i++) {
				if (trackeds.getJSONObject(i).getString("user_id").equals(id))
					return "Lao Wang".equals(trackeds.getJSONObject(i).getString("nick"));
			}
			return false;
		});

		// 0.1 degrees away: 11119.5 m, shown in km to two places.
		hereIs(30.4, 120.3);
		// A new details screen picks up the new position. 0.1 degrees of latitude is about 11119.5
		// m, shown as 11.11 km. The figure is cut rather than rounded: 11.1195 would round to
		// 11.12, just as 555.97 m showed as 555.
		UserDetailsActivity again = Robolectric.buildActivity(UserDetailsActivity.class,
				new Intent(app(), UserDetailsActivity.class).putExtra("user_id", id)).setup().get();
		assertEquals(string("map_distance") + "11.11" + string("map_km"),
				((TextView) view(again, "user_details_text_distance")).getText().toString());
	}

	@Test
	public void helpCloses() throws Exception {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		view(help, "help_button_close").performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void guideShowsOnTheFirstLaunchOnly() throws Exception {
		signedIn();
		MapActivity first = map();
		View guide = view(first, "map_image_guide");
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());

		// The next launch, in the same process (Android still keeps it).
		first.finish();
		// The guide's seen state outlives the first activity within the process, so the second map
		// screen opens without it.
		assertEquals(View.GONE, view(map(), "map_image_guide").getVisibility());
	}

	@Test
	public void backClosesTheGuideFirstThenLeavesOnlyOnASecondPressWithin800ms() throws Exception {
		signedIn();
		// A new process has seen no press (Robolectric keeps statics from one test to the next).
		ReflectionHelpers.setStaticField(MapActivity.class, "mLastClickTime", 0L);
		MapActivity map = map();

		// The first Back only closes the guide. The second shows the quit toast and records the
		// press time. The third comes with the clock unchanged, so within 800 ms, and finishes the
		// screen.
		back(map);
		assertEquals(View.GONE, view(map, "map_image_guide").getVisibility());
		back(map);
		assertFalse(map.isFinishing());
		assertEquals(string("map_quit"), ShadowToast.getTextOfLatestToast());
		back(map);
		assertTrue(map.isFinishing());
	}
}
