/*
 * Inflates the splash_main layout into a centred vertical LinearLayout and offers setters for the
 * failure prompt, the failure reason and the progress bar. onUpdateResult is where the load result
 * arrives. A good load calls enter, which starts MainActivity and finishes the hosting activity. A
 * failed load leaves the screen showing the prompt and reason that were set.
 */
package com.kk.poem.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.poem.activity.MainActivity;
import com.kk.poem.util.ResourceUtil;

/**
 * The launch screen: the app name, a progress bar while the database is copied, and the prompt
 * and reason of a failed load. A good load enters MainActivity.
 */
public class SplashView extends LinearLayout {
	protected final Activity activity;
	private final TextView promptView;
	private final TextView reasonView;

	public SplashView(Context context) {
		super(context);
		// The context must be an Activity, because enter needs one to start MainActivity and
		// finish; any other context makes this cast throw.
		activity = (Activity) context;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(ResourceUtil.getId("splash_main", "layout", context), this, true);
		promptView = (TextView) findViewById(ResourceUtil.getId("splash_prompt_tv", "id", context));
		reasonView = (TextView) findViewById(ResourceUtil.getId("splash_reason_tv", "id", context));
	}

	/**
	 * The failure setters take string resource ids, not text.
	 */
	public void setFailedPromptRes(int resId) {
		promptView.setText(resId);
	}

	public void setFailedReasonRes(int resId) {
		reasonView.setText(resId);
	}

	public void setProgressVisible(boolean visible) {
		findViewById(ResourceUtil.getId("splash_progress", "id", getContext())).setVisibility(visible ? VISIBLE : GONE);
	}

	public void onUpdateResult(boolean failed) {
		if (!failed) {
			enter();
		}
	}

	protected void enter() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		// Finishing removes the splash from the back stack, so pressing back in MainActivity does
		// not return here.
		activity.finish();
	}
}
