/*
 * A Dialog whose content is a single vertical LinearLayout. Each addButton call appends a button
 * below the previous ones, so the buttons appear in the order they were added.
 */
package com.kk.poem.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog with a title and a column of buttons.
 */
public class PopupDialog extends Dialog {
	private final LinearLayout buttons;

	public PopupDialog(Context context, CharSequence title) {
		super(context);
		setTitle(title);
		buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.VERTICAL);
		setContentView(buttons);
	}

	public void addButton(CharSequence text, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		// The column is the dialog's only content view, and tests reach it as the first child of
		// android.R.id.content.
		buttons.addView(button);
	}
}
