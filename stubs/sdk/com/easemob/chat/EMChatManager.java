/*
 * Stand-in for the Easemob chat SDK's EMChatManager (the SDK can't be had here): the chat client's
 * accounts and text messages, kept by the app's server stand-in (requests chat/register, chat/login,
 * chat/send, chat/messages). Every call blocks on the network, so call it off the main thread.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.lf.controler.tools.download.DownloadCheckTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static EMChatManager mInstance;

	private String mCurrentUser;

	public static synchronized EMChatManager getInstance() {
		if (mInstance == null) {
			mInstance = new EMChatManager();
		}
		return mInstance;
	}

	/** Creates the account; fails when it exists already. */
	public void createAccountOnServer(String username, String password) throws EaseMobException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		request("chat/register", params);
	}

	/** Signs in; fails with USER_NOT_FOUND when the account does not exist. */
	public void login(String username, String password) throws EaseMobException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		request("chat/login", params);
		synchronized (this) {
			mCurrentUser = username;
		}
	}

	/** The signed-in account; null before a login. */
	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	/** Sends message with its attributes; a message without a sender is sent by the signed-in account. */
	public void sendMessage(EMMessage message) throws EaseMobException {
		if (message.mFrom == null) {
			message.mFrom = getCurrentUser();
		}
		Map<String, String> params = new LinkedHashMap<String, String>(message.mAttributes);
		params.put("from", message.mFrom);
		params.put("to", message.mTo);
		params.put("text", message.mText);
		request("chat/send", params);
	}

	/** The messages username sent or received, oldest first. */
	public List<EMMessage> getMessages(String username) throws EaseMobException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("username", username);
		JSONArray array = (JSONArray) request("chat/messages", params);
		List<EMMessage> messages = new ArrayList<EMMessage>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			EMMessage message = new EMMessage();
			Iterator<String> keys = item.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = item.optString(key);
				if ("from".equals(key)) {
					message.mFrom = value;
				} else if ("to".equals(key)) {
					message.mTo = value;
				} else if ("text".equals(key)) {
					message.mText = value;
				} else if (!"msg_id".equals(key) && !"time".equals(key)) {
					message.mAttributes.put(key, value);
				}
			}
			messages.add(message);
		}
		return messages;
	}

	/** Sends one request and returns the answer's data. */
	private Object request(String path, Map<String, String> params) throws EaseMobException {
		String server = EMChat.getInstance().getServer();
		if (server == null) {
			throw new EaseMobException(EaseMobException.GENERAL_ERROR, "EMChat is not initialised");
		}
		JSONObject answer;
		try {
			DownloadCheckTask task = new DownloadCheckTask(server + path);
			for (Map.Entry<String, String> param : params.entrySet()) {
				task.addParams(param.getKey(), param.getValue());
			}
			answer = new JSONObject(task.download());
		} catch (Exception e) {
			throw new EaseMobException(EaseMobException.GENERAL_ERROR, e.toString());
		}
		if (!"ok".equals(answer.optString("status"))) {
			String reason = answer.optString("message");
			throw new EaseMobException("user not found".equals(reason) ? EaseMobException.USER_NOT_FOUND
					: EaseMobException.GENERAL_ERROR, reason);
		}
		return answer.opt("data");
	}
}
