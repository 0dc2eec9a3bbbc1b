package com.lf.tools.comm;

import android.app.Application;
import android.content.Context;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.lf.tools.log.MyLog;

/**
 * The app's messaging: sets the chat client up and signs the user in to it.
 */
public class CommunicationCenter {

	private static CommunicationCenter mInstance;

	private Context mContext;

	public static synchronized CommunicationCenter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CommunicationCenter(context);
		}
		return mInstance;
	}

	private CommunicationCenter(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Sets the chat client up, only in the app's own process (processName null or the package
	 * name); other processes of the app leave it alone.
	 */
	public void initOnApplication(Application application, String processName) {
		if (processName == null || processName.equals(application.getPackageName())) {
			EMChat.getInstance().init(application);
			MyLog.d("CommunicationCenter init in " + processName);
		}
	}

	/** Signs in to the chat client off the main thread, creating the account when it does not exist. */
	public void login(final String userId, final String password) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					signIn(userId, password);
					MyLog.i("CommunicationCenter login success " + userId);
				} catch (EaseMobException e) {
					MyLog.i("CommunicationCenter login fail " + userId + ": " + e.getMessage());
				}
			}
		}).start();
	}

	/** Signs in to the chat client, creating the account when it does not exist; blocks. */
	public static void signIn(String userId, String password) throws EaseMobException {
		try {
			EMChatManager.getInstance().login(userId, password);
		} catch (EaseMobException e) {
			if (e.getErrorCode() != EaseMobException.USER_NOT_FOUND) {
				throw e;
			}
			EMChatManager.getInstance().createAccountOnServer(userId, password);
			EMChatManager.getInstance().login(userId, password);
		}
	}
}
