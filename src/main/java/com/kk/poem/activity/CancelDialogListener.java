package com.kk.poem.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.kk.poem.view.PopupDialog;

/**
 * Closes the dialog without other action.
 */
class CancelDialogListener implements OnClickListener {
	private final DetailActivity d2;
	private final PopupDialog d;

	CancelDialogListener(DetailActivity d2, PopupDialog d) {
		this.d2 = d2;
		this.d = d;
	}

	@Override
	public void onClick(View v) {
		d.dismiss();
	}
}
