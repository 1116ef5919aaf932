/*
 * Turns horizontal flings on the detail screen into moves to the neighbouring poem. DetailActivity
 * forwards touches here through TouchForwardListener and a GestureDetector. A long enough drag
 * starts a new DetailActivity for the previous or next id and finishes the current one, or shows a
 * toast when there is no neighbour. Every other gesture callback returns false, so only a fling
 * that actually navigates is consumed.
 */
package com.kk.poem.activity;

import android.content.Intent;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.widget.Toast;

import com.kk.poem.util.ResourceUtil;

class PageSwipeListener implements OnGestureListener {
	private final DetailActivity activity;

	PageSwipeListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// With swiping off on the activity, no fling is handled or consumed.
		if (activity.swipeEnabled) {
			boolean changed = false;
			// The minimum horizontal travel is the "huadong_length" dimension, read in pixels. If
			// it is 100 px, a fling from x=400 to x=250 travels 150 px and counts as a left slide.
			int swipeLengthId = activity.resources.getIdentifier("huadong_length", "dimen", activity.getPackageName());
			// A finger moving leftwards makes e1.x exceed e2.x. That direction opens the previous
			// poem.
			if (e1.getX() - e2.getX() > activity.getResources().getDimension(swipeLengthId)) {
				// left slide;
				if (activity.previousPoemId < 0) {
					// A negative previousPoemId marks that no earlier poem exists, so the user
					// only gets a toast.
					int resId = activity.resources.getIdentifier("first_poem", "string", activity.getPackageName());
					Toast.makeText(activity.getApplicationContext(), activity.getString(resId), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, DetailActivity.class);
					intent.putExtra("_id", activity.previousPoemId);
					activity.startActivity(intent);
					activity.overridePendingTransition(ResourceUtil.getAnimId("in_from_right", activity.resources, activity), ResourceUtil.getAnimId("out_to_left", activity.resources, activity));
					// Finishing the current detail screen keeps repeated swipes from stacking one
					// activity per poem.
					activity.finish();
					changed = true;
				}
			} else if (e2.getX() - e1.getX() > activity.getResources().getDimension(swipeLengthId)) {
				// right slide
				if (activity.nextPoemId < 0) {
					int resId = activity.resources.getIdentifier("last_poem", "string", activity.getPackageName());
					Toast.makeText(activity.getApplicationContext(), activity.getString(resId), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, DetailActivity.class);
					intent.putExtra("_id", activity.nextPoemId);
					activity.startActivity(intent);
					// The animations are the mirror of the left slide, so the new page enters from
					// the left.
					activity.overridePendingTransition(ResourceUtil.getAnimId("in_from_left", activity.resources, activity), ResourceUtil.getAnimId("out_to_right", activity.resources, activity));
					activity.finish();
					changed = true;
				}
			}
			// This is true only when a new detail screen was started. A too-short fling or a
			// missing neighbour returns false.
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
