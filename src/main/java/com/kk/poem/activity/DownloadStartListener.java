/*
 * Click handler for a popup that starts a download for one list position when it is not yet
 * downloaded and the checker allows it. It then reports the new state to the activity and closes
 * the dialog.
 */
package com.kk.poem.activity;

import android.view.View;

import com.kk.poem.download.DownloadStore;
import com.kk.poem.util.DownloadChecker;
import com.kk.poem.view.PopupDialog;

class DownloadStartListener
    implements android.view.View.OnClickListener
{

    DownloadStartListener(DownloadActivity activity, int position, PopupDialog dialog)
    {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        if(!DownloadStore.isDownloaded(position) && DownloadChecker.canDownload(activity, position))
        {
            DownloadStore.startDownload(activity, position, false);
            // The activity is told only when a download actually began, and it receives state code
            // 2 for this position.
            activity.updateDownloadState(position, 2);
        }
        // Runs in every case, so the popup also closes when the download was refused.
        dialog.dismiss();
    }

    final DownloadActivity activity;
    final PopupDialog dialog;
    final int position;
}
