package com.kk.poem.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.kk.poem.view.PopupDialog;

class FullQualityDownloadListener implements OnClickListener {
	private final DetailActivity d2;
	private final PopupDialog d;

	FullQualityDownloadListener(DetailActivity d2, PopupDialog d) {
		this.d2 = d2;
		this.d = d;
	}

	@Override
	public void onClick(View v) {
		// Requests mode 4. The toast and dismissal follow regardless of what downloadPackage did.
		d2.downloadPackage(4, d2);
		int resId = d2.resources.getIdentifier("setting_download_downloading_text", "string", d2.getPackageName());
		Toast.makeText(d2, resId, Toast.LENGTH_SHORT).show();
		d.dismiss();
	}
}
