package com.weldetec.pink.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Value checks and display measures.
 */
public class Util {

	/**
	 * True for a usable value: a string that is not null and not blank.
	 */
	public static boolean isNullCheck(String value) {
		// White space alone counts as blank, so "  " gives false.
		return value != null && value.trim().length() > 0;
	}

	/**
	 * True for an object that is there (a view, a push data object); a string must also hold text.
	 */
	public static boolean isNullCheck(Object value) {
		// A String passed as Object still gets the blank check.
		if (value instanceof String) return isNullCheck((String) value);
		return value != null;
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The screen density in dpi, or defaultDpi when it is not known.
	 */
	public static int getDPI(int defaultDpi, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// densityDpi 0 means unknown, and then the caller's default is used.
		return metrics.densityDpi > 0 ? metrics.densityDpi : defaultDpi;
	}

	public static float getDisplayMetricsDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
