/*
 * Wraps Context resource lookups so a null context returns a sentinel instead of throwing: -1 for
 * numeric results and null for objects. Lookups with a non-null context pass straight to
 * Resources.
 */
package com.samsung.roomspeaker.common.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class ResourceUtils {
	/**
	 * As an ARGB int, -1 is 0xFFFFFFFF, opaque white, so callers cannot tell a null context from a
	 * real white color.
	 */
	public static int getColor(Context context, int id) {
		int color = -1;

		if (context != null) {
			color = context.getResources().getColor(id);
		}

		return color;
	}

	public static ColorStateList getColorStateList(Context context, int id) {
		ColorStateList colorStateList = null;

		if (context != null) {
			colorStateList = context.getResources().getColorStateList(id);
		}

		return colorStateList;
	}

	public static String getString(Context context, int id, Object... formatArgs) {
		String msg = null;

		if (context != null) {
			msg = context.getString(id, formatArgs);
		}

		return msg;
	}

	/**
	 * The cast truncates toward zero, so 12.7 px becomes 12. A null context gives -1.
	 */
	public static int getDimensionInt(Context context, int id) {
		return (int) getDimension(context, id);
	}

	public static float getDimension(Context context, int id) {
		float dimen = -1;

		if (context != null) {
			dimen = context.getResources().getDimension(id);
		}

		return dimen;
	}

	public static Drawable getDrawable(Context context, int id) {
		Drawable drawable = null;

		if (context != null) {
			drawable = context.getResources().getDrawable(id);
		}

		return drawable;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics displayMetrics = null;

		if (context != null) {
			displayMetrics = context.getResources().getDisplayMetrics();
		}

		return displayMetrics;
	}

	/**
	 * Converts a pixel dimension back to scale-independent units by dividing by scaledDensity. For
	 * example, 36 px at a scaledDensity of 3.0 gives 12.
	 */
	public static float getScaledDimension(Context context, int id) {
		float dimen = -1;

		if (context != null) {
			dimen = getDimension(context, id) / getDisplayMetrics(context).scaledDensity;
		}

		return dimen;
	}
	/**
	 * Resources.getDimensionPixelSize already returns a rounded int, widened to float below, so
	 * casting it back loses nothing.
	 */
	public static int getPixelSize(Context context, int id) {
		return (int) getDimensionPixelSize(context, id);
	}

	public static float getDimensionPixelSize(Context context, int id) {
		float dimenPixelSize = -1;

		if (context != null) {
			dimenPixelSize = context.getResources().getDimensionPixelSize(id);
		}

		return dimenPixelSize;
	}

}
