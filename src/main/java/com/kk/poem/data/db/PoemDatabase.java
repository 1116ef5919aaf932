/*
 * Wraps one lazily opened, read-only SQLiteDatabase shared by every caller of the singleton. Every
 * public query method is synchronized, so worker threads and the main thread take turns on the
 * same connection. Filters become parameterized WHERE clauses, and every row query goes through
 * query, which orders by _id and maps columns by position into PoemRow. close drops the
 * connection, and the next query reopens it.
 */
package com.kk.poem.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The poem database on the SD card, copied there from the assets by SplashActivity. Table poem:
 * _id, title, dynasty, author, type, source, summary, content. Opened read-only on first use.
 */
public class PoemDatabase {
	private static final String FILE_NAME = "poem.db";
	/**
	 * query reads cursor columns by index in this order, so reordering this array means changing
	 * query too.
	 */
	private static final String[] COLUMNS = { "_id", "title", "author", "dynasty", "summary", "content" };

	private static PoemDatabase instance;
	private SQLiteDatabase db;

	public static class PoemRow {
		public int id;
		public String title;
		public String author;
		public String dynasty;
		public String summary;
		public String content;
	}

	public static synchronized PoemDatabase getInstance() {
		if (instance == null) {
			instance = new PoemDatabase();
		}
		return instance;
	}

	/**
	 * The app's folder on the SD card, created when missing, ending in a separator.
	 */
	public String getDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), "kkpoem");
		// mkdirs runs on every call and does nothing when the folder already exists.
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}

	public String getFileName() {
		return FILE_NAME;
	}

	public boolean exists() {
		return new File(getDirectory() + FILE_NAME).exists();
	}

	/**
	 * PRAGMA user_version of the stored database.
	 */
	public synchronized int getVersion() {
		return open().getVersion();
	}

	public synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	private SQLiteDatabase open() {
		if (db == null) {
			// NO_LOCALIZED_COLLATORS lets the file open without an android_metadata locale table.
			// openDatabase throws SQLiteException when the file is missing or unreadable.
			db = SQLiteDatabase.openDatabase(getDirectory() + FILE_NAME, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		return db;
	}

	/**
	 * Poems whose title or content holds the keyword and whose dynasty, author, type and source
	 * equal the given ones; an empty argument matches all. limit is "offset, count".
	 */
	public synchronized List<PoemRow> queryPoems(String keyword, String dynasty, String author, String type, String source, String limit) {
		// Starting from the always-true "1" lets each filter be appended with AND and matches
		// every row when no filter is given. For example, keyword "moon" and dynasty "Tang" give 1
		// AND (title LIKE ? OR content LIKE ?) AND dynasty = ? with the args %moon%, %moon% and
		// Tang.
		StringBuilder where = new StringBuilder("1");
		List<String> args = new ArrayList<String>();
		if (!TextUtils.isEmpty(keyword)) {
			where.append(" AND (title LIKE ? OR content LIKE ?)");
			args.add("%" + keyword + "%");
			args.add("%" + keyword + "%");
		}
		String[] columns = { "dynasty", "author", "type", "source" };
		String[] values = { dynasty, author, type, source };
		for (int i = 0; i < columns.length; i++) {
			if (!TextUtils.isEmpty(values[i])) {
				where.append(" AND ").append(columns[i]).append(" = ?");
				args.add(values[i]);
			}
		}
		// limit goes straight into SQLite's LIMIT clause, and null means no limit.
		return query(where.toString(), args.toArray(new String[args.size()]), limit);
	}

	/**
	 * Poems whose title, author or content holds the keyword.
	 */
	public synchronized List<PoemRow> search(String keyword) {
		String like = "%" + keyword + "%";
		// A null limit returns every match, ordered by _id rather than by where the keyword
		// matched.
		return query("title LIKE ? OR author LIKE ? OR content LIKE ?", new String[] { like, like, like }, null);
	}

	/**
	 * The poem with the given id, or null.
	 */
	public synchronized PoemRow getPoem(int id) {
		List<PoemRow> rows = query("_id = ?", new String[] { String.valueOf(id) }, null);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * The distinct values of a column: dynasty, author, type or source.
	 */
	public synchronized List<String> getValues(String column) {
		// distinct is true and the rows are ordered by the column itself, so each value appears
		// once, in sorted order.
		Cursor c = open().query(true, "poem", new String[] { column }, null, null, null, null, column, null);
		List<String> values = new ArrayList<String>();
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		c.close();
		return values;
	}

	private List<PoemRow> query(String where, String[] args, String limit) {
		Cursor c = open().query("poem", COLUMNS, where, args, null, null, "_id", limit);
		List<PoemRow> rows = new ArrayList<PoemRow>();
		while (c.moveToNext()) {
			PoemRow row = new PoemRow();
			row.id = c.getInt(0);
			row.title = c.getString(1);
			row.author = c.getString(2);
			row.dynasty = c.getString(3);
			row.summary = c.getString(4);
			row.content = c.getString(5);
			rows.add(row);
		}
		c.close();
		return rows;
	}
}
