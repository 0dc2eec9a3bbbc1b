/*
 * Exercises the settings screen, the update check and the feedback chat by building real
 * activities under Robolectric, clicking their views and reading back toasts, dialogs, started
 * intents and what the server stored. Each test sets the release the server offers with
 * server.setRelease, then waits with idleUntil, because answers arrive on background threads and
 * are handled on the main looper. The helpers at the end find views and texts by walking the view
 * tree depth-first. The map test cannot wait for a toast, since a silent check shows nothing, so
 * it waits for the update threads to finish instead.
 */
package com.zw.zuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.helpdeskdemo.ui.LoginActivity;
import com.lf.controler.tools.DeviceData;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.view.tools.settings.Settings;
import com.lf.view.tools.update.UpdateManager;
import com.mobi.tool.R;
import com.zw.zuji.activity.MapActivity;
import com.zw.zuji.activity.SettingsActivity;
import com.zw.zuji.user.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Settings, the feedback chat and the messaging sign-in after auto-login, against the server stand-in.
 */
public class SettingsAndFeedbackTest extends AppTestBase {

	private static final String NEWEST = "已是最新版本";

	@Test
	public void settingsShowVersionWithChannelAndBackCloses() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		// The version line carries the version name followed by the channel, so checking this one
		// string covers both values.
		assertTrue(texts(settings.findViewById(R.id(settings, "settings_update"))).contains("当前版本:1.0  official"));

		settings.findViewById(R.id(settings, "settings_button_back")).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void updateCheckFromSettingsOffersNewerReleaseAndSaysNewestOtherwise() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		View update = settings.findViewById(R.id(settings, "settings_update"));

		// No release, then a release of this very version (1): both are "newest".
		for (int code : new int[] { 0, 1 }) {
			// Code 0 with a null name means no release; code 1 with "1.0" matches the installed
			// version, and neither is newer.
			server.setRelease(code, code == 0 ? null : "1.0");
			int shown = ShadowToast.shownToastCount();
			update.performClick();
			// Each click shows two toasts, with the answer last, so the count must rise by two
			// before the latest toast can be read.
			idleUntil("the answer to check " + code, () -> ShadowToast.shownToastCount() == shown + 2);
			assertEquals(NEWEST, ShadowToast.getTextOfLatestToast());
			assertNull(updateDialog());
		}

		server.setRelease(2, "2.0");
		update.performClick();
		idleUntil("the update dialog", () -> updateDialog() != null);
		Dialog dialog = updateDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("最新版本：2.0"));

		dialog.findViewById(R.id(settings, "update_dialog_text_button")).performClick();
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The button opens the download page in a browser, as a VIEW intent on the server's
		// download path, and closes the dialog.
		assertEquals(Config.getServer() + "download", download.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void mapChecksSilentlyAndOffersOnlyANewerRelease() throws Exception {
		// Threads alive before the map starts are remembered so that the helper can tell the
		// check's new threads apart from them.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.buildActivity(MapActivity.class).setup();
		// A silent check shows nothing on "newest" or on failure, so the test waits until no
		// update code is running and then checks that no dialog or toast appeared.
		idleUntilUpdateChecksAnswered(before);
		assertNull(updateDialog());
		assertFalse(ShadowToast.showedToast(NEWEST));
		assertFalse(ShadowToast.showedToast("检查更新失败"));

		server.setRelease(2, "2.0");
		Robolectric.buildActivity(MapActivity.class).setup();
		idleUntil("the update dialog on the map", () -> updateDialog() != null);
	}

	@Test
	public void matchRowOpensListenerSettingsAndShowsWhetherThisAppIsEnabled() throws Exception {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		View match = settings.findViewById(R.id(settings, "settings_match"));
		// The row's first CheckBox in depth-first order shows the saved setting, which starts
		// unchecked.
		CheckBox box = checkBox(match);
		assertFalse(box.isChecked());

		match.performClick();
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
				shadowOf(settings).getNextStartedActivity().getAction());
		assertEquals("请在列表中开启“足迹”的通知使用权", ShadowToast.getTextOfLatestToast());

		// Back from the system settings: only a listener of this app counts.
		String other = "com.other.app/com.other.app.Listener";
		// The setting lists listeners separated by colons; this app's entry counts, another app's
		// alone does not, and the empty value turns the setting off.
		for (String enabled : new String[] { other,
				other + ":com.zw.zuji/com.zw.zuji.activity.MyNotificationListenerService", "" }) {
			android.provider.Settings.Secure.putString(settings.getContentResolver(), "enabled_notification_listeners",
					enabled);
			// Pausing and resuming reruns the check that happens on return from system settings,
			// and the idle lets it finish.
			controller.pause().resume();
			shadowOf(Looper.getMainLooper()).idle();
			boolean on = enabled.contains("com.zw.zuji/");
			assertEquals(enabled, on, box.isChecked());
			assertEquals(enabled, on, Settings.getInstance(app()).getBooleanSettingValue("phonetype_match"));
			// Coming back must only update the box and the setting, not open the listener settings
			// again.
			assertNull(enabled, shadowOf(settings).getNextStartedActivity());
		}
	}

	@Test
	public void feedbackSendsTypedMessageToCustomerServiceWithSkillGroup() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id(settings, "settings_feedback")).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

		LoginActivity chat = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertEquals("问题反馈", ((TextView) chat.findViewById(R.id(chat, "title"))).getText().toString());
		Button send = (Button) chat.findViewById(R.id(chat, "btn_send"));
		EditText edit = (EditText) chat.findViewById(R.id(chat, "et_sendmessage"));
		ListView list = (ListView) chat.findViewById(R.id(chat, "message_list"));
		// Send stays disabled until the chat sign-in succeeds, so typing earlier would be lost.
		idleUntil("the chat sign-in", send::isEnabled);

		// Text of only spaces sends nothing, which is why the list ends with exactly one message.
		edit.setText("   ");
		send.performClick();
		edit.setText("地图打不开");
		send.performClick();
		idleUntil("the sent message in the chat", () -> list.getAdapter().getCount() > 0
				&& texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).contains("地图打不开"));
		assertEquals(1, list.getAdapter().getCount());
		// A successful send clears the input box.
		assertEquals("", edit.getText().toString());

		String device = DeviceData.getImei(app());
		List<JSONObject> sent = new ArrayList<JSONObject>();
		// The server is read directly, and only messages whose sender is this device's IMEI are
		// kept, because the chat signs in under that id.
		JSONArray received = new JSONObject(new DownloadCheckTask(Config.getServer() + "chat/messages")
				.addParams("username", "kefu_zuji").download()).getJSONArray("data");
		for (int i = 0; i < received.length(); i++) {
			if (device.equals(received.getJSONObject(i).getString("from")))
				sent.add(received.getJSONObject(i));
		}
		assertEquals(1, sent.size());
		assertEquals("地图打不开", sent.get(0).getString("text"));
		assertEquals("kefu_zuji", sent.get(0).getString("to"));
		assertEquals("fankui", sent.get(0).getString("message_to"));
		// The description field carries the OS version, as DeviceData reports it.
		assertEquals(DeviceData.getOSUserVer(), sent.get(0).getString("description"));
	}

	@Test
	public void feedbackSignInRefusedClosesTheChat() throws Exception {
		// Registering "taken" with another password first makes the chat's sign-in with "mine"
		// fail.
		new DownloadCheckTask(Config.getServer() + "chat/register").addParams("username", "taken")
				.addParams("password", "theirs").download();
		Intent intent = new Intent(app(), LoginActivity.class).putExtra("message_from", "taken")
				.putExtra("password", "mine").putExtra("userId", "kefu_zuji").putExtra("title", "问题反馈");
		LoginActivity chat = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

		idleUntil("the chat to close", chat::isFinishing);
		// The toast repeats the server's reason after a fixed prefix, and the send button never
		// becomes enabled.
		assertEquals("登录失败：wrong password", ShadowToast.getTextOfLatestToast());
		assertFalse(chat.findViewById(R.id(chat, "btn_send")).isEnabled());
	}

	@Test
	public void autoLoginSignsTheUserInToMessaging() throws Exception {
		User user = signedIn();
		// After auto-login, the messaging client's current user must become the app user's id.
		idleUntil("the messaging sign-in", () -> user.getId().equals(EMChatManager.getInstance().getCurrentUser()));
	}

	/** The update dialog on screen, or null. */
	private static Dialog updateDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog only counts if it is the latest one, is still showing and holds the update
		// button, so a dismissed or unrelated dialog gives null.
		if (dialog == null || !dialog.isShowing()
				|| dialog.findViewById(R.id(app(), "update_dialog_text_button")) == null)
			return null;
		return dialog;
	}

	/**
	 * Waits until the update checks started after the snapshot before have had their answer and it
	 * was handled on the main thread (a silent check shows nothing to wait for).
	 */
	private static void idleUntilUpdateChecksAnswered(Set<Thread> before) throws Exception {
		// The snapshot is copied so that the lambda only reads its own set.
		final Set<Thread> old = new HashSet<Thread>(before);
		idleUntil("the update check", () -> {
			// The wait continues while any new thread has not started yet or any thread has a
			// frame in UpdateManager; the prefix match also covers its inner and anonymous
			// classes.
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				// A thread started but not yet running has no stack.
				if (thread.getValue().length == 0 && !old.contains(thread.getKey()))
					return false;
				for (StackTraceElement frame : thread.getValue()) {
					if (frame.getClassName().startsWith(UpdateManager.class.getName()))
						return false;
				}
			}
			return true;
		});
		// Once the threads are done, the result they posted is run on the main looper so that the
		// caller sees its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first CheckBox found depth-first, the view itself included, or null when there
	 * is none.
	 */
	private static CheckBox checkBox(View view) {
		if (view instanceof CheckBox)
			return (CheckBox) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CheckBox box = checkBox(((ViewGroup) view).getChildAt(i));
				if (box != null)
					return box;
			}
		}
		return null;
	}

	/** The texts of the view and the text views inside it. */
	private static List<String> texts(View view) {
		// Texts come in depth-first order, with the view's own text before its children's; a view
		// that holds no text gives an empty list.
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
