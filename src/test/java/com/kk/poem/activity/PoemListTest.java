/*
 * Robolectric tests that drive the poem list on MainActivity and the category, search and settings
 * screens it opens, checking what the user would see on the rows, header and empty view. The
 * helpers find views by resource name at runtime. tap fakes a finger press on the list, and poemId
 * reads which poem a click opened. Each test begins from Phone.reset() and then Phone.start().
 * Phone.settle() comes after each action whose result arrives later, before the test asserts on
 * it.
 */
package com.kk.poem.activity;

import static com.kk.poem.Phone.string;
import static com.kk.poem.Phone.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.kk.poem.Phone;
import com.kk.poem.provider.PrefsHelper;
import com.kk.poem.util.TokenHelper.PoemCondition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PoemListTest {
    @Before
    public void setUp() throws Exception {
        Phone.reset();
    }

    /**
     * Resolves the id name in the view's own package through getIdentifier, which gives 0 for an
     * unknown name. So a misspelt id fails with an exception here, not with an assertion message.
     */
    private static String text(View parent, String idName) {
        int id = parent.getResources().getIdentifier(idName, "id", parent.getContext().getPackageName());
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Sends a DOWN and then an UP at the same point, 10 px from the left edge, with no move in
     * between, so the list treats the pair as a tap on whatever row lies at y.
     */
    private static void tap(View view, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /**
     * The view passed to the click is null, so only the position reaches the list's item listener.
     * Robolectric's getNextStartedActivity takes the intent off the queue. The default of -2 makes
     * a missing "_id" extra show up as a wrong value.
     */
    private static int poemId(ListView list, int position) {
        list.performItemClick(null, position, 0);
        return shadowOf(Phone.activityOf(list)).getNextStartedActivity().getIntExtra("_id", -2);
    }

    @Test
    public void listShowsTenPoemsAPageLoadsTheNextAtTheEndAndSaysWhenNoneMatch() throws Exception {
        MainActivity main = Phone.start().get();
        ListView list = view(main, "poems_lsw");
        ListAdapter poems = list.getAdapter();
        // The adapter counts one header row ahead of the poems, so the first page of 10 gives 11,
        // and the first poem sits at position 1.
        assertEquals(1 + 10, poems.getCount());
        View row = poems.getView(1, null, list);
        assertEquals("静夜思", text(row, "item_mingcheng"));
        assertEquals("[唐] 李白", text(row, "item_zuozhe"));
        assertEquals("床前明月光，疑是地上霜。", text(row, "item_zhaiyao"));

        list.setSelection(10);
        Phone.settle();
        // Robolectric does not scroll, so the test fetches the private scroll listener of
        // AbsListView and fires the idle state by hand after selecting the last row. The list's
        // paging code runs from that call.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Phone.settle();
        // The second page adds only 4 poems, so the count goes from 1 + 10 to 1 + 14.
        assertEquals(1 + 14, poems.getCount());

        PoemCondition none = new PoemCondition();
        none.keyword = "无此诗";
        // The tap point is taken before the search. It lies 10 px below the top of the third
        // child, a spot that held a row before the list was emptied.
        int rowY = list.getChildAt(2).getTop() + 10;
        main.onNewIntent(new Intent().putExtra(PoemListFragment.CONDITION_KEY, none));
        // The sleep gives work off the main thread time to post its result; idle() then runs what
        // was posted to the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // A tap where a row used to be must not fail the test once no poems match, and the empty
        // view must still show.
        tap(list, rowY);
        Phone.settle();
        assertEquals(View.VISIBLE, view(main, "emptyView").getVisibility());
        assertEquals(string("poems_no_result"), text(main.getWindow().getDecorView(), "emptyView"));
    }

    @Test
    public void categoryConditionIsListedShownForFiveSecondsAndRestoredAtTheNextStart() throws Exception {
        ActivityController<MainActivity> controller = Phone.start();
        MainActivity main = controller.get();
        view(main, "toCategory_btn").performClick();
        CategoryActivity category = Phone.next(main);
        Spinner dynasty = view(category, "category_dynasty_sp");
        // The dynasty is picked by its label's position in the spinner's ArrayAdapter, so the test
        // does not depend on the order of the entries.
        dynasty.setSelection(((ArrayAdapter<String>) dynasty.getAdapter()).getPosition("宋"));
        view(category, "category_ok_btn").performClick();
        // The category screen goes back by starting MainActivity, not by returning a result.
        // Robolectric does not route that intent to the activity that is already running, so the
        // test hands it to onNewIntent itself.
        Intent back = shadowOf(category).getNextStartedActivity();
        // Masks out the other flags, so only FLAG_ACTIVITY_CLEAR_TOP is checked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.onNewIntent(back);
        Phone.settle();
        ListView list = view(main, "poems_lsw");
        assertEquals(1 + 3, list.getAdapter().getCount());
        TextView conditionText = view(main, "toast_text");
        assertEquals("宋", conditionText.getText().toString());
        // Advances the main looper's clock by 5 seconds, which runs the delayed hide of the
        // condition text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, conditionText.getVisibility());

        // The activity is destroyed before the restart. A filtered count of 1 + 3 after a fresh
        // start therefore shows the condition was stored, not kept in the old activity.
        controller.pause().stop().destroy();
        Phone.reset();
        assertEquals(1 + 3, ((ListView) view(Phone.start().get(), "poems_lsw")).getAdapter().getCount());
    }

    @Test
    public void headerShowsTheLastReadingInTheStoredFontSizeAndOpensIt() throws Exception {
        MainActivity main = Phone.start().get();
        // The last-reading block stays hidden until a poem has been opened.
        assertEquals(View.GONE, view(main, "read_layout").getVisibility());
        ListView list = view(main, "poems_lsw");
        // Position 3 is the third poem, because the header is at 0. Opening it records the last
        // reading, and the font size is then stored as 3.
        list.performItemClick(null, 3, 0);
        Phone.next(main);
        PrefsHelper.setFontSize(main, 3);

        Phone.reset();
        MainActivity again = Phone.start().get();
        View header = again.getWindow().getDecorView();
        assertEquals("早发白帝城", text(header, "poem_name_tv"));
        assertEquals("作者：李白", text(header, "poem_author_tv"));
        assertEquals("朝辞白帝彩云间，千里江陵一日还。", text(header, "text_poem_content"));
        // Only the length of the reading time is checked, 11 characters written as 5 + 6, because
        // its value depends on the clock.
        assertEquals(5 + 6, text(header, "lastreading_text_time").length());
        // Font size 3 is expected to draw the content in the text_size_big dimension; the 0.1 px
        // tolerance absorbs float rounding.
        float big = again.getResources().getDimension(again.getResources().getIdentifier("text_size_big", "dimen", "com.kk.poem"));
        assertEquals(big, ((TextView) view(again, "text_poem_content")).getTextSize(), 0.1);
        // Position 0 is the header row. Clicking it must open poem _id 3, the poem opened at list
        // position 3 before the restart.
        assertEquals(3, poemId((ListView) view(again, "poems_lsw"), 0));
    }

    @Test
    public void searchRanksTitleThenAuthorThenContentMatchesAndOpensTheResult() throws Exception {
        MainActivity main = Phone.start().get();
        view(main, "toSearch_btn").performClick();
        SearchActivity search = Phone.next(main);
        ListView results = view(search, "search_lsw");
        // Searching with an empty field leaves the results list without an adapter, so no query is
        // run.
        view(search, "search_btn").performClick();
        Phone.settle();
        assertNull(results.getAdapter());

        ((EditText) view(search, "search_et")).setText("白");
        view(search, "search_btn").performClick();
        Phone.settle();
        int[] types = new int[results.getAdapter().getCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = ((SearchActivity.PoemItem) results.getItemAtPosition(i)).type;
        }
        // The types give the ranking the test name describes: one match of kind 3 first, then two
        // of kind 2, then three of kind 1, for six results in all.
        org.junit.Assert.assertArrayEquals(new int[] { 3, 2, 2, 1, 1, 1 }, types);
        assertEquals(3, poemId(results, 0));
    }

    @Test
    public void moreOpensSettings() throws Exception {
        MainActivity main = Phone.start().get();
        view(main, "more_btn").performClick();
        // more_btn opens a PopupWindow, not an activity. The shadow application gives the latest
        // popup, and the settings button is looked up inside its content view.
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(main.getResources().getIdentifier("setting_btn", "id", "com.kk.poem")).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
