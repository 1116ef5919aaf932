/*
 * Sets up the about screen by finding the layout and its two text views by resource name through
 * ResourceUtil, applying the app font, and writing the installed versionName into the
 * about_version string. Statistics sessions open in onResume and close in onPause.
 */
package com.kk.poem.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.kk.poem.stats.StatAgent;
import com.kk.poem.util.Font;
import com.kk.poem.util.ResourceUtil;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getId("about_main", "layout", this));
		TextView nameView = (TextView) findViewById(ResourceUtil.getId("about_name_tv", "id", this));
		TextView versionView = (TextView) findViewById(ResourceUtil.getId("about_version_tv", "id", this));
		Font.apply(this, nameView, versionView);
		try {
			// Flag 0 asks for no extra package details; only versionName is read.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionView.setText(getString(ResourceUtil.getId("about_version", "string", this), version));
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only if the package manager can't find this app's own package; the version
			// view then keeps its layout text.
			StatAgent.reportError("AboutActivity", e.toString());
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
