package com.zw.zuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader.EnumLoadingStatus;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.zw.zuji.user.User;
import com.zw.zuji.user.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Auto-login (UserManager) against the server stand-in: first login, failure, and the refresh rule. */
public class AutoLoginTest extends AppTestBase {

	/** Points the app at a path of the server that answers every request with "fail". */
	private static void serverAnswersFail() throws Exception {
		Field server = Config.class.getDeclaredField("mServer");
		server.setAccessible(true);
		server.set(null, Config.getServer() + "gone/");
	}

	@Test
	public void appStartRegistersTheDeviceAndKeepsItsUser() throws Exception {
		User user = signedIn();
		assertFalse(user.getId().isEmpty());
		assertTrue(user.getCode().length() >= 8);
		assertFalse(user.getEasemobPassword().isEmpty());
		// The answer holds the messaging password; it stays out of the device log.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains(user.getEasemobPassword()));

		// The same device signs in as the same user again.
		UserManager.UserLoader again = UserManager.getInstance(app()).new UserLoader(app(), new User());
		again.loadResource();
		idleUntil("second login", () -> again.getLoadingStaus() == EnumLoadingStatus.LoadSuccess);
		assertEquals(user.getId(), ((User) again.get()).getId());
		assertEquals(user.getCode(), ((User) again.get()).getCode());
	}

	@Test
	public void serverFailureLeavesLoginFailedWithItsMessage() throws Exception {
		UserManager users = UserManager.getInstance(app());
		idleUntil("app start login", () -> users.getLoginStatus() != EnumLoadingStatus.Loading);
		serverAnswersFail();
		UserManager.UserLoader loader = users.new UserLoader(app(), new User());
		listen(loader.getAction());
		loader.loadResource();
		idleUntil("failed login", () -> !broadcasts.isEmpty());

		assertEquals(EnumLoadingStatus.LoadFail, loader.getLoadingStaus());
		assertFalse(broadcasts.get(0).getBooleanExtra("baseloader_status", true));
		assertEquals("unknown request gone/user/login", broadcasts.get(0).getStringExtra("message"));
	}

	@Test
	public void keptAnswerIsReusedOnlyWithinTheRefreshTime() throws Exception {
		UserManager users = UserManager.getInstance(app());
		User user = signedIn();
		UserManager.UserLoader hourly = users.new UserLoader(app(), new User());
		UserManager.UserLoader noKeep = users.new UserLoader(app(), new User());
		NetRefreshBean none = new NetRefreshBean(NetEnumRefreshTime.Time_Second);
		none.setTimeValue(0);
		noKeep.setRefreshTime(none);
		hourly.loadResource();
		noKeep.loadResource();
		idleUntil("both logins", () -> hourly.getLoadingStaus() == EnumLoadingStatus.LoadSuccess
				&& noKeep.getLoadingStaus() == EnumLoadingStatus.LoadSuccess);
		Object kept = hourly.get();

		serverAnswersFail();
		listen(hourly.getAction());
		hourly.loadResource();
		noKeep.loadResource();
		idleUntil("answers", () -> broadcasts.size() == 2 && noKeep.getLoadingStaus() != EnumLoadingStatus.Loading);

		// Within the hour the kept user is answered without asking; a loader that keeps nothing asks and fails.
		assertEquals(EnumLoadingStatus.LoadSuccess, hourly.getLoadingStaus());
		assertSame(kept, hourly.get());
		assertEquals(user.getId(), ((User) hourly.get()).getId());
		assertEquals(EnumLoadingStatus.LoadFail, noKeep.getLoadingStaus());
	}
}
