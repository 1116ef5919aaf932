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
class ShareListener2 implements ShareCallback {
	private final DetailActivity d2;

	ShareListener2(DetailActivity d2) {
		this.d2 = d2;
	}

	@Override
	public void onShare(SHARE_MEDIA media) {

		int resId = d2.resources.getIdentifier("share_title", "string", d2.getPackageName());
		String shareTitle = d2.getString(resId);
		if (d2.poem != null) {
			shareTitle = d2.poem.title;
		}

		resId = d2.resources.getIdentifier("share_content", "string", d2.getPackageName());
		String shareContent = d2.getString(resId);
		Bitmap shareBitmap = null;

		try {
			shareBitmap = ScreenshotUtil.capture(d2);
		} catch (NullPointerException e) {
			// Frame 0 of a new Throwable is this method, so the log records this catch site, not
			// the source of the exception.
			StackTraceElement row = new Throwable().getStackTrace()[0];
			StatAgent.reportError(row.getFileName() + ":" + row.getLineNumber(), e.toString());
		}

		// Falls back to the launcher icon when capture failed or returned null.
		if (shareBitmap == null) {
			resId = d2.resources.getIdentifier("ic_launcher", "drawable", d2.getPackageName());
			shareBitmap = BitmapFactory.decodeResource(d2.getResources(), resId);
		}

		d2.shareHelper.share(media, shareTitle, shareContent, shareBitmap, d2.shareUrl);
	}

}
