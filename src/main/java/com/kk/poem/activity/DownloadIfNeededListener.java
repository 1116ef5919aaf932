/*
 * Starts a download for one mode when the user confirms in a dialog, then closes the dialog. No
 * toast is shown.
 */
package com.kk.poem.activity;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.kk.poem.download.DownloadStore;
import com.kk.poem.util.DownloadChecker;
import com.kk.poem.view.PopupDialog;

class DownloadIfNeededListener implements OnClickListener {
	private final DetailActivity activity;
	private final int mode;
	private final Activity context;
	private final PopupDialog d;

	DownloadIfNeededListener(DetailActivity activity, int mode, Activity context, PopupDialog d) {
		this.activity = activity;
		this.mode = mode;
		this.context = context;
		this.d = d;
	}

	@Override
	public void onClick(View v) {
		// Both conditions must hold. A mode already in progress is not started twice, and a mode
		// DownloadChecker rejects is skipped.
		if (!DownloadStore.isDownloading(mode) && DownloadChecker.canDownload(context, mode)) {
			// This uses the separately passed context, not the DetailActivity field.
			DownloadStore.startDownload(context, mode, false);
		}
		d.dismiss();
	}

}
