/*
 * Checks whether the SD card and the network allow a package download, reports free SD space, and
 * opens the app's market page. canDownload tests the card before the network and shows a toast
 * naming the first failure, which it looks up as a string resource by name.
 */
package com.kk.poem.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

public class DownloadChecker {
	public static boolean isSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Free bytes on the SD card.
	 */
	public static long getAvailableSize() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	/**
	 * A package can be downloaded with an SD card and a network; otherwise a toast tells why not.
	 */
	public static boolean canDownload(Context context, int mode) {
		String reason;
		if (!isSdcardAvailable()) {
			reason = "splash_sdcard_notfound";
		} else if (!NetworkUtil.isNetworkAvailable(context)) {
			reason = "network_disabled";
		} else {
			return true;
		}
		// getIdentifier turns the reason's name into the app's string id, so both names must exist
		// as string resources.
		Toast.makeText(context, context.getResources().getIdentifier(reason, "string", context.getPackageName()), Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Opens the app's page in a market; false when nothing can open it.
	 */
	public static boolean openMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		// Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
		// would throw when no app handles market links.
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}
}
