/*
 * Base for the Robolectric tests. A class-wide setup reads the server port from the manifest and
 * starts StandInServer on it before any app code runs. After each test, each listed singleton's
 * static self-reference is cleared, so the next test's Application builds fresh ones. Subclasses
 * call listen() to collect broadcasts into one shared list, idleUntil() to run the main looper
 * until a condition holds, and signedIn() to wait for the login the app began at start-up.
 */
package com.zw.zuji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lf.controler.tools.download.helper.NetLoader;
import com.zw.zuji.user.User;
import com.zw.zuji.user.UserManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer;

/**
 * Runs the app in Robolectric against the server stand-in, which starts before the app does, at the
 * address of the manifest's server_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The app's singletons, reset after each test so the next test's Application gets new ones. */
	private static final String[] SINGLETONS = { "com.zw.zuji.user.UserManager",
			"com.zw.zuji.relation.RelationManager", "com.zw.zuji.location.LocationLoader",
			"com.zw.zuji.location.LocationUpLoader", "com.lf.tools.comm.CommunicationCenter",
			"com.easemob.helpdeskdemo.DemoHelper", "com.easemob.helpdeskdemo.utils.HelpDeskPreferenceUtils",
			"com.easemob.chat.EMChat", "com.easemob.chat.EMChatManager", "com.lf.view.tools.settings.Settings",
			"com.lf.view.tools.DialogManager", "com.lf.tools.datacollect.DataCollect", "com.lf.pay.PayManager",
			"com.lf.wxpay.tools.WxPay", "com.lf.alipay.tools.AliPay", "com.lf.tools.log.MyLogManager" };

	protected static StandInServer server;

	/** The broadcasts that listen() caught. */
	protected final List<Intent> broadcasts = new ArrayList<Intent>();

	/**
	 * Registers on the application rather than on an activity, and appends every matching intent
	 * to broadcasts in arrival order.
	 */
	protected void listen(String action) {
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, new IntentFilter(action));
	}

	@BeforeClass
	public static void startServer() throws Exception {
		String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")),
				StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("\"server_url\"\\s+android:value=\"http://[^:/]+:(\\d+)/").matcher(manifest);
		if (!m.find())
			throw new IllegalStateException("no server_url in the manifest");
		server = StandInServer.start(Integer.parseInt(m.group(1)));
	}

	@After
	public void resetSingletons() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> c;
			// A class that is not on the test classpath is skipped instead of failing the reset.
			try {
				c = Class.forName(name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Field f : c.getDeclaredFields()) {
				// Only static fields whose type is the class itself are nulled, such as
				// RelationManager.mInstance. Other statics keep their values between tests.
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// Also puts the server's release setting back to 0 and null after every test.
		server.setRelease(0, null);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs the tasks queued on the main looper, so posted broadcasts and loader
			// callbacks arrive before the check. The 10 ms sleep leaves time for background
			// downloads.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(10);
		}
	}

	/** Waits for the auto-login that MyApplication started and returns the signed-in user. */
	protected static User signedIn() throws Exception {
		final UserManager users = UserManager.getInstance(app());
		idleUntil("auto-login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only LoadSuccess ends the wait. A failed auto-login keeps polling until the
				// ten-second timeout throws.
				return users.getLoginStatus() == NetLoader.EnumLoadingStatus.LoadSuccess;
			}
		});
		return users.getUser();
	}
}
