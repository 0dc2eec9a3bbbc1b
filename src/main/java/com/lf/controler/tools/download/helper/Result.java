package com.lf.controler.tools.download.helper;

/**
 * What a loader made of one answer: the bean, whether it succeeded, and the failure message.
 */
public class Result<T> {
	public T mBean;
	public boolean mIsSuccess;
	public String mMessage;
}
