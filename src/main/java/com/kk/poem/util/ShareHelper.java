/*
 * Builds an ACTION_SEND intent with a subject, text and an optional PNG image, opens a chooser for
 * it with startActivityForResult, and later turns the result into a statistics event. The media
 * passed to share is kept in a field so that onActivityResult can name the event share_<media>.
 * The owning activity must forward its onActivityResult calls here for the event to be sent.
 */
package com.kk.poem.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.kk.poem.data.db.PoemDatabase;
import com.kk.poem.stats.StatAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands a share (title, text, image and link) to the apps that can send it, and reports how the
 * share ended.
 */
public class ShareHelper {
	/**
	 * Request code that picks out the chooser's result among the activity's other results.
	 */
	private static final int REQUEST_SHARE = 0x5348;

	private final Activity activity;
	private SHARE_MEDIA media;

	public ShareHelper(Activity activity) {
		this.activity = activity;
	}

	public void share(SHARE_MEDIA media, String title, String content, int drawableId, String url) {
		// Decodes the drawable resource to a bitmap and then shares it like any other image.
		share(media, title, content, BitmapFactory.decodeResource(activity.getResources(), drawableId), url);
	}

	/**
	 * The image is written to the app's folder on the SD card; without it only the text is shared.
	 */
	public void share(SHARE_MEDIA media, String title, String content, Bitmap image, String url) {
		this.media = media;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The link, when present, is appended to the text after a space; e.g. content "poem" and
		// url "u" give "poem u".
		intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? content : content + " " + url);
		if (image != null && DownloadChecker.isSdcardAvailable()) {
			// The file name is fixed, so each share overwrites the previous image in the database
			// directory.
			File file = new File(PoemDatabase.getInstance().getDirectory() + "share.png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				// The type switches to image/png only after the file has been written. On an
				// IOException the error is reported and the share goes out as plain text.
				intent.setType("image/png");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			} catch (IOException e) {
				StatAgent.reportError(file.getPath(), e.toString());
			}
		}
		activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_SHARE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHARE) {
			// Any result other than RESULT_OK, a back press included, counts as cancelled.
			String result = resultCode == Activity.RESULT_OK ? "share_value_succ" : "share_value_cancel";
			StatAgent.onEventValue(activity, "share_" + media, "share_key_result", result);
		}
	}
}
