/*
 * Applies one shared typeface from assets/fonts/poem.ttf to any number of text views. The typeface
 * is created on the first call and the cached instance is reused afterwards.
 */
package com.kk.poem.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's font, loaded once from the assets.
 */
public class Font {
	private static Typeface typeface;

	public static void apply(Context context, TextView... views) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/poem.ttf");
		}
		for (TextView view : views) {
			view.setTypeface(typeface);
		}
	}
}
