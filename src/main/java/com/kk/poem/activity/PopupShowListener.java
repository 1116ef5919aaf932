/*
 * Shows the fragment's shared "more" popup menu just below the button it was created with.
 */
package com.kk.poem.activity;

import android.view.View;
import android.view.View.OnClickListener;

class PopupShowListener implements OnClickListener {

	private final PoemListFragment f;
	private final View anchor;

	PopupShowListener(PoemListFragment f, View more) {
		this.f = f;
		this.anchor = more;
	}

	@Override
	public void onClick(View v) {
		// The anchor is the view passed at construction, not the clicked view.
		f.popupWindow.showAsDropDown(anchor);
	}

}
