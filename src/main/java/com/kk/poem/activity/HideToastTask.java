/*
 * Hides the fragment's condition banner; updateConditionText posts it 5 seconds after showing the
 * banner.
 */
package com.kk.poem.activity;

import android.view.View;

class HideToastTask implements Runnable {
	private final PoemListFragment f;

	HideToastTask(PoemListFragment f) {
		this.f = f;
	}

	@Override
	public void run() {
		f.toastView.setVisibility(View.GONE);
	}
}
