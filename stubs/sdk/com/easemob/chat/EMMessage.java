/*
 * Stand-in for the Easemob chat SDK's EMMessage (the SDK can't be had here): one text message with
 * string attributes.
 */
package com.easemob.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMMessage {

	String mFrom;
	String mTo;
	String mText;
	final Map<String, String> mAttributes = new LinkedHashMap<String, String>();

	/** A text message to the account to; its sender is the signed-in account unless setFrom names one. */
	public static EMMessage createTxtSendMessage(String text, String to) {
		EMMessage message = new EMMessage();
		message.mText = text;
		message.mTo = to;
		return message;
	}

	public void setAttribute(String name, String value) {
		mAttributes.put(name, value);
	}

	public void setFrom(String from) {
		mFrom = from;
	}

	public String getFrom() {
		return mFrom;
	}

	public String getTo() {
		return mTo;
	}

	public String getText() {
		return mText;
	}
}
