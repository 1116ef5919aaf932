/*
 * Opens the detail screen for a tapped row of the poem list and publishes the ordered set of ids
 * that the detail screen can page through. A null item means the tapped row is a header rather
 * than an adapter row; only position 0 is acted on, and it opens the last-read poem. Any other row
 * yields its id from PoemAdapter.getItem.
 */
package com.kk.poem.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.kk.poem.data.db.PoemDatabase.PoemRow;

import java.util.LinkedHashSet;
import java.util.Set;

class PoemItemClickListener implements OnItemClickListener {

	private final PoemListFragment f;

	PoemItemClickListener(PoemListFragment f) {
		this.f = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = parent.getItemAtPosition(position);
		// LinkedHashSet keeps insertion order and drops duplicates, so each id appears once in
		// list order.
		Set<Integer> poemIds = new LinkedHashSet<Integer>();
		if (o == null) {
			// The list header sits at position 0 and has no data object, so tapping it reopens
			// lastPoemId.
			if (position == 0) {
				Intent intent = new Intent(f.activity, DetailActivity.class);
				intent.putExtra("_id", f.lastPoemId);
				f.startActivity(intent);
				// The last-read id leads, followed by the list's ids. With lastPoemId 7 and rows
				// 3,7,9 the set is {7,3,9}; the repeated 7 is ignored.
				poemIds.add(f.lastPoemId);
				for (PoemRow r : f.poems) {
					poemIds.add(r.id);
				}
				DetailActivity.poemIds = poemIds;
			}
		} else {
			Intent intent = new Intent(f.activity, DetailActivity.class);
			// The adapter returns the row's Integer id, not the row itself.
			intent.putExtra("_id", (Integer) o);
			f.startActivity(intent);
			poemIds.add(f.lastPoemId);
			for (PoemRow r : f.poems) {
				if (f.lastPoemId == r.id) {
					// When the last-read poem is also in the list, it is moved to its list
					// position. For lastPoemId 7 and rows 3,7,9 the set goes {7} → {7,3} → {3} →
					// {3,7} → {3,7,9}.
					poemIds.remove(f.lastPoemId);
				}
				poemIds.add(r.id);
			}
			// The set is assigned to DetailActivity's static field after startActivity is called.
			DetailActivity.poemIds = poemIds;
		}
	}
}
