/*
 * Extends SplashView for the first launch. It shows the guide text and, after a good load, reveals
 * the enter button instead of entering on its own; the button's tap then calls enter(). A failed
 * load leaves the button hidden.
 */
package com.kk.poem.view;

import android.content.Context;
import android.view.View;

import com.kk.poem.util.ResourceUtil;

/**
 * The launch screen of the first launch after install: a guide text above the splash, and after a
 * good load a button that enters MainActivity.
 */
public class SplashGuildView extends SplashView implements View.OnClickListener {
	private final View enterButton;

	public SplashGuildView(Context context) {
		super(context);
		findViewById(ResourceUtil.getId("splash_guide_tv", "id", context)).setVisibility(VISIBLE);
		enterButton = findViewById(ResourceUtil.getId("splash_enter_btn", "id", context));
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
