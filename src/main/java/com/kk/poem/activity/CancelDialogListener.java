/*
 * Closes the dialog it was given when the bound view is clicked, and does nothing else.
 */
package com.kk.poem.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.kk.poem.view.PopupDialog;

class CancelDialogListener implements OnClickListener {
	private final DetailActivity activity;
	private final PopupDialog d;

	CancelDialogListener(DetailActivity activity, PopupDialog d) {
		this.activity = activity;
		this.d = d;
	}

	@Override
	public void onClick(View v) {
		d.dismiss();
	}
}
