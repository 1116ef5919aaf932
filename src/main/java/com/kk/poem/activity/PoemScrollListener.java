/*
 * Triggers loading of the next page of PoemListFragment's list when scrolling stops near the end.
 * onScroll records where the visible window ends. onScrollStateChanged then queries PoemRepository
 * for f.pageIndex when that page has not already been requested, with the fragment receiving the
 * result in onResult.
 */
package com.kk.poem.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.kk.poem.data.PoemRepository;
import com.kk.poem.util.TokenHelper;

class PoemScrollListener implements OnScrollListener {
	private final PoemListFragment f;
	/**
	 * This is the adapter position just past the last visible item, header included, updated on
	 * every scroll.
	 */
	private int lastVisibleEnd;

	PoemScrollListener(PoemListFragment f) {
		this.f = f;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// check whether to load next page
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && Math.abs(lastVisibleEnd - f.adapter.getCount()) <= 2
				&& (f.pageStates.get(f.pageIndex) == null || f.pageStates.get(f.pageIndex) <= 0)) {
			// The page is marked as requested before the query, so a second idle stop before the
			// result arrives does not ask again.
			f.pageStates.put(f.pageIndex, 1);
			String token = TokenHelper.getToken();
			PoemRepository.getInstance(f.activity).queryPoems(5, f.condition.keyword, f.condition.dynasty, f.condition.author, f.condition.type, f.condition.source, token,
					f.buildLimitClause(f.pageIndex), 4135L, f);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This only stores the end; the decision waits for scrolling to become idle.
		lastVisibleEnd = firstVisibleItem + visibleItemCount;
	}
}
