/*
 * Feeds every touch on a detail-screen view to the activity's GestureDetector, whose listener
 * turns flings into page changes.
 */
package com.kk.poem.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class TouchForwardListener implements OnTouchListener {
	private final DetailActivity activity;

	TouchForwardListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.gestureDetector.onTouchEvent(event);
		// Returning false leaves the event unconsumed, so the view still handles its own touch
		// behaviour.
		return false;
	}
}
