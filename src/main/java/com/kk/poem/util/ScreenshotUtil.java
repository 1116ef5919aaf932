/*
 * Renders an activity's whole window, from the decor view down, into a new ARGB_8888 bitmap of the
 * view's size.
 */
package com.kk.poem.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenshotUtil {
	/**
	 * The activity's screen as a bitmap, or null before it has been laid out.
	 */
	public static Bitmap capture(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// A zero width or height would make createBitmap throw, so a window that has not been laid
		// out yields null.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
