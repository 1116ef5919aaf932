/*
 * Forwards a click on the search button to the fragment's onSearchClick, which opens
 * SearchActivity.
 */
package com.kk.poem.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SearchButtonListener implements OnClickListener {
	private final PoemListFragment f;

	SearchButtonListener(PoemListFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.onSearchClick(v);
	}
}
