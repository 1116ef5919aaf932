/*
 * Creates the poem list fragment with the condition saved in ConditionStorage and adds it as the
 * whole content view. Later conditions replace the fragment's condition in place instead of
 * recreating the activity.
 */
package com.kk.poem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.kk.poem.stats.StatAgent;
import com.kk.poem.util.ConditionStorage;
import com.kk.poem.util.TokenHelper.PoemCondition;

/**
 * Hosts the poem list. A condition chosen in CategoryActivity comes back through onNewIntent.
 */
public class MainActivity extends FragmentActivity {
	private PoemListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new PoemListFragment();
		// The fragment's onCreateView reads the condition, so it is set before the fragment is added.
		fragment.setCondition(ConditionStorage.load(this));
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent without a condition leaves the current one unchanged.
		PoemCondition condition = (PoemCondition) intent.getSerializableExtra(PoemListFragment.CONDITION_KEY);
		if (condition != null) {
			// fragment is set in onCreate, which always runs before onNewIntent on the same
			// instance.
			fragment.setCondition(condition);
		}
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
}
