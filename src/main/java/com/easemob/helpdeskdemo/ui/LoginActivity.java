/*
 * Runs a feedback chat. onCreate reads the sign-in and routing extras, builds the message list and
 * queues login() on a single-thread executor. That task signs in, gathers the stored messages
 * exchanged with mUserId and, back on the main thread, lists them and enables Send. Each send is
 * queued on the same executor behind the sign-in, and its outcome is posted to the main thread.
 * Every posted step checks mDestroyed, so nothing touches views after onDestroy.
 */
package com.easemob.helpdeskdemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.helpdeskdemo.Constant;
import com.lf.tools.comm.CommunicationCenter;
import com.lf.tools.log.MyLog;
import com.mobi.tool.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Feedback chat with customer service: signs in to the chat client as the extra message_from
 * (creating the account when it does not exist), then sends what the user types to the account
 * userId, with the skill group (message_to) and description as message attributes. Title from the
 * extra title.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * The sender account, from the intent; it also decides which side of the list a message is
	 * drawn on.
	 */
	private String mFrom;
	private String mPassword;
	/**
	 * The recipient of every send, and the filter for history: only messages to or from this
	 * account are listed.
	 */
	private String mUserId;
	/**
	 * These two are sent as message attributes, and only when the intent carried them.
	 */
	private String mSkillGroup;
	private String mDescription;

	private EditText mEditText;
	private Button mSendButton;
	private ArrayAdapter<EMMessage> mAdapter;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	// One thread, so the sign-in comes before the sends and the sends keep their order.
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Set in onDestroy and read by the posted main-thread steps, because a sign-in or send can
	 * finish after the activity is gone.
	 */
	private boolean mDestroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mFrom = intent.getStringExtra(Constant.INTENT_EXTRA_MESSAGE_FROM);
		mPassword = intent.getStringExtra(Constant.INTENT_EXTRA_PASSWORD);
		mUserId = intent.getStringExtra(Constant.EXTRA_USER_ID);
		mSkillGroup = intent.getStringExtra(Constant.INTENT_EXTRA_SKILL_GROUP);
		mDescription = intent.getStringExtra(Constant.INTENT_EXTRA_DESCRIPTION);

		setContentView(R.layout(this, "em_activity_chat"));

		((TextView) findViewById(R.id(this, "title"))).setText(
				intent.getStringExtra(Constant.INTENT_EXTRA_ACTIVITY_TITLE));

		// The list items are the messages themselves. getView replaces the default text with
		// message.getText() and aligns messages from mFrom to the right and all others to the
		// left.
		mAdapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_1,
				new ArrayList<EMMessage>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				EMMessage message = getItem(position);
				view.setText(message.getText());
				view.setGravity(mFrom != null && mFrom.equals(message.getFrom())
						? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.LEFT | Gravity.CENTER_VERTICAL);
				return view;
			}
		};
		((ListView) findViewById(R.id(this, "message_list"))).setAdapter(mAdapter);

		mEditText = (EditText) findViewById(R.id(this, "et_sendmessage"));
		mSendButton = (Button) findViewById(R.id(this, "btn_send"));
		mSendButton.setOnClickListener(this);
		// Enabled once signed in.
		mSendButton.setEnabled(false);

		login();
	}

	private void login() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				EMChatManager chat = EMChatManager.getInstance();
				try {
					// This call blocks. On USER_NOT_FOUND it creates the account and signs in
					// again; any other failure lands in the catch.
					CommunicationCenter.signIn(mFrom, mPassword);
				} catch (final EaseMobException e) {
					MyLog.i("feedback login fail " + mFrom + ": " + e.getMessage());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!mDestroyed) {
								Toast.makeText(LoginActivity.this,
										getString(R.string(LoginActivity.this, "chat_login_fail")) + e.getMessage(),
										Toast.LENGTH_SHORT).show();
								// A failed sign-in ends the activity, since Send is only enabled
								// after a successful one.
								finish();
							}
						}
					});
					// Skips the history and leaves Send disabled.
					return;
				}

				final List<EMMessage> history = new ArrayList<EMMessage>();
				try {
					// A failure here is only logged: messages matched before it stay in history,
					// and Send is still enabled below.
					for (EMMessage message : chat.getMessages(mFrom)) {
						// With mUserId null nothing matches, so the history stays empty.
						if (mUserId != null && (mUserId.equals(message.getTo()) || mUserId.equals(message.getFrom()))) {
							history.add(message);
						}
					}
				} catch (EaseMobException e) {
					MyLog.d("feedback history fail: " + e.getMessage());
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mDestroyed) {
							mAdapter.addAll(history);
							mSendButton.setEnabled(true);
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id(this, "btn_send")) {
			// Text is trimmed, so a blank or whitespace-only entry sends nothing.
			final String text = mEditText.getText().toString().trim();
			if (text.length() == 0) {
				return;
			}
			// The field is cleared before sending, so the next message can be typed while this one
			// waits in the queue.
			mEditText.setText("");

			final EMMessage message = EMMessage.createTxtSendMessage(text, mUserId);
			message.setFrom(mFrom);
			if (mSkillGroup != null) {
				message.setAttribute(Constant.INTENT_EXTRA_SKILL_GROUP, mSkillGroup);
			}
			if (mDescription != null) {
				message.setAttribute(Constant.INTENT_EXTRA_DESCRIPTION, mDescription);
			}
			// Queued behind the sign-in and any earlier sends, so messages go out in click order.
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					String error = null;
					try {
						EMChatManager.getInstance().sendMessage(message);
					} catch (EaseMobException e) {
						error = e.getMessage();
						MyLog.i("feedback send fail: " + error);
					}
					final boolean sent = error == null;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mDestroyed) {
								return;
							}
							if (sent) {
								// Only messages the server accepted are added to the list.
								mAdapter.add(message);
							} else {
								Toast.makeText(LoginActivity.this, R.string(LoginActivity.this, "chat_send_fail"),
										Toast.LENGTH_SHORT).show();
								// Puts the failed text back, unless something new has already been
								// typed.
								if (mEditText.getText().length() == 0) {
									mEditText.setText(text);
								}
							}
						}
					});
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		// shutdown still lets queued sign-in or send tasks run; their results are dropped by the
		// mDestroyed checks.
		mExecutor.shutdown();
	}
}
