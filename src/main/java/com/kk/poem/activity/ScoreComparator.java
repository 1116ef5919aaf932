/*
 * Orders search results by their type field, largest first, for sorting in SearchActivity. For
 * types 2 and 5, compare returns 3, so the item with type 5 sorts ahead.
 */
package com.kk.poem.activity;

import java.util.Comparator;

class ScoreComparator implements Comparator<SearchActivity.PoemItem> {
	private final SearchActivity.SearchTask s;

	ScoreComparator(SearchActivity.SearchTask s) {
		this.s = s;
	}

	@Override
	public int compare(SearchActivity.PoemItem o1, SearchActivity.PoemItem o2) {
		return compareScores(o1, o2);
	}

	public int compareScores(SearchActivity.PoemItem o1, SearchActivity.PoemItem o2) {
		// A positive result puts o1 after o2; equal types compare as 0.
		return o2.type - o1.type;
	}
}
