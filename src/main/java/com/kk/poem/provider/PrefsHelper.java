/*
 * Reads and writes two values in the private SharedPreferences file "settings", opening it through
 * the given context on each call.
 */
package com.kk.poem.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings: font size 1 (small), 2 (medium, the default) or 3 (big), and whether
 * readings are recorded (on by default).
 */
public class PrefsHelper {
	private static final String PREFS_NAME = "settings";
	private static final String KEY_FONT_SIZE = "fontSize";
	private static final String KEY_SAVE_HISTORY = "saveHistory";

	public static int getFontSize(Context context) {
		return prefs(context).getInt(KEY_FONT_SIZE, 2);
	}

	/**
	 * Returns true when the size was stored.
	 */
	public static boolean setFontSize(Context context, int size) {
		// commit writes synchronously. The size is not range-checked, so readers decide how to
		// treat unexpected values; DetailActivity shows them as medium.
		return prefs(context).edit().putInt(KEY_FONT_SIZE, size).commit();
	}

	public static boolean isSaveHistory(Context context) {
		return prefs(context).getBoolean(KEY_SAVE_HISTORY, true);
	}

	public static void setSaveHistory(Context context, boolean saveHistory) {
		// The commit result is dropped here, unlike in setFontSize.
		prefs(context).edit().putBoolean(KEY_SAVE_HISTORY, saveHistory).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
