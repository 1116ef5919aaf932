/*
 * Opens SettingActivity from the popup menu and then closes that popup.
 */
package com.kk.poem.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class SettingButtonListener implements OnClickListener {
	private final PoemListFragment f;

	SettingButtonListener(PoemListFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.startActivity(new Intent(f.getActivity(), SettingActivity.class));
		// The popup is dismissed after the new screen is launched, so it is not left open on
		// return.
		f.popupWindow.dismiss();
	}
}
