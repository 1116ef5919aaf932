/*
 * Saves the last poem read to the private "reading" preferences and reads it back. The presence of
 * the id key marks that a reading was saved; any other field that is missing falls back to null or
 * 0.
 */
package com.kk.poem.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.kk.poem.util.TokenHelper.ReadingInfo;

/**
 * Keeps the last poem read.
 */
public class Storage {
	private static final String PREFS_NAME = "reading";

	/**
	 * The last reading, or null when none was saved.
	 */
	public static ReadingInfo getLastReading(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (!prefs.contains("id")) {
			return null;
		}
		ReadingInfo r = new ReadingInfo();
		r.id = prefs.getInt("id", -1);
		r.title = prefs.getString("title", null);
		r.author = prefs.getString("author", null);
		r.summary = prefs.getString("summary", null);
		r.time = prefs.getLong("time", 0);
		return r;
	}

	public static void saveLastReading(Context context, ReadingInfo r) {
		// commit writes synchronously, so getLastReading right after this call sees the new
		// reading.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("id", r.id).putString("title", r.title)
				.putString("author", r.author).putString("summary", r.summary).putLong("time", r.time).commit();
	}
}
