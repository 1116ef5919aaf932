/*
 * Requests download code 1 from the detail screen, shows a "downloading" toast and closes the
 * dialog.
 */
package com.kk.poem.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.kk.poem.view.PopupDialog;

class StandardDownloadListener implements OnClickListener {
	private final DetailActivity activity;
	private final PopupDialog d;

	StandardDownloadListener(DetailActivity activity, PopupDialog d) {
		this.activity = activity;
		this.d = d;
	}

	@Override
	public void onClick(View v) {
		// The number is passed as-is to DetailActivity.downloadPackage, which decides what it
		// selects.
		activity.downloadPackage(1, activity);
		int resId = activity.resources.getIdentifier("setting_download_downloading_text", "string", activity.getPackageName());
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
		d.dismiss();
	}
}
