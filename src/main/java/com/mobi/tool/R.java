package com.mobi.tool;

import android.content.Context;

/**
 * Looks resources up by type and name in the app's own package, so shared code needs no generated
 * R class. Each method returns 0 when no such resource exists.
 */
public class R {

	public static int layout(Context context, String name) {
		return get(context, "layout", name);
	}

	public static int id(Context context, String name) {
		return get(context, "id", name);
	}

	public static int string(Context context, String name) {
		return get(context, "string", name);
	}

	public static int drawable(Context context, String name) {
		return get(context, "drawable", name);
	}

	public static int style(Context context, String name) {
		return get(context, "style", name);
	}

	public static int color(Context context, String name) {
		return get(context, "color", name);
	}

	private static int get(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
