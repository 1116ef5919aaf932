/*
 * The cancel action of DownloadActivity's confirmation dialog; it holds the activity and the
 * dialog it dismisses.
 */
package com.kk.poem.activity;

import android.view.View;

import com.kk.poem.view.PopupDialog;

/**
 * Closes the dialog without starting a download or changing any download state.
 */
class DownloadDialogDismissListener
    implements android.view.View.OnClickListener
{

    DownloadDialogDismissListener(DownloadActivity activity, PopupDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }

    final DownloadActivity activity;
    final PopupDialog dialog;
}
