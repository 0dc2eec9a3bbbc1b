package com.zw.zuji.user;

import android.content.Context;

import com.lf.controler.tools.download.helper.NetLoader;

/**
 * Loader of one bean: get() returns the bean of the last good answer, or the one it started with.
 */
public abstract class BeanNetLoader extends NetLoader {

	private Object mBean;

	public BeanNetLoader(Context context, Object bean) {
		super(context);
		mBean = bean;
	}

	public Object get() {
		return mBean;
	}

	@Override
	protected void onParseOver(Object newT, Object... objects) {
		mBean = newT;
	}
}
