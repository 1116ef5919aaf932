/*
 * Holds a debug switch that is off here, and logs an unexpected int as a warning under the KKPOEM
 * tag.
 */
package com.kk.poem.util;

import android.util.Log;

public class DebugUtil {
	private static final boolean DEBUG = false;

	public static boolean isDebug() {
		return DEBUG;
	}

	public static void logUnexpected(int value) {
		Log.w("KKPOEM", "unexpected value: " + value);
	}
}
