/*
 * Runs the keyword search on an AsyncTask. doInBackground turns each matching PoemRow into a
 * PoemItem tagged with where the keyword matched and sorts the items with ScoreComparator, then
 * onPostExecute replaces the list adapter on the main thread. Tapping a row opens DetailActivity
 * with the item's id under "_id".
 */
package com.kk.poem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.kk.poem.data.db.PoemDatabase;
import com.kk.poem.data.db.PoemDatabase.PoemRow;
import com.kk.poem.stats.StatAgent;
import com.kk.poem.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds poems whose title, author or content holds the keyword; title matches come first, then
 * author matches, then content matches. Tapping a result opens it.
 */
public class SearchActivity extends Activity implements View.OnClickListener, OnItemClickListener {
	private EditText keywordView;
	private ListView resultView;

	/**
	 * type says where the keyword matched: 3 title, 2 author, 1 content.
	 */
	static class PoemItem {
		int id;
		String title;
		String author;
		int type;

		@Override
		public String toString() {
			// ArrayAdapter shows this string as each row's text, so it decides what the result
			// list displays.
			return title + "  " + author;
		}
	}

	class SearchTask extends AsyncTask<String, Void, List<PoemItem>> {
		@Override
		protected List<PoemItem> doInBackground(String... keywords) {
			String keyword = keywords[0];
			List<PoemItem> items = new ArrayList<PoemItem>();
			for (PoemRow row : PoemDatabase.getInstance().search(keyword)) {
				PoemItem item = new PoemItem();
				item.id = row.id;
				item.title = row.title;
				item.author = row.author;
				// The first matching field wins, and contains is case-sensitive. For example,
				// keyword "Li" with title "Quiet Night" and author "Li Bai" gives 2.
				item.type = row.title.contains(keyword) ? 3 : row.author.contains(keyword) ? 2 : 1;
				items.add(item);
			}
			// Sorting also happens in the background, so the main thread only swaps the adapter.
			Collections.sort(items, new ScoreComparator(this));
			return items;
		}

		@Override
		protected void onPostExecute(List<PoemItem> items) {
			// Each finished search replaces the previous result list.
			resultView.setAdapter(new ArrayAdapter<PoemItem>(SearchActivity.this, android.R.layout.simple_list_item_1, items));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getId("search_main", "layout", this));
		keywordView = (EditText) findViewById(ResourceUtil.getId("search_et", "id", this));
		resultView = (ListView) findViewById(ResourceUtil.getId("search_lsw", "id", this));
		resultView.setOnItemClickListener(this);
		findViewById(ResourceUtil.getId("search_btn", "id", this)).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatAgent.onPause(this);
	}

	/**
	 * The search button; an empty keyword searches nothing.
	 */
	@Override
	public void onClick(View v) {
		// Trimming makes a whitespace-only entry count as empty.
		String keyword = keywordView.getText().toString().trim();
		if (!TextUtils.isEmpty(keyword)) {
			// Each click starts a new task, and nothing cancels a task already running.
			new SearchTask().execute(keyword);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter holds PoemItem objects, so the cast recovers the tapped item.
		PoemItem item = (PoemItem) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("_id", item.id);
		startActivity(intent);
	}
}
