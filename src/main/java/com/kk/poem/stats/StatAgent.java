/*
 * Forwards the app's screen lifecycle, events and error reports to MobclickAgent through static
 * methods. onResume also remembers the application context that reportError passes later, so error
 * reports need some screen to have resumed first.
 */
package com.kk.poem.stats;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the app's statistics and error reports on to the analytics SDK.
 */
public class StatAgent {
	// Error reports carry no context; the last resumed screen's application context is used.
	private static Context appContext;

	public static void onResume(Context context) {
		appContext = context.getApplicationContext();
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/**
	 * Wraps the single key and value in a one-entry map, the form MobclickAgent.onEvent takes for
	 * event attributes.
	 */
	public static void onEventValue(Context context, String eventId, String key, String value) {
		Map<String, String> values = new HashMap<String, String>();
		values.put(key, value);
		MobclickAgent.onEvent(context, eventId, values);
	}

	/**
	 * Location and error are joined with a space into one message.
	 */
	public static void reportError(String location, String error) {
		MobclickAgent.reportError(appContext, location + " " + error);
	}
}
