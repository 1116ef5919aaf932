/*
 * Scrolls the poem list back to its first position; setCondition posts it 200 ms after a new
 * query.
 */
package com.kk.poem.activity;

class ScrollToTopTask implements Runnable {
	private final PoemListFragment f;

	ScrollToTopTask(PoemListFragment f) {
		this.f = f;
	}

	@Override
	public void run() {
		f.poemListView.setSelection(0);
	}
}
