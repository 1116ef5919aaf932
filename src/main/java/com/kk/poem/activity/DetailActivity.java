/*
 * Loads one poem row by id, fills the title, author and content views, stores it as the last
 * reading when the history setting allows, and sizes the content text from the font setting. The
 * neighbouring ids are worked out once in onCreate from the static poemIds, and the swipe and
 * touch listeners receive this activity so they can use previousPoemId, nextPoemId and
 * gestureDetector. The share and download buttons share one onClick, and the download path runs
 * through PopupDialog listeners that call back into downloadPackage.
 */
package com.kk.poem.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.View;
import android.widget.TextView;

import com.kk.poem.data.db.PoemDatabase;
import com.kk.poem.data.db.PoemDatabase.PoemRow;
import com.kk.poem.provider.PrefsHelper;
import com.kk.poem.stats.StatAgent;
import com.kk.poem.util.Font;
import com.kk.poem.util.ResourceUtil;
import com.kk.poem.util.ShareHelper;
import com.kk.poem.util.Storage;
import com.kk.poem.util.TokenHelper.ReadingInfo;
import com.kk.poem.view.PopupDialog;
import com.kk.poem.view.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Shows the poem of the int extra "_id" and records the reading. A fling moves to the poem before
 * or after it in poemIds.
 */
public class DetailActivity extends Activity implements View.OnClickListener {
	/**
	 * The swipe order, set by PoemItemClickListener.
	 */
	static Set<Integer> poemIds;

	Resources resources;
	boolean swipeEnabled;
	/**
	 * -1 means there is no neighbour in that direction; otherwise the value is a poem id.
	 */
	int previousPoemId = -1;
	int nextPoemId = -1;
	GestureDetector gestureDetector;
	PoemRow poem;
	ShareHelper shareHelper;
	/**
	 * The link DetailShareListener passes with every share.
	 */
	String shareUrl = "http://app.example/client/autodownload";

	private View shareButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		setContentView(ResourceUtil.getId("detail_main", "layout", this));
		shareHelper = new ShareHelper(this);

		// This is -1 when the extra is missing. If getPoem returns null, the text views are left
		// unfilled but the rest of setup still runs.
		int poemId = getIntent().getIntExtra("_id", -1);
		poem = PoemDatabase.getInstance().getPoem(poemId);
		TextView titleView = (TextView) findViewById(ResourceUtil.getId("detail_title_tv", "id", this));
		TextView authorView = (TextView) findViewById(ResourceUtil.getId("detail_author_tv", "id", this));
		TextView contentView = (TextView) findViewById(ResourceUtil.getId("detail_content_tv", "id", this));
		Font.apply(this, titleView, authorView, contentView);
		if (poem != null) {
			titleView.setText(poem.title);
			authorView.setText(getString(ResourceUtil.getId("poems_item_zuozhe_formater", "string", this), poem.dynasty, poem.author));
			contentView.setText(poem.content);
			if (PrefsHelper.isSaveHistory(this)) {
				ReadingInfo r = new ReadingInfo();
				r.id = poem.id;
				r.title = poem.title;
				r.author = poem.author;
				r.summary = poem.summary;
				// Wall-clock milliseconds at which this poem was opened.
				r.time = System.currentTimeMillis();
				Storage.saveLastReading(this, r);
			}
		}
		// 1 small, 3 big, anything else mid, as in the poem list's header.
		int size = PrefsHelper.getFontSize(this);
		String sizeName = size == 1 ? "text_size_small" : size == 3 ? "text_size_big" : "text_size_mid";
		// getDimension already returns pixels, so the size is set in PX to avoid scaling it a
		// second time.
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(ResourceUtil.getId(sizeName, "dimen", this)));

		// Swiping is on only when the opened poem is in poemIds; otherwise both neighbours stay
		// -1.
		swipeEnabled = poemIds != null && poemIds.contains(poemId);
		if (swipeEnabled) {
			// Neighbours follow the set's iteration order. For example, ids [5, 9, 12] with poemId
			// 9 give previous 5 and next 12, and poemId 5 gives previous -1.
			List<Integer> ids = new ArrayList<Integer>(poemIds);
			int i = ids.indexOf(poemId);
			previousPoemId = i > 0 ? ids.get(i - 1) : -1;
			nextPoemId = i < ids.size() - 1 ? ids.get(i + 1) : -1;
		}
		gestureDetector = new GestureDetector(this, new PageSwipeListener(this));
		findViewById(ResourceUtil.getId("detail_scroll", "id", this)).setOnTouchListener(new TouchForwardListener(this));

		shareButton = findViewById(ResourceUtil.getId("detail_share_btn", "id", this));
		shareButton.setOnClickListener(this);
		findViewById(ResourceUtil.getId("detail_download_btn", "id", this)).setOnClickListener(this);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result also goes to shareHelper.
		shareHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The share button opens the share targets, the download button the package qualities.
	 */
	@Override
	public void onClick(View v) {
		if (v == shareButton) {
			ShareDialog dialog = new ShareDialog(this);
			dialog.setOnShareListener(new DetailShareListener(this));
			dialog.showDialog();
		} else {
			// Any view other than shareButton is the download button, the only other view
			// registered here. The button labels index names by package number: 1, 3 and 4.
			String[] names = resources.getStringArray(ResourceUtil.getId("download_package_names", "array", this));
			PopupDialog d = new PopupDialog(this, getString(ResourceUtil.getId("download_dialog_title", "string", this)));
			d.addButton(names[1], new StandardDownloadListener(this, d));
			d.addButton(names[3], new HighQualityDownloadListener(this, d));
			d.addButton(names[4], new FullQualityDownloadListener(this, d));
			d.addButton(getString(ResourceUtil.getId("cancel", "string", this)), new CancelDialogListener(this, d));
			d.show();
		}
	}

	/**
	 * Asks to confirm the download of package mode (1 standard, 3 high, 4 full quality).
	 */
	void downloadPackage(int mode, Activity context) {
		// names is indexed by mode, so mode must be a valid index of download_package_names. The
		// dialog is built on context, while its strings come from this activity.
		String[] names = resources.getStringArray(ResourceUtil.getId("download_package_names", "array", this));
		PopupDialog d = new PopupDialog(context, getString(ResourceUtil.getId("download_confirm", "string", this), names[mode]));
		d.addButton(getString(ResourceUtil.getId("ok", "string", this)), new DownloadIfNeededListener(this, mode, context, d));
		d.addButton(getString(ResourceUtil.getId("cancel", "string", this)), new DialogDismissListener(this, d));
		d.show();
	}
}
