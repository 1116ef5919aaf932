/*
 * Stand-in for the Umeng analytics and online-config SDK: only the members this app calls. Events
 * and errors are written to the log. Online parameters come from the SharedPreferences file
 * "umeng_online_config", which a run or a test can set; an unset parameter is null.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void updateOnlineConfig(Context context) {
        Log.i(TAG, "online config: " + onlineConfig(context).getAll());
    }

    public static String getConfigParams(Context context, String key) {
        return onlineConfig(context).getString(key, null);
    }

    private static SharedPreferences onlineConfig(Context context) {
        return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.i(TAG, "event " + eventId + " " + values);
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, "error " + error);
    }
}
