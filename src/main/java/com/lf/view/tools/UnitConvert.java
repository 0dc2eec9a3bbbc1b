package com.lf.view.tools;

import android.content.Context;

/**
 * Converts sizes between units for this screen's density.
 */
public class UnitConvert {

	/** dp to whole pixels, rounded. */
	public static int DpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
