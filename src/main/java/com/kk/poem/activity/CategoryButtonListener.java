/*
 * Opens CategoryActivity from the poem list, handing it the fragment's current search condition,
 * with a slide-in-from-right transition.
 */
package com.kk.poem.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.kk.poem.util.ResourceUtil;

class CategoryButtonListener implements OnClickListener {
	private final PoemListFragment f;

	CategoryButtonListener(PoemListFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(f.activity, CategoryActivity.class);
		// The current PoemCondition travels under CONDITION_KEY, so the category screen starts
		// from what the list is showing now.
		intent.putExtra(PoemListFragment.CONDITION_KEY, f.condition);
		f.startActivity(intent);
		// The animation ids are resolved by name at runtime through ResourceUtil rather than
		// compiled resource constants.
		f.getActivity().overridePendingTransition(ResourceUtil.getAnimId("in_from_right", f.resources, f.activity), ResourceUtil.getAnimId("out_to_left", f.resources, f.activity));
	}
}
