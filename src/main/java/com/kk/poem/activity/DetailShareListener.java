/*
 * Gathers the share inputs from the DetailActivity it was built with, reading its resources, poem,
 * shareHelper and shareUrl fields, and passes them to shareHelper.share for the chosen target.
 * Every target gets the same data.
 */
package com.kk.poem.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kk.poem.stats.StatAgent;
import com.kk.poem.util.ScreenshotUtil;
import com.kk.poem.view.ShareDialog.ShareCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Builds the share: the poem title or a default, fixed content text, a screenshot and shareUrl.
 */
class DetailShareListener implements ShareCallback {
	private final DetailActivity activity;

	DetailShareListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShare(SHARE_MEDIA media) {

		// getIdentifier returns 0 for a missing name, and getString then throws.
		int resId = activity.resources.getIdentifier("share_title", "string", activity.getPackageName());
		String shareTitle = activity.getString(resId);
		// The poem's title replaces share_title whenever a poem was loaded.
		if (activity.poem != null) {
			shareTitle = activity.poem.title;
		}

		resId = activity.resources.getIdentifier("share_content", "string", activity.getPackageName());
		String shareContent = activity.getString(resId);
		Bitmap shareBitmap = null;

		try {
			// Only a NullPointerException from the capture is caught; any other exception
			// propagates out of onShare.
			shareBitmap = ScreenshotUtil.capture(activity);
		} catch (NullPointerException e) {
			// Frame 0 of a new Throwable is this method, so the log records this catch site, not
			// the source of the exception.
			StackTraceElement row = new Throwable().getStackTrace()[0];
			StatAgent.reportError(row.getFileName() + ":" + row.getLineNumber(), e.toString());
		}

		// Falls back to the launcher icon when capture failed or returned null.
		if (shareBitmap == null) {
			resId = activity.resources.getIdentifier("ic_launcher", "drawable", activity.getPackageName());
			shareBitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
		}

		activity.shareHelper.share(media, shareTitle, shareContent, shareBitmap, activity.shareUrl);
	}

}
