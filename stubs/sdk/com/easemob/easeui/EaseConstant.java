/*
 * Stand-in for EaseUI's EaseConstant (the Easemob UI library can't be had here): the intent extra
 * names shared by the chat screens.
 */
package com.easemob.easeui;

public class EaseConstant {

	/** The account the chat talks to. */
	public static final String EXTRA_USER_ID = "userId";
}
