/*
 * Click handler for a popup that starts a download for one list position only when that position
 * is not yet downloaded and the checker allows it, then closes the dialog.
 */
package com.kk.poem.activity;

import android.view.View;

import com.kk.poem.download.DownloadStore;
import com.kk.poem.util.DownloadChecker;
import com.kk.poem.view.PopupDialog;

class DownloadConfirmListener
    implements android.view.View.OnClickListener
{

    DownloadConfirmListener(DownloadActivity activity, int position, PopupDialog dialog)
    {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        if(!DownloadStore.isDownloaded(position) && DownloadChecker.canDownload(activity, position))
            DownloadStore.startDownload(activity, position, false);
        // Dismissal runs even when no download started, so a refused request still closes the
        // popup.
        dialog.dismiss();
    }

    final DownloadActivity activity;
    final PopupDialog dialog;
    final int position;
}
