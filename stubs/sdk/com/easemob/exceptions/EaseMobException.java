/*
 * Stand-in for the Easemob chat SDK's EaseMobException (the SDK can't be had here): a failed call of
 * the chat client, with the server's reason as its message.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	/** The server has no account of that name. */
	public static final int USER_NOT_FOUND = 204;
	/** Any other failure. */
	public static final int GENERAL_ERROR = -1;

	private final int mErrorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
