/*
 * Each query starts its own thread, which calls PoemDatabase and then posts the result to a
 * main-looper Handler where the caller's callback runs. Concurrent queries can answer in any
 * order, so the method number passed through is how a caller tells the answers apart.
 */
package com.kk.poem.data;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import com.kk.poem.data.PoemCallbacks.PoemCallback;
import com.kk.poem.data.db.PoemDatabase;

import java.util.List;

/**
 * Runs poem queries off the main thread and answers on it. Needs no context, so it can be used
 * before a fragment has its activity.
 */
public class PoemRepository {
	private static PoemRepository instance;

	public static synchronized PoemRepository getInstance(Context context) {
		// The context argument is not kept; one instance is created lazily under the class lock.
		if (instance == null) {
			instance = new PoemRepository();
		}
		return instance;
	}

	/**
	 * Answers with the List of PoemRow that match, or null when the database can't be read. Empty
	 * arguments match everything; limit is "offset, count".
	 */
	public void queryPoems(final int method, final String keyword, final String dynasty, final String author, final String type,
			final String source, String token, final String limit, long flags, final PoemCallback callback) {
		new Thread() {
			@Override
			public void run() {
				List<PoemDatabase.PoemRow> rows;
				try {
					rows = PoemDatabase.getInstance().queryPoems(keyword, dynasty, author, type, source, limit);
				} catch (SQLiteException e) {
					// Only SQLiteException becomes null; any other exception ends the thread and
					// the callback is never called.
					rows = null;
				}
				final Object result = rows;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(method, result);
					}
				});
			}
		}.start();
	}
}
