package com.zw.zuji.location;

import com.baidu.mapapi.model.LatLng;

/**
 * One stay of a tracked user: where, the day with its start and end time, and the address.
 */
public class Location {

	public String mId;
	public LatLng mLatLng;
	/** The stay's latest time, "yyyy-MM-dd HH:mm:ss". */
	public String mTime;
	/** "yyyy-MM-dd" */
	public String mDate;
	/** "HH:mm" */
	public String mStartTime;
	/** "HH:mm" */
	public String mEndTime;
	public String mAddress;
}
