/*
 * Keeps one state per list position and rebuilds the whole list text from names and stateNames
 * whenever a state changes. onResume recomputes every package's state from DownloadStore, so a
 * download that finished while the screen was hidden shows when it returns. Tapping a package that
 * is not downloaded opens a confirmation dialog whose OK and cancel listeners receive this
 * activity.
 */
package com.kk.poem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kk.poem.download.DownloadStore;
import com.kk.poem.stats.StatAgent;
import com.kk.poem.util.ResourceUtil;
import com.kk.poem.view.PopupDialog;

/**
 * Lists the function packages with their state. A list position is the package's number (1
 * standard, 3 high, 4 full quality); positions 0 and 2 are section labels.
 */
public class DownloadActivity extends Activity implements OnItemClickListener {
	private static final int[] PACKAGES = { 1, 3, 4 };

	// By position: 0 a label, 1 not downloaded, 2 downloading, 3 downloaded.
	private final int[] states = new int[5];
	private String[] names;
	private String[] stateNames;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getId("download_main", "layout", this));
		names = getResources().getStringArray(ResourceUtil.getId("download_package_names", "array", this));
		stateNames = getResources().getStringArray(ResourceUtil.getId("download_states", "array", this));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(ResourceUtil.getId("download_lsw", "id", this));
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatAgent.onResume(this);
		for (int p : PACKAGES) {
			// A file that already exists wins over a running fetch, so the checks go in the order
			// downloaded, downloading, not downloaded.
			updateDownloadState(p, DownloadStore.isDownloaded(p) ? 3 : DownloadStore.isDownloading(p) ? 2 : 1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatAgent.onPause(this);
	}

	void updateDownloadState(int position, int state) {
		// position is the package number, and states and names are indexed by it, so names may not
		// be longer than states, which has five entries.
		states[position] = state;
		adapter.clear();
		for (int i = 0; i < names.length; i++) {
			// For example, package 3 in state 2 shows names[3], two spaces and stateNames[2],
			// while labels show only their name.
			adapter.add(states[i] == 0 ? names[i] : names[i] + "  " + stateNames[states[i]]);
		}
	}

	/**
	 * A package that is not downloaded asks to confirm its download.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Labels, running downloads and finished packages ignore taps.
		if (states[position] == 1) {
			PopupDialog d = new PopupDialog(this, getString(ResourceUtil.getId("download_confirm", "string", this), names[position]));
			d.addButton(getString(ResourceUtil.getId("ok", "string", this)), new DownloadStartListener(this, position, d));
			d.addButton(getString(ResourceUtil.getId("cancel", "string", this)), new DownloadDialogDismissListener(this, d));
			d.show();
		}
	}
}
