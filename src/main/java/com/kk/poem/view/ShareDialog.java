/*
 * Shows an AlertDialog that lists the share_targets string array and reports the chosen target to
 * the callback. The tapped item's index is used as an index into SHARE_MEDIA.values(), so the
 * array must list the targets in that enum's order.
 */
package com.kk.poem.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Lists the share targets, in the order of SHARE_MEDIA, and hands the chosen one to the listener.
 */
public class ShareDialog implements DialogInterface.OnClickListener {
	public interface ShareCallback {
		void onShare(SHARE_MEDIA media);
	}

	private final Activity activity;
	private ShareCallback callback;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void setOnShareListener(ShareCallback callback) {
		this.callback = callback;
	}

	public void showDialog() {
		String pkg = activity.getPackageName();
		new AlertDialog.Builder(activity).setTitle(activity.getResources().getIdentifier("share_dialog_title", "string", pkg))
				.setItems(activity.getResources().getIdentifier("share_targets", "array", pkg), this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The callback must be set before an item is tapped. As an example, item 0 maps to the
		// first SHARE_MEDIA constant.
		callback.onShare(SHARE_MEDIA.values()[which]);
	}
}
