/*
 * Robolectric tests of SettingActivity and the screens it leads to: font size, history recording,
 * sharing, rating, feedback, about, closing and downloading function packages. Each test resets
 * through Phone and starts MainActivity first. main then serves as the context for preferences and
 * the poem list. settings() builds a fresh settings screen through its whole lifecycle on every
 * call, so a second call shows what was stored. networkOff() makes the shadow ConnectivityManager
 * report no active network. The download test points the app at a local PackageServer through the
 * "download" preferences.
 */
package com.kk.poem.activity;

import static com.kk.poem.Phone.string;
import static com.kk.poem.Phone.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kk.poem.Phone;
import com.kk.poem.download.DownloadStore;
import com.kk.poem.provider.PrefsHelper;
import com.kk.poem.util.Storage;
import com.umeng.fb.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import packageserver.PackageServer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        main = Phone.start().get();
    }

    private SettingActivity settings() {
        // setup() runs create, start and resume on a new instance each time, so checks after a
        // second call read stored values, not the old screen's state.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String started(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so consecutive calls see
        // consecutive starts.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private void networkOff() {
        // With no active network info set, the app is expected to treat the phone as offline, as
        // the toast assertions later check.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void fontSizeAndHistoryChoicesAreStoredAndUsed() throws Exception {
        SettingActivity settings = settings();
        ((RadioButton) view(settings, "fontsize_radiobutton_big_id")).performClick();
        assertEquals(3, PrefsHelper.getFontSize(settings));
        assertEquals(string("fontsize_change_big"), ShadowToast.getTextOfLatestToast());
        // A second, fresh settings screen shows the big button as checked, which proves the choice
        // is read back from preferences.
        assertTrue(((RadioButton) view(settings(), "fontsize_radiobutton_big_id")).isChecked());

        view(settings, "setting_record_history_togglebutton_id").performClick();
        assertFalse(PrefsHelper.isSaveHistory(settings));
        ((ListView) view(main, "poems_lsw")).performItemClick(null, 1, 0);
        Phone.next(main);
        assertNull(Storage.getLastReading(main));
    }

    @Test
    public void shareTheAppNeedsTheNetwork() throws Exception {
        SettingActivity settings = settings();
        view(settings, "setting_fenxiang_button_id").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The share intent arrives wrapped in the EXTRA_INTENT of the intent started for a result,
        // so the test unwraps it before reading the subject and text.
        Intent share = shadowOf(settings).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(string("share_weixin_circle_title"), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(string("share_content_other") + " http://app.example/client/autodownload", share.getStringExtra(Intent.EXTRA_TEXT));

        // The dialog record is cleared here, so the null check below sees only a dialog opened
        // after the network went off.
        ShadowAlertDialog.reset();
        networkOff();
        view(settings, "setting_fenxiang_button_id").performClick();
        assertEquals(string("network_disabled"), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateFeedbackAboutAndClose() throws Exception {
        SettingActivity settings = settings();
        view(settings, "setting_guli_button_id").performClick();
        // With no app resolving the market intent, the rate button opens FeedbackActivity instead.
        assertEquals(FeedbackActivity.class.getName(), started(settings));
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kk.poem"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "market";
        info.activityInfo.name = "Market";
        // A ResolveInfo is registered for this exact intent. After that the same button starts an
        // intent carrying the market URI.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(market, info);
        view(settings, "setting_guli_button_id").performClick();
        assertEquals(market.getData(), shadowOf(settings).getNextStartedActivity().getData());

        view(settings, "setting_feedback_button_id").performClick();
        assertEquals(FeedbackActivity.class.getName(), started(settings));
        view(settings, "setting_about_button_id").performClick();
        AboutActivity about = Phone.next(settings);
        assertEquals("版本 1.0", ((TextView) view(about, "about_version_tv")).getText().toString());
        view(settings, "setting_close_button_id").performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void confirmedPackageIsDownloadedAndShownSoOnlyWithSdCardAndNetwork() throws Exception {
        // Port 0 lets the system pick a free port; the returned base address is then written to
        // the "download" preferences under "server".
        String server = PackageServer.start(0, new File("stubs/packages"));
        // commit() writes synchronously, so the value is stored before the download screen is
        // built.
        main.getSharedPreferences("download", 0).edit().putString("server", server).commit();
        SettingActivity settings = settings();
        view(settings, "setting_functionpackagedownload_button_id").performClick();
        DownloadActivity download = Phone.next(settings);
        ListView list = view(download, "download_lsw");
        assertEquals("标准功能包  未下载", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 0);
        Phone.clickDialogButton(0);
        // The test uses the same number for a list position and for the DownloadStore id.
        // isDownloaded(1) is already true while this list still shows 下载中, because it is not
        // rebuilt; a new DownloadActivity shows 已下载.
        assertEquals("标准功能包  下载中", list.getItemAtPosition(1));
        assertTrue(DownloadStore.isDownloaded(1));
        list = view(Robolectric.buildActivity(DownloadActivity.class).setup().get(), "download_lsw");
        assertEquals("标准功能包  已下载", list.getItemAtPosition(1));

        networkOff();
        // With the network off, confirming the package at position 4 must only show the network
        // toast. Package 4 must end neither downloaded nor downloading.
        list.performItemClick(null, 4, 0);
        Phone.clickDialogButton(0);
        assertEquals(string("network_disabled"), ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadStore.isDownloaded(4) || DownloadStore.isDownloading(4));
    }
}
