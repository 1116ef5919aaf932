/*
 * Looks up the app's resource ids by name and type at run time through Resources.getIdentifier,
 * which returns 0 when no resource of that name exists.
 */
package com.kk.poem.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil {
	public static int getAnimId(String name, Resources resources, Context context) {
		return resources.getIdentifier(name, "anim", context.getPackageName());
	}

	/**
	 * The id of the app's resource of the given name and type ("layout", "id", "string", ...).
	 */
	public static int getId(String name, String type, Context context) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
