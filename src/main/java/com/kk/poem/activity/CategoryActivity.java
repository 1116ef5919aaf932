/*
 * Builds one spinner per filter column from the distinct values in PoemDatabase, preselects the
 * caller's current choice, and on OK sends a fresh PoemCondition back to MainActivity. COLUMNS,
 * current and picked share one index order, and each spinner's view id is built from its column
 * name, so adding a column means changing all of them together.
 */
package com.kk.poem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.kk.poem.data.db.PoemDatabase;
import com.kk.poem.stats.StatAgent;
import com.kk.poem.util.ResourceUtil;
import com.kk.poem.util.TokenHelper.PoemCondition;

import java.util.List;

/**
 * Picks the dynasty, author, type and source of the poem list, each from the database's values or
 * "all", and sends the new condition, keyword kept, back to MainActivity.
 */
public class CategoryActivity extends Activity implements View.OnClickListener {
	private static final String[] COLUMNS = { "dynasty", "author", "type", "source" };

	private final Spinner[] spinners = new Spinner[COLUMNS.length];
	private PoemCondition condition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getId("category_main", "layout", this));
		// The caller must supply a condition, because its fields are read below without a null
		// check.
		condition = (PoemCondition) getIntent().getSerializableExtra(PoemListFragment.CONDITION_KEY);
		String[] current = { condition.dynasty, condition.author, condition.type, condition.source };
		for (int i = 0; i < COLUMNS.length; i++) {
			// Position 0 is "all".
			List<String> values = PoemDatabase.getInstance().getValues(COLUMNS[i]);
			values.add(0, getString(ResourceUtil.getId("category_all", "string", this)));
			spinners[i] = (Spinner) findViewById(ResourceUtil.getId("category_" + COLUMNS[i] + "_sp", "id", this));
			spinners[i].setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values));
			// indexOf gives -1 for a value not in the list, including a null current value, and
			// max turns that into 0, the "all" entry; a current dynasty found at index 2 selects
			// position 2.
			spinners[i].setSelection(Math.max(0, values.indexOf(current[i])));
		}
		findViewById(ResourceUtil.getId("category_ok_btn", "id", this)).setOnClickListener(this);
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
	public void onClick(View v) {
		String[] picked = new String[COLUMNS.length];
		for (int i = 0; i < COLUMNS.length; i++) {
			// Position 0 becomes null, which PoemDatabase.queryPoems treats as no filter on that
			// column.
			picked[i] = spinners[i].getSelectedItemPosition() == 0 ? null : (String) spinners[i].getSelectedItem();
		}
		PoemCondition c = new PoemCondition();
		c.keyword = condition.keyword;
		c.dynasty = picked[0];
		c.author = picked[1];
		c.type = picked[2];
		c.source = picked[3];
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already in the task, so the
		// condition arrives through its onNewIntent rather than in a new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(PoemListFragment.CONDITION_KEY, c);
		startActivity(intent);
		finish();
	}
}
