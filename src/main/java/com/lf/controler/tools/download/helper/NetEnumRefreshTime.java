package com.lf.controler.tools.download.helper;

/**
 * 刷新模式
 */
public enum NetEnumRefreshTime {

	/**
	 * Reordering constants changes their ordinal() values.
	 */
	Activity,
	Time_Second, Time_Hour, Time_Day
}
