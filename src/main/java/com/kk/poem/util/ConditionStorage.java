/*
 * Saves the five text parts of a PoemCondition to the private "condition" preferences and reads
 * them back, so the poem list's condition survives a restart. save and load use the same five
 * keys, so a key added to one must be added to the other.
 */
package com.kk.poem.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.kk.poem.util.TokenHelper.PoemCondition;

/**
 * Keeps the poem list's condition between starts.
 */
public class ConditionStorage {
	private static final String PREFS_NAME = "condition";

	public static void save(Context context, PoemCondition condition) {
		// commit writes synchronously, so a load right after a save sees the new values.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("keyword", condition.keyword)
				.putString("dynasty", condition.dynasty).putString("author", condition.author).putString("type", condition.type)
				.putString("source", condition.source).commit();
	}

	/**
	 * The saved condition; an empty one when none was saved.
	 */
	public static PoemCondition load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		PoemCondition condition = new PoemCondition();
		// A part that was never saved reads back as null.
		condition.keyword = prefs.getString("keyword", null);
		condition.dynasty = prefs.getString("dynasty", null);
		condition.author = prefs.getString("author", null);
		condition.type = prefs.getString("type", null);
		condition.source = prefs.getString("source", null);
		return condition;
	}
}
