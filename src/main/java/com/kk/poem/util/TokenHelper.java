/*
 * Holds a random UUID token that is created when the class loads and stays the same until the
 * process ends. Also holds the two plain value classes for the poem list's condition and the last
 * reading.
 */
package com.kk.poem.util;

import java.io.Serializable;
import java.util.UUID;

public class TokenHelper {
	private static final String TOKEN = UUID.randomUUID().toString();

	/**
	 * A token that stays the same for the life of the process.
	 */
	public static String getToken() {
		return TOKEN;
	}

	/**
	 * What the poem list shows; an empty part matches all.
	 */
	public static class PoemCondition implements Serializable {
		/**
		 * The fixed serial version keeps a serialized condition readable as long as the fields
		 * stay the same.
		 */
		private static final long serialVersionUID = 1L;
		public String keyword;
		public String dynasty;
		public String author;
		public String type;
		public String source;
	}

	/**
	 * The last poem read; time in milliseconds.
	 */
	public static class ReadingInfo {
		public int id;
		public String title;
		public String author;
		public String summary;
		public long time;
	}
}
