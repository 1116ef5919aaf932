/*
 * Declares the single callback type that PoemRepository uses to return query results.
 */
package com.kk.poem.data;

/**
 * Callbacks of the poem queries.
 */
public class PoemCallbacks {
	/**
	 * Receives a query's result on the main thread. method is the number the query was made with.
	 */
	public interface PoemCallback {
		void onResult(int method, Object result);
	}
}
