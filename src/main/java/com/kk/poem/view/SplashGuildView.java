package com.kk.poem.view;

import android.content.Context;
import android.view.View;

/**
 * The launch screen of the first launch after install: a guide text above the splash, and after a
 * good load a button that enters MainActivity.
 */
public class SplashGuildView extends SplashView implements View.OnClickListener {
	private final View enterButton;

	public SplashGuildView(Context context) {
		super(context);
		findViewById(id("splash_guide_tv", "id")).setVisibility(VISIBLE);
		enterButton = findViewById(id("splash_enter_btn", "id"));
		enterButton.setOnClickListener(this);
	}

	@Override
	public void onUpdateResult(boolean failed) {
		if (!failed) {
			enterButton.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		enter();
	}
}
