/*
 * Exercises RelationManager, LocationLoader and LocationUpLoader end to end. This phone's
 * auto-login gives user A, while otherPhone() signs in a second device over HTTP to get user B.
 * Server-side setup, such as B's fixes or an existing relation, runs synchronously through Consts
 * download tasks. The app-side call comes next, and idleUntil waits for its broadcast or state.
 * Each test stands alone because AppTestBase clears the singletons afterwards.
 */
package com.zw.zuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.LocationManager;
import android.os.SystemClock;

import com.lf.controler.tools.JSONObjectTool;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader.EnumLoadingStatus;
import com.zw.zuji.location.Location;
import com.zw.zuji.location.LocationLoader;
import com.zw.zuji.location.LocationUpLoader;
import com.zw.zuji.relation.RelationManager;
import com.zw.zuji.user.User;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Places and relations against the server stand-in, with this phone's user A and a second phone's user B
 * (signed in over HTTP): tracking by code, B's stays coming back to A, A's nickname for B, and this phone's
 * fixes reported for A.
 */
public class RelationsAndPlacesTest extends AppTestBase {

	/** A second phone (a new device) signs in, as its own app would. */
	private static User otherPhone() throws Exception {
		// System.nanoTime in the device id makes each call sign in as a device the server has not
		// seen before.
		String answer = new DownloadCheckTask(Config.getServer() + "user/login")
				.addParams("device", "B-" + System.nanoTime()).addParams("phone_type", "PhoneB").download();
		User b = new User();
		// The user's fields sit under the data object of the login answer.
		b.fromJson(new JSONObjectTool(new JSONObject(answer).getJSONObject("data")));
		return b;
	}

	private static User find(List<User> users, String id) {
		for (User user : users)
			if (id.equals(user.getId()))
				return user;
		return null;
	}

	/**
	 * Parses in the default time zone, so each string becomes the epoch milliseconds of that local
	 * wall-clock time.
	 */
	private static long at(String time) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
	}

	@Test
	public void trackingByCodeAddsTheFriendAndAnUnknownCodeIsRefused() throws Exception {
		User a = signedIn();
		User b = otherPhone();
		RelationManager relations = RelationManager.getInstance(app());
		listen(relations.getBuildRelationAction());

		// With true, A is the tracker and B the tracked, so the broadcast should carry A's id as
		// tracker_id and B's as by_tracker_id.
		relations.buildRelation(a.getCode(), b.getCode(), true);
		idleUntil("the relation", () -> broadcasts.size() == 1);
		assertTrue(broadcasts.get(0).getBooleanExtra("baseloader_status", false));
		assertEquals(a.getId(), broadcasts.get(0).getStringExtra("tracker_id"));
		assertEquals(b.getId(), broadcasts.get(0).getStringExtra("by_tracker_id"));
		// After a good answer, BuildRelationLoader reloads the signed-in user's tracked list. B
		// therefore shows up without another call, but only after that reload, which ends later
		// than the broadcast.
		idleUntil("B in A's tracked list", () -> find(relations.get(a.getId()), b.getId()) != null);
		assertEquals(b.getCode(), find(relations.get(a.getId()), b.getId()).getCode());

		// No user has this code (the server's codes never hold a 0).
		relations.buildRelation(a.getCode(), "00000000", true);
		idleUntil("the refusal", () -> broadcasts.size() == 2);
		assertFalse(broadcasts.get(1).getBooleanExtra("baseloader_status", true));
		assertEquals("追踪码不存在", broadcasts.get(1).getStringExtra("message"));
		// A refusal still broadcasts on the same action, with status false and the server's
		// message. It has no tracker_id, because onParseOver did not run to set the ids.
		assertNull(broadcasts.get(1).getStringExtra("tracker_id"));
	}

	@Test
	public void friendsFixesComeBackAsStaysNewestFirstNearOnesMerged() throws Exception {
		signedIn();
		User b = otherPhone();
		// B's phone reports two fixes about 45 m apart, then one about 5.5 km away.
		Consts.getUploadLocationTask(b.getId(), 30.0, 120.0, at("2024-05-06 08:00:00"), "西湖路 1 号").download();
		Consts.getUploadLocationTask(b.getId(), 30.0003, 120.0003, at("2024-05-06 08:30:00"), "").download();
		Consts.getUploadLocationTask(b.getId(), 30.05, 120.0, at("2024-05-06 10:15:00"), "文三路 9 号").download();

		LocationLoader places = LocationLoader.getInstance(app());
		listen(places.getAction());
		assertNull(places.get(b.getId()));
		places.loadResource(b.getId());
		idleUntil("B's places", () -> !broadcasts.isEmpty());
		assertEquals(b.getId(), broadcasts.get(0).getStringExtra("by_tracker_id"));
		assertEquals(EnumLoadingStatus.LoadSuccess, places.getLoadingStatus(b.getId()));

		List<Location> stays = places.get(b.getId());
		// Three fixes give two stays, newest first. The first two, about 45 m apart, merge into
		// one stay from 08:00 to 08:30. The fix about 5.5 km away stands alone.
		assertEquals(2, stays.size());
		Location far = stays.get(0), near = stays.get(1);
		assertEquals(30.05, far.mLatLng.latitude, 0);
		assertEquals("2024-05-06", far.mDate);
		assertEquals("10:15", far.mStartTime);
		assertEquals("10:15", far.mEndTime);
		assertEquals("文三路 9 号", far.mAddress);
		assertEquals(30.0, near.mLatLng.latitude, 0);
		assertEquals("2024-05-06", near.mDate);
		assertEquals("08:00", near.mStartTime);
		assertEquals("08:30", near.mEndTime);
		// mTime is the merged stay's last fix time. mAddress keeps the first fix's address, since
		// the second fix sent an empty one.
		assertEquals("2024-05-06 08:30:00", near.mTime);
		assertEquals("西湖路 1 号", near.mAddress);
	}

	@Test
	public void nicknameForATrackedFriendComesBackFromTheServer() throws Exception {
		User a = signedIn();
		User b = otherPhone();
		// The relation is made directly on the server, so RelationManager's list for A stays
		// unloaded until loadTrackeds below.
		Consts.getBuildRelationTask(a.getCode(), b.getCode(), true).download();
		RelationManager relations = RelationManager.getInstance(app());
		listen(relations.getAction());

		relations.updateTrackedNick(b.getId(), "老王 & 妈妈");
		idleUntil("the nickname saved", () -> broadcasts.size() == 1);
		assertTrue(broadcasts.get(0).getBooleanExtra("baseloader_status", false));
		// A's local list was still empty, so NickLoader's in-place update changed nothing, and the
		// reload brings the nickname back from the server. NickLoader and the tracked-list loader
		// both broadcast on getAction(), hence the count of two.
		relations.loadTrackeds();
		idleUntil("A's tracked list", () -> broadcasts.size() == 2);

		User tracked = find(relations.get(a.getId()), b.getId());
		assertEquals("老王 & 妈妈", tracked.getNick());
		// The nickname is also what getName returns for the tracked user.
		assertEquals("老王 & 妈妈", tracked.getName());
	}

	@Test
	public void thisPhonesFixIsKeptAndUploadedForTheSignedInUser() throws Exception {
		User a = signedIn();
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationUpLoader uploader = LocationUpLoader.getInstance(app());
		assertNull(uploader.getCurLatLng());

		// A place of its own, so that it does not merge into a stay of A's from another test.
		Random random = new Random();
		// nextInt(1000)/100.0 gives 0 to 9.99 in 0.01 steps. Latitude therefore falls in 20 to
		// 29.99 and longitude in 100 to 109.99, away from the 30/120 area the other tests use.
		double latitude = 20 + random.nextInt(1000) / 100.0, longitude = 100 + random.nextInt(1000) / 100.0;
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
		idleUntil("the fix", () -> uploader.getCurLatLng() != null);
		assertEquals(latitude, uploader.getCurLatLng().latitude, 0);
		assertEquals(longitude, uploader.getCurLatLng().longitude, 0);

		LocationLoader places = LocationLoader.getInstance(app());
		// Polls because the upload runs in the background. While a load is running it keeps
		// waiting. Otherwise it checks whether the newest stay is at the fix, and if not, starts
		// another load and checks again on a later pass.
		idleUntil("A's newest stay at the fix", () -> {
			if (places.getLoadingStatus(a.getId()) == EnumLoadingStatus.Loading)
				return false;
			List<Location> stays = places.get(a.getId());
			if (stays != null && !stays.isEmpty() && stays.get(0).mLatLng.latitude == latitude)
				return true;
			places.loadResource(a.getId());
			return false;
		});
		assertEquals(longitude, places.get(a.getId()).get(0).mLatLng.longitude, 0);
	}
}
