/*
 * Dismisses its PopupDialog when the bound view is clicked; the activity reference it stores is
 * not consulted.
 */
package com.kk.poem.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.kk.poem.view.PopupDialog;

class DialogDismissListener implements OnClickListener {
	private final PopupDialog d;
	private final DetailActivity activity;

	DialogDismissListener(DetailActivity activity, PopupDialog d) {
		this.activity = activity;
		this.d = d;
	}

	@Override
	public void onClick(View v) {
		d.dismiss();
	}

}
