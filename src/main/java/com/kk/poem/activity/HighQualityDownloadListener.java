package com.kk.poem.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.kk.poem.view.PopupDialog;

class HighQualityDownloadListener implements OnClickListener {
	private final DetailActivity d2;
	private final PopupDialog d;

	HighQualityDownloadListener(DetailActivity d2, PopupDialog d) {
		this.d2 = d2;
		this.d = d;
	}

	@Override
	public void onClick(View v) {
		// Requests mode 3. The toast and dismissal follow regardless of what downloadPackage did.
		d2.downloadPackage(3, d2);
		int resId = d2.resources.getIdentifier("setting_download_downloading_text", "string", d2.getPackageName());
		Toast.makeText(d2, resId, Toast.LENGTH_SHORT).show();
		d.dismiss();
	}
}
