/*
 * Tests the poem detail screen on top of Phone's launch: the text and font size shown, the
 * recorded last reading, swipes to neighbouring poems, the share intent, and a package download
 * from a local package server. Each test starts from Phone.reset. Most tests reach DetailActivity
 * by tapping a row of MainActivity's poem list and following the started intent with Phone.next.
 */
package com.kk.poem.activity;

import static com.kk.poem.Phone.string;
import static com.kk.poem.Phone.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.poem.Phone;
import com.kk.poem.download.DownloadStore;
import com.kk.poem.provider.PrefsHelper;
import com.kk.poem.util.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import packageserver.PackageServer;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Before
    public void setUp() throws Exception {
        Phone.reset();
    }

    /**
     * performItemClick is called with a null view, so the list's item listener gets only the
     * position.
     */
    private static DetailActivity open(MainActivity main, int position) throws Exception {
        ((ListView) view(main, "poems_lsw")).performItemClick(null, position, 0);
        return Phone.next(main);
    }

    @Test
    public void showsThePoemInTheStoredFontSizeAndRecordsTheReading() throws Exception {
        Phone.start();
        // Font size 1 is expected to show as the text_size_small dimension, which is checked below
        // to within 0.1.
        PrefsHelper.setFontSize(RuntimeEnvironment.getApplication(), 1);
        // Built directly with an _id extra, so the poem list is bypassed.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("_id", 13)).setup().get();
        assertEquals("水调歌头", ((TextView) view(detail, "detail_title_tv")).getText().toString());
        assertEquals("[宋] 苏轼", ((TextView) view(detail, "detail_author_tv")).getText().toString());
        TextView content = view(detail, "detail_content_tv");
        assertTrue(content.getText().toString().startsWith("明月几时有？"));
        float small = detail.getResources().getDimension(detail.getResources().getIdentifier("text_size_small", "dimen", "com.kk.poem"));
        assertEquals(small, content.getTextSize(), 0.1);
        // Opening the poem by itself must store it as the last reading.
        assertEquals(13, Storage.getLastReading(detail).id);
        assertFalse(detail.swipeEnabled);
    }

    private static void fling(DetailActivity detail, float fromX, float toX) {
        View content = view(detail, "detail_scroll");
        long t = SystemClock.uptimeMillis();
        // A down, a move halfway and an up within 20 ms along y = 100 make a fast horizontal
        // swipe; e.g. 300 to 50 passes through 175 and moves leftwards.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void flingsOpenTheNeighboursInListOrderAndStopAtTheEnds() throws Exception {
        MainActivity main = Phone.start().get();
        DetailActivity second = open(main, 2);
        assertEquals(1, second.previousPoemId);
        assertEquals(3, second.nextPoemId);
        // A right-to-left swipe opens the previous poem, id 1, and finishes this screen.
        fling(second, 300, 50);
        assertEquals(1, shadowOf(second).getNextStartedActivity().getIntExtra("_id", -1));
        assertTrue(second.isFinishing());

        // The set starts with the last poem read, none here (-1), which ends the list.
        DetailActivity first = open(main, 1);
        fling(first, 300, 50);
        // When there is no previous poem, the right-to-left swipe only shows the first_poem toast.
        assertEquals(string("first_poem"), ShadowToast.getTextOfLatestToast());
        // A left-to-right swipe opens the next poem, id 2.
        fling(first, 50, 300);
        assertEquals(2, shadowOf(first).getNextStartedActivity().getIntExtra("_id", -1));
    }

    @Test
    public void shareHandsTitleTextScreenshotAndLinkToAndroid() throws Exception {
        DetailActivity detail = open(Phone.start().get(), 1);
        view(detail, "detail_share_btn").performClick();
        // Item 0 is the first target in ShareDialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The chooser intent carries the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("静夜思", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text must be the share_content string, a space and the link, which is the form
        // ShareHelper builds.
        assertEquals(string("share_content") + " " + detail.shareUrl, share.getStringExtra(Intent.EXTRA_TEXT));
        // A non-empty file at the stream path shows that the image was written to the SD card.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void confirmedPackageIsFetchedFromThePackageServer() throws Exception {
        DetailActivity detail = open(Phone.start().get(), 1);
        // Port 0 lets the system pick a free port. The returned address is written to the
        // "download" preferences before the download button is tapped.
        String server = PackageServer.start(0, new File("stubs/packages"));
        detail.getSharedPreferences("download", 0).edit().putString("server", server).commit();
        view(detail, "detail_download_btn").performClick();
        // Button 1 of the confirmation dialog is expected to decline, leaving package 3 absent;
        // button 0 of the latest dialog then fetches it.
        Phone.clickDialogButton(1);
        assertFalse(DownloadStore.isDownloaded(3));
        Phone.clickDialogButton(0);
        assertTrue(DownloadStore.isDownloaded(3));
    }
}
