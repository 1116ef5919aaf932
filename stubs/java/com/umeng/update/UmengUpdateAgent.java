/*
 * Stand-in for the Umeng update SDK. update() reports 0 with a response when the online parameter
 * "update_version_code" (see MobclickAgent) names a versionCode newer than the app's, else 1. The
 * dialog's update, cancel and ignore buttons report 5, 6 and 7. Nothing is downloaded.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

    /**
     * In this stub, silentUpdate only writes a log line and never checks for a new version or
     * calls the update listener, unlike the Umeng update SDK, whose silentUpdate looks for an
     * update in the background.
     */
    public static void silentUpdate(Context context) {
        Log.i("UmengUpdateAgent", "silent update requested");
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void update(Context context) {
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            current = 0;
        }
        String offered = MobclickAgent.getConfigParams(context, "update_version_code");
        final UpdateResponse response = offered == null ? null : new UpdateResponse(Integer.parseInt(offered));
        final boolean newer = response != null && response.versionCode > current;
        final UmengUpdateListener listener = updateListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(newer ? 0 : 1, newer ? response : null);
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogListener.onClick(which == DialogInterface.BUTTON_POSITIVE ? 5 : which == DialogInterface.BUTTON_NEGATIVE ? 6 : 7);
            }
        };
        new AlertDialog.Builder(context).setMessage("Version " + response.versionCode + " is available.")
                .setPositiveButton("Update", buttons).setNegativeButton("Cancel", buttons)
                .setNeutralButton("Ignore", buttons).show();
    }
}
