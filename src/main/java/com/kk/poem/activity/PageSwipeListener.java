package com.kk.poem.activity;

import android.content.Intent;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.widget.Toast;

import com.kk.poem.util.ResourceUtil;

/**
 * Turns horizontal flings in DetailActivity into a move to the previous or next poem. While
 * swipeEnabled is false, it consumes nothing.
 */
class PageSwipeListener implements OnGestureListener {
	private final DetailActivity d2;

	PageSwipeListener(DetailActivity d2) {
		this.d2 = d2;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (d2.swipeEnabled) {
			boolean changed = false;
			int explicitLengthId = d2.resources.getIdentifier("huadong_length", "dimen", d2.getPackageName());
			// Only horizontal distance beyond the dimen threshold, in pixels, counts. Velocity and
			// vertical movement are ignored, and shorter flings return false.
			if (e1.getX() - e2.getX() > d2.getResources().getDimension(explicitLengthId)) {
				// left slide;
				if (d2.previousPoemId < 0) {
					int resId = d2.resources.getIdentifier("first_poem", "string", d2.getPackageName());
					Toast.makeText(d2.getApplicationContext(), d2.getString(resId), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(d2, DetailActivity.class);
					intent.putExtra("_id", d2.previousPoemId);
					d2.startActivity(intent);
					d2.overridePendingTransition(ResourceUtil.getAnimId("in_from_right", d2.resources, d2), ResourceUtil.getAnimId("out_to_left", d2.resources, d2));
					// Finishing after starting the new detail screen replaces it, so detail
					// screens do not pile up on the stack.
					d2.finish();
					changed = true;
				}
			} else if (e2.getX() - e1.getX() > d2.getResources().getDimension(explicitLengthId)) {
				// right slide
				if (d2.nextPoemId < 0) {
					int resId = d2.resources.getIdentifier("last_poem", "string", d2.getPackageName());
					Toast.makeText(d2.getApplicationContext(), d2.getString(resId), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(d2, DetailActivity.class);
					intent.putExtra("_id", d2.nextPoemId);
					d2.startActivity(intent);
					// Mirrors the left-slide animations.
					d2.overridePendingTransition(ResourceUtil.getAnimId("in_from_left", d2.resources, d2), ResourceUtil.getAnimId("out_to_right", d2.resources, d2));
					d2.finish();
					changed = true;
				}
			}
			// True only when navigation started.
			return changed;
		} else {
			return false;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
