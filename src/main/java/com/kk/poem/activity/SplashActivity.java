/*
 * Runs at launch so that the poem database in external storage matches the copy bundled in assets
 * before the main screen opens. onCreate configures the update and feedback agents. If an earlier
 * load in this process succeeded, it goes straight to MainActivity; otherwise it shows the guide
 * view on the first launch and the splash view on later ones. DatabaseInitThread compares the
 * stored database version with the one in the asset info file, copies the asset database when it
 * is missing or older, and reports each outcome to SplashHandler as messages. The handler runs on
 * the main thread, records failures in loadFailed and passes the result to whichever view is
 * showing.
 */
package com.kk.poem.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.kk.poem.data.db.PoemDatabase;
import com.kk.poem.stats.StatAgent;
import com.kk.poem.util.DebugUtil;
import com.kk.poem.util.DownloadChecker;
import com.kk.poem.view.SplashGuildView;
import com.kk.poem.view.SplashView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 程序的入口界面，目的是初始化数据库等
 * 
 */
public class SplashActivity extends Activity implements UmengDialogButtonListener, UmengUpdateListener {
    private static final String TAG = "KKPOEM_MainActivity";
    
    private Resources resources;
    
    /**
     * Message codes for SplashHandler; the three SD card codes each mark a failure, and on every
     * path MSG_FINISH_LOADING is the last message sent.
     */
    private static final int MSG_SDCARD_NOT_FOUND = 0x1;
    private static final int MSG_SDCARD_FULL = 0x2;
    private static final int MSG_SDCARD_REBOOT = 0x3;
    private static final int MSG_SHOW_PROGRESS = 0x4;
    private static final int MSG_FINISH_LOADING = 0x5;
    
    /**
     * Asset names of the bundled database and of the info file holding its version as text; the
     * database name is also the key of the copy map.
     */
    private static final String DB_FILE_NAME = "poem_cut.db";
    private static final String INFO_FILE_NAME = "poem_cut.info";
    
    /**
     * Preferences file and key for the first-launch flag read by isFirstLaunch and written by
     * setFirstLaunch.
     */
    private static final String KEY_IS_FIRST = "isFirst";
    private static final String PREFS_NAME = "share";
    
    // 加载成功后再次启动时是否跳过splash界面
    private static boolean sSkipSplash = false;

    // Activity是否加载出错，若加载出错则不能跳过Splash界面
    private boolean loadFailed;
    
    /**
     * Created on the main thread in onCreate, so every message the loader thread sends is handled
     * there.
     */
    private SplashHandler handler;
    /**
     * Exactly one of splashView and guildView is set on the loading path of onCreate; the handler
     * tests splashView for null to choose between them.
     */
    private SplashView splashView;
    private SplashGuildView guildView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // Runs before the skip check, so the agents are configured on every create, even when this
        // screen finishes at once.
        configureUmeng();
        // 已成功加载过时，跳过splash界面，直接进入程序
        if (sSkipSplash) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity to the front and closes the activities
            // above it, rather than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            handler = new SplashHandler();
            if (isFirstLaunch()) {
                // The flag is cleared before the guide appears, so the guide is shown only once,
                // even if loading then fails.
                setFirstLaunch(false);
                guildView = new SplashGuildView(this);
                setContentView(guildView);
            } else {
                splashView = new SplashView(this);
                setContentView(splashView);
            }
            
            if (!DownloadChecker.isSdcardAvailable()) {
                // Both messages are queued in order, so loadFailed is already true when
                // MSG_FINISH_LOADING is handled, and sSkipSplash stays false.
                handler.sendEmptyMessage(MSG_SDCARD_NOT_FOUND);
                handler.sendEmptyMessage(MSG_FINISH_LOADING);
                
                // 在没有SD卡的情况下，数据库更新失败
                StatAgent.onEventValue(this, "splash_update_database", "splash_key_result", "splash_value_without_sdcard");
            } else {
                // The asset copy runs off the main thread; its results return through the handler
                // created above.
                new DatabaseInitThread().start();
            }
        }
    }
    
    private class SplashHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int promptRes = 0;
            int reasonRes = 0;
            switch (msg.what) {
                // SD卡没找到，无法更新数据库
                case MSG_SDCARD_NOT_FOUND:
                    // 数据库数据是必全依赖的，现在数据库打开失败了
                    loadFailed = true;
                    promptRes = resources.getIdentifier("splash_open_failed", "string", SplashActivity.this.getPackageName());
                    reasonRes = resources.getIdentifier("splash_sdcard_notfound", "string", SplashActivity.this.getPackageName());

                    // splashView is null only when the guide was shown, so the failure texts go to
                    // the view that is on screen.
                    if (splashView == null) {
                        guildView.setFailedPromptRes(promptRes);
                        guildView.setFailedReasonRes(reasonRes);
                    } else {
                        splashView.setFailedPromptRes(promptRes);
                        splashView.setFailedReasonRes(reasonRes);
                    }
                    break;
                // SD卡空间不够，无法更新数据库
                case MSG_SDCARD_FULL:
                    loadFailed = true;
                    promptRes = resources.getIdentifier("splash_update_failed", "string", SplashActivity.this.getPackageName());
                    reasonRes = resources.getIdentifier("splash_sdcard_full", "string", SplashActivity.this.getPackageName());
                    
                    if (splashView == null) {
                        guildView.setFailedPromptRes(promptRes);
                        guildView.setFailedReasonRes(reasonRes);
                    } else {
                        splashView.setFailedPromptRes(promptRes);
                        splashView.setFailedReasonRes(reasonRes);
                    }
                    break;
                // A failed file copy uses the same prompt as a full card but a different reason
                // string.
                case MSG_SDCARD_REBOOT:
                    loadFailed = true;
                    promptRes = resources.getIdentifier("splash_update_failed", "string", SplashActivity.this.getPackageName());
                    reasonRes = resources.getIdentifier("splash_sdcard_reboot", "string", SplashActivity.this.getPackageName());
                    
                    if (splashView == null) {
                        guildView.setFailedPromptRes(promptRes);
                        guildView.setFailedReasonRes(reasonRes);
                    } else {
                        splashView.setFailedPromptRes(promptRes);
                        splashView.setFailedReasonRes(reasonRes);
                    }
                    break;
                case MSG_SHOW_PROGRESS:
                    // Only the splash view shows progress; the guide view gets no progress call.
                    if (splashView != null) {
                        splashView.setProgressVisible(true);
                    }
                    break;
                case MSG_FINISH_LOADING:
                    // Success sets the static flag, so a later onCreate in the same process skips
                    // straight to MainActivity; after a failure the flag stays false and the
                    // splash runs again.
                    if (!loadFailed) {
                        sSkipSplash = true;
                    }
                    
                    if (splashView == null) {
                        guildView.onUpdateResult(loadFailed);
                    } else {
                        splashView.setProgressVisible(false);
                        splashView.onUpdateResult(loadFailed);
                    }
                    break;
                default:
                    DebugUtil.logUnexpected(msg.what);
                    break;
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        StatAgent.onResume(this);
        StatAgent.onEvent(SplashActivity.this, "splash_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while loading and after a successful load; it works only once a failure
        // has been reported.
        if (loadFailed) {
            super.onBackPressed();
        }
    }

    private class DatabaseInitThread extends Thread {
        @Override
        public void run() {
            super.run();
            
            // 删除旧的数据库
            deleteOldDatabase();
            
            // Maps each asset file name to its target path; when the stored database is current
            // the map stays empty, and only MSG_FINISH_LOADING is sent.
            Map<String, String> dbFileMap = new HashMap<String, String>();
            
            PoemDatabase dbInfo = PoemDatabase.getInstance();
            if (dbInfo.exists()) {
                int dbVersion = dbInfo.getVersion();
                // For example, stored version 3 and asset version 4 cause a copy, while equal
                // versions do not; a failed read returns 0, so no copy happens for a stored
                // version of 0 or more.
                int assetDbVersion = readVersionFromAsset(INFO_FILE_NAME);
                // 当数据库的版本低于assets中的数据库版本时，更新数据库
                if (dbVersion < assetDbVersion) {
                    // The open database is closed before copyAssetFile deletes and rewrites its
                    // file.
                    dbInfo.close();
                    dbFileMap.put(DB_FILE_NAME, dbInfo.getDirectory() + dbInfo.getFileName());
                }
            } else {
                dbFileMap.put(DB_FILE_NAME, dbInfo.getDirectory() + dbInfo.getFileName());
            }
            
            // The progress bar appears only when a copy is about to happen.
            if (dbFileMap.size() > 0) {
                // 显示进度条
                handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                // 复制assets中的数据库到SD卡上
                copyAllDatabases(dbFileMap);
            }
            handler.sendEmptyMessage(MSG_FINISH_LOADING);
        }
        
        /**
         * 删除旧的数据库
         */
        private void deleteOldDatabase() {
            // Only when DebugUtil.isDebug() is true is the stored file removed, which makes the
            // exists() check fail and forces a fresh copy on each launch.
            if (DebugUtil.isDebug()) {
                PoemDatabase dbInfo = PoemDatabase.getInstance();
                String path = dbInfo.getDirectory() + dbInfo.getFileName();
                File f = new File(path);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
        
        /**
         * 从assets中读取数据库的版本号，读取失败时返回0
         */
        private int readVersionFromAsset(String fileName) {
            // Reads the whole asset into a buffer sized by available() and parses it as a decimal
            // integer; text that does not parse, including a value with surrounding whitespace,
            // leaves the result at 0.
            int version = 0;
            InputStream in = null;
            try {
                in = getAssets().open(fileName);
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                in.close();
                try {
                    String versionStr = new String(buffer);
                    version = Integer.valueOf(versionStr);
                } catch (NumberFormatException e) {
                    // The reported location comes from the top frame of a new Throwable, which is
                    // this method.
                    StackTraceElement[] stack = (new Throwable()).getStackTrace();  
                    StackTraceElement ste = stack[0];  
                    StatAgent.reportError(ste.getFileName() + ":" + ste.getLineNumber(), e.toString());  
                }
            } catch (IOException e) {
                StackTraceElement[] stack = (new Throwable()).getStackTrace();  
                StackTraceElement ste = stack[0];  
                StatAgent.reportError(ste.getFileName() + ":" + ste.getLineNumber(), e.toString());  
            } finally {
                closeStreams(in);
            }
            return version;
        }
        
        /**
         * 复制所有的数据库
         * 
         * @param dbFileMap assets中的文件名到目标路径的映射
         */
        private boolean copyAllDatabases(Map<String, String> dbFileMap) {
            // Copies only when DownloadChecker.getAvailableSize() reports at least 67108864;
            // otherwise it sends MSG_SDCARD_FULL and copies nothing.
            if (DownloadChecker.getAvailableSize() >= 67108864L) {
                // 将assets中的数据库文件拷贝到SD卡中
                for (String assetsFileName : dbFileMap.keySet()) {
                    // The first failed copy sends MSG_SDCARD_REBOOT and returns; later entries in
                    // the map are not tried, and run still sends MSG_FINISH_LOADING afterwards.
                    boolean isCopySucc = copyAssetFile(assetsFileName, dbFileMap.get(assetsFileName));
                    if (!isCopySucc) {
                        handler.sendEmptyMessage(MSG_SDCARD_REBOOT);
                        StatAgent.onEventValue(SplashActivity.this, "splash_update_database", "splash_key_result", "splash_value_update_failed");
                        return false;
                    }
                }
                StatAgent.onEventValue(SplashActivity.this, "splash_update_database", "splash_key_result", "splash_value_succ");
            } else {
                handler.sendEmptyMessage(MSG_SDCARD_FULL);
                StatAgent.onEventValue(SplashActivity.this, "splash_update_database", "splash_key_result", "splash_value_sdcard_full");
                return false;
            }
            return true;
        }
        
        /**
         * 复制assets中的文件到指定路径
         */
        private boolean copyAssetFile(String assetsFileName, String path) {
            // An existing target is deleted first; if the delete fails, false is returned before
            // any stream is opened.
            File target = new File(path);
            if (target.exists()) {
                if (!target.delete()) {
                    return false;
                }
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = getAssets().open(assetsFileName);
                out = new FileOutputStream(target);
                // Copies in 4096-byte chunks until read returns a count of zero or less.
                byte[] buffer = new byte[4096];
                int i;
                while (true) {
                    i = in.read(buffer);
                    if (i <= 0) break;
                    out.write(buffer, 0, i);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                StackTraceElement[] stack = (new Throwable()).getStackTrace();  
                StackTraceElement ste = stack[0];  
                StatAgent.reportError(ste.getFileName() + ":" + ste.getLineNumber(), e.toString());  
                return false;
            } finally {
                closeStreams(in, out);
            }
            return true;
        }

        /**
         * Closes what a failed read or write left open; a stream already closed is left as it is.
         */
        private void closeStreams(Closeable... streams) {
            for (Closeable stream : streams) {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }
    
    // ---- UMENG START ----
    /**
     * 设置友盟统计和在线更新功能
     */
    private void configureUmeng() {
        // update the configuration from server
        MobclickAgent.updateOnlineConfig(this);
        // Putting the constant first makes a null parameter count as off; the update agent is
        // wired up only when the value is exactly "on".
        if ("on".equals(MobclickAgent.getConfigParams(this, "open_umeng_upgrade"))) {
            UmengUpdateAgent.silentUpdate(this);
            UmengUpdateAgent.setUpdateListener(this);
            // set the dialog button listener
            UmengUpdateAgent.setDialogListener(this);
            // update
            UmengUpdateAgent.update(this);
        }
        // Feedback sync runs whether or not the update switch is on.
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.sync();
    }
    
    // ---- UMENG END ----
    
    
    /**
     * 是否为第一次安装之后第一次启动
     */
    private boolean isFirstLaunch() {
        // The flag defaults to true when it has never been written.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The flag reads true until setFirstLaunch has stored a value.
        return prefs.getBoolean(KEY_IS_FIRST, true);
    }
    
    private void setFirstLaunch(boolean isFirst) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_IS_FIRST, isFirst);
        // commit writes synchronously, so the flag is stored before the guide view is created.
        editor.commit();
    }
    
    // ---- 友盟 ----
    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Only status 0 opens the update dialog and records a stat event; statuses 1 to 3 are only
        // logged, and any other value is ignored.
        switch (updateStatus) {
        
        case 0:
            UmengUpdateAgent.showUpdateDialog(this, updateInfo);
            StatAgent.onEvent(this, "update_dialog_resume");
            Log.i(TAG, "UpdateStatus: has update");
            break;
            
        case 1:
            Log.i(TAG, "UpdateStatus: has no update");
            break;
            
        case 2:
            Log.i(TAG, "UpdateStatus: none wifi");
            break;
            
        case 3:
            Log.i(TAG, "UpdateStatus: time out");
            break;
            
        default:
            break;
        }
    }
    
    /**
     * the listener of dialog button,when Dialog occur,umeng agent will invoke
     * the method
     * 
     * @param returnCode
     */
    @Override
    public void onClick(int returnCode) {
        // Only code 5 records a stat event; codes 6 and 7 are only logged, and any other value is
        // ignored.
        switch (returnCode) {
        
        // When the button of the updateDilog is pressed,the method will be
        // invoke
        case 5:
            StatAgent.onEvent(this, "update_dialog_confirm");
            Log.i(TAG, "UpdateChoose: User chooses update");
            break;
        
        case 6:
            Log.i(TAG, "UpdateChoose: User chooses cancel");
            break;
        
        case 7:
            Log.i(TAG, "UpdateChoose: User chooses ignore");
            break;
        
        default:
            break;
        }
    }
}
