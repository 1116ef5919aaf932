/*
 * Handles a confirm click in a download dialog for one package mode. It starts the download only
 * when DownloadChecker allows that mode, and it confirms the start with a toast.
 */
package com.kk.poem.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.kk.poem.download.DownloadStore;
import com.kk.poem.util.DownloadChecker;
import com.kk.poem.view.PopupDialog;

class DownloadClickListener implements OnClickListener {
	private final DetailActivity activity;
	private final PopupDialog d;
	private final int mode;

	DownloadClickListener(DetailActivity context, int mode, PopupDialog d) {
		this.activity = context;
		this.mode = mode;
		this.d = d;
	}

	@Override
	public void onClick(View v) {
		// When the check fails there is no download and no toast, but the dialog is still
		// dismissed below.
		if (DownloadChecker.canDownload(activity, mode)) {
			DownloadStore.startDownload(activity, mode, false);
			// The string id is looked up by name; getIdentifier yields 0 when no such resource
			// exists.
			int resid = activity.resources.getIdentifier("package_download_start", "string", activity.getPackageName());
			Toast.makeText(activity, resid, Toast.LENGTH_SHORT).show();
		}
		// This runs on every click, whether or not a download began.
		d.dismiss();
	}
}
