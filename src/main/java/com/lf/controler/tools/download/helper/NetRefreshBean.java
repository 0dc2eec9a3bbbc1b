package com.lf.controler.tools.download.helper;

/**
 * How long a good answer stays fresh: a unit and a count of it. Activity (the default) keeps it
 * for the life of the loader.
 */
public class NetRefreshBean {

	private NetEnumRefreshTime mType;
	private int mTimeValue;

	public NetRefreshBean(NetEnumRefreshTime type) {
		mType = type;
	}

	public void setTimeValue(int value) {
		mTimeValue = value;
	}

	/** Whether an answer received at loadTime (ms) is still fresh at now (ms). */
	public boolean isFresh(long loadTime, long now) {
		long age = now - loadTime;
		switch (mType) {
			case Time_Second:
				return age < mTimeValue * 1000L;
			case Time_Hour:
				return age < mTimeValue * 3600000L;
			case Time_Day:
				return age < mTimeValue * 86400000L;
			default:
				return true;
		}
	}
}
