/*
 * Shows a paged list of poems that match a PoemCondition, topped by a header that recaps the last
 * poem read. setCondition resets paging and asks PoemRepository for the first page, passing itself
 * as the callback. onResult then replaces or extends poems and may advance pageIndex, and
 * PoemScrollListener asks for further pages as the user nears the end. The listeners and tasks in
 * this package read and write the package-private fields (poems, pageStates, pageIndex,
 * popupWindow, toastView, condition) directly. Two static flags make the header's setup span every
 * instance of the fragment.
 */
package com.kk.poem.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kk.poem.data.PoemCallbacks.PoemCallback;
import com.kk.poem.data.PoemRepository;
import com.kk.poem.data.db.PoemDatabase.PoemRow;
import com.kk.poem.provider.PrefsHelper;
import com.kk.poem.util.ConditionStorage;
import com.kk.poem.util.Font;
import com.kk.poem.util.Storage;
import com.kk.poem.util.TokenHelper;
import com.kk.poem.util.TokenHelper.PoemCondition;
import com.kk.poem.util.TokenHelper.ReadingInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PoemListFragment extends Fragment implements PoemCallback {
	/**
	 * This is the Intent extra key under which CategoryButtonListener passes the current
	 * condition.
	 */
	public static final String CONDITION_KEY = "condition";

	ListView poemListView;
	PoemAdapter adapter;
	Activity activity;

	/**
	 * This is the number of rows per page, used by buildLimitClause and by onResult's page-advance
	 * test.
	 */
	private final int pageSize = 10;
	/**
	 * Keys are page indexes and setCondition clears them. PoemScrollListener writes 1 before
	 * querying, so a page is asked for once.
	 */
	SparseArray<Integer> pageStates = new SparseArray<Integer>();// page loading info, 1 means the page has been requested
	/**
	 * This is the 1-based page that the next scroll-triggered query asks for; setCondition resets
	 * it to 1.
	 */
	int pageIndex = 1;
	/**
	 * PopupShowListener shows this menu and SettingButtonListener dismisses it.
	 */
	PopupWindow popupWindow;
	private TextView emptyView;
	/**
	 * onResume compares it with the stored reading's id before rewriting the header; -1 stays
	 * until a reading is found.
	 */
	int lastPoemId = -1;// record the last poem's id, it will be used when user clicked the first item: jump to detail page
	Resources resources;

	private TextView poemNameView;
	private TextView authorView;
	private TextView lastReadingView;
	private TextView lastReadingTimeView;
	private TextView contentView;
	private TextView titleView;
	private View headerView;
	private View readLayout;

	/**
	 * This is static, so a pause of any instance counts. It is set in onPause and never cleared.
	 */
	private static boolean wasPaused = false;
	/**
	 * This is static, so once one instance has built the header, views created later by any
	 * instance skip it. Their header fields stay null.
	 */
	private static boolean headerInflated = false;

	/**
	 * This is null until the first result arrives. Page 1 replaces the list and later pages are
	 * appended to it.
	 */
	List<PoemRow> poems;

	/**
	 * This banner shows the joined condition parts; HideToastTask hides it after 5 seconds.
	 */
	TextView toastView;

	/**
	 * updateConditionText reads this object's fields, so it must be set before the view is created
	 * or setCondition is called.
	 */
	PoemCondition condition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resources = getResources();
		activity = getActivity();
		View view = inflater.inflate(resources.getIdentifier("poemlist_main", "layout", activity.getPackageName()), container, false);

		poemListView = (ListView) view.findViewById(resources.getIdentifier("poems_lsw", "id", activity.getPackageName()));

		// The header is built only while the static flag is false; afterwards headerView and its
		// text fields stay null here.
		if (!headerInflated) {
			int itemId = resources.getIdentifier("poems_header", "layout", activity.getPackageName());
			headerView = LayoutInflater.from(activity).inflate(itemId, null);

			int infoId = resources.getIdentifier("read_layout", "id", activity.getPackageName());
			readLayout = headerView.findViewById(infoId);

			int nameId = resources.getIdentifier("poem_name_tv", "id", activity.getPackageName());
			poemNameView = (TextView) headerView.findViewById(nameId);

			int zuozheId = resources.getIdentifier("poem_author_tv", "id", activity.getPackageName());
			authorView = (TextView) headerView.findViewById(zuozheId);

			int lastReadId = resources.getIdentifier("lastreading_text", "id", activity.getPackageName());
			lastReadingView = (TextView) headerView.findViewById(lastReadId);

			int dateId = resources.getIdentifier("lastreading_text_time", "id", activity.getPackageName());
			lastReadingTimeView = (TextView) headerView.findViewById(dateId);

			int contentId = resources.getIdentifier("text_poem_content", "id", activity.getPackageName());
			contentView = (TextView) headerView.findViewById(contentId);

			Font.apply(activity, poemNameView, authorView, contentView, lastReadingView);

			// The header takes list position 0, which shifts every adapter row by one for click
			// handling.
			poemListView.addHeaderView(headerView);

			headerInflated = true;
		}

		adapter = new PoemAdapter();
		poemListView.setAdapter(adapter);
		poemListView.setOnItemClickListener(new PoemItemClickListener(this));
		poemListView.setOnScrollListener(new PoemScrollListener(this));

		int titleId = resources.getIdentifier("title_tv", "id", activity.getPackageName());
		titleView = (TextView) view.findViewById(titleId);

		int searchBtnId = resources.getIdentifier("toSearch_btn", "id", activity.getPackageName());
		view.findViewById(searchBtnId).setOnClickListener(new SearchButtonListener(this));

		int toCategoryId = resources.getIdentifier("toCategory_btn", "id", activity.getPackageName());
		Button categoryBtn = (Button) view.findViewById(toCategoryId);
		categoryBtn.setOnClickListener(new CategoryButtonListener(this));

		int moreId = resources.getIdentifier("more_btn", "id", activity.getPackageName());
		View more = view.findViewById(moreId);
		int itemId = resources.getIdentifier("popup_main", "layout", activity.getPackageName());
		View popupView = LayoutInflater.from(activity).inflate(itemId, null);
		popupView.findViewById(resources.getIdentifier("setting_btn", "id", activity.getPackageName())).setOnClickListener(new SettingButtonListener(this));
		popupView.setFocusableInTouchMode(true);

		Button settingButton = (Button) popupView.findViewById(resources.getIdentifier("setting_btn", "id", activity.getPackageName()));
		Font.apply(activity, settingButton);

		// The popup is created once per view and reused for each tap on "more".
		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		popupWindow.setFocusable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		more.setOnClickListener(new PopupShowListener(this, more));

		int emptyViewId = resources.getIdentifier("emptyView", "id", activity.getPackageName());
		emptyView = (TextView) view.findViewById(emptyViewId);

		// The ListView swaps in emptyView whenever the adapter reports no rows.
		poemListView.setEmptyView(emptyView);

		int toastId = resources.getIdentifier("toast_text", "id", activity.getPackageName());
		toastView = (TextView) view.findViewById(toastId);

		Font.apply(activity.getApplicationContext(), titleView, emptyView, toastView, categoryBtn);

		// This shows the banner for the condition in force when the view is built.
		updateConditionText(condition);

		return view;
	}

	@Override
	public void onResume() {
		Log.d("xxxx", "onResume");
		super.onResume();
		// The header is dropped after any pause. Because wasPaused is never reset, it is removed
		// on the first resume after the first pause and stays removed.
		if (headerView != null && (!headerInflated || wasPaused)) {
			poemListView.removeHeaderView(headerView);
			headerView = null;
		}

		// The history block runs only in the instance that inflated the header, since poemNameView
		// is null elsewhere.
		if (poemNameView != null) {
			// load history data
			ReadingInfo r = Storage.getLastReading(activity);
			if (r != null) {
				// The texts are rewritten only when the stored reading is a different poem.
				if (lastPoemId != r.id) {
					lastPoemId = r.id;
					poemNameView.setText(r.title);
					int format = resources.getIdentifier("format_zuozhe", "string", activity.getPackageName());
					authorView.setText(String.format(getString(format), r.author));
					contentView.setText(r.summary);
					// A time of 0 or less leaves the previous time text in place. Otherwise the
					// pattern gives text such as "03-07-14:05".
					if (r.time > 0) {
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-HH:mm");
						String timeStr = sdf.format(new Date(r.time));
						lastReadingTimeView.setText(timeStr);
					}
				}
				// The reading block stays hidden while the empty-result view is showing.
				if (emptyView.getVisibility() != View.VISIBLE) {
					readLayout.setVisibility(View.VISIBLE);
				}
			} else {
				readLayout.setVisibility(View.GONE);
			}
			// Preference 1 selects the small size and 3 the big size; 2 and any other value fall
			// back to the middle size.
			switch (PrefsHelper.getFontSize(activity)) {
			case 1:
				int smallTextSizeId = resources.getIdentifier("text_size_small", "dimen", activity.getPackageName());
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(smallTextSizeId));
				break;
			case 3:
				int largeTextSizeId = resources.getIdentifier("text_size_big", "dimen", activity.getPackageName());
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(largeTextSizeId));
				break;
			case 2:
			default:
				int midTextSizeId = resources.getIdentifier("text_size_mid", "dimen", activity.getPackageName());
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(midTextSizeId));
				break;
			}
		}

	}

	/**
	 * Starts a new search: it resets paging, refreshes the banner and requests page 1 ("0, 10")
	 * tagged with method 5. After 200 ms it scrolls the list back to the top.
	 */
	public void setCondition(PoemCondition condition) {
		this.condition = condition;
		pageIndex = 1;
		pageStates.clear();
		updateConditionText(condition);
		String token = TokenHelper.getToken();
		PoemRepository.getInstance(activity).queryPoems(5, condition.keyword, condition.dynasty, condition.author, condition.type, condition.source, token, buildLimitClause(pageIndex),
				4135L, this);
		// The list is null when this runs before onCreateView, and then the scroll is skipped.
		if (poemListView != null) {
			poemListView.postDelayed(new ScrollToTopTask(this), 200);
		}
	}

	/**
	 * Joins the non-empty condition parts with '/'. For example, keyword "moon" and dynasty "Tang"
	 * give "moon/Tang". Text is shown for 5 seconds; when all parts are empty the banner is hidden
	 * at once.
	 */
	private void updateConditionText(PoemCondition condition) {
		if (toastView != null) {
			StringBuilder sb = new StringBuilder();
			appendPart(sb, condition.keyword);
			appendPart(sb, condition.dynasty);
			appendPart(sb, condition.author);
			appendPart(sb, condition.type);
			appendPart(sb, condition.source);
			if (!TextUtils.isEmpty(sb)) {
				toastView.setText(sb.toString());
				toastView.setVisibility(View.VISIBLE);
				// Each call posts its own hide task, which fires 5 seconds after that call.
				toastView.postDelayed(new HideToastTask(this), 5000);
			} else {
				toastView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A slash goes only between parts, never first, so empty parts leave no doubled separators.
	 */
	private void appendPart(StringBuilder sb, String part) {
		if (!TextUtils.isEmpty(part)) {
			if (!TextUtils.isEmpty(sb)) {
				sb.append('/');
			}
			sb.append(part);
		}
	}

	/**
	 * Returns "offset, count" for the query. Page 1 gives "0, 10" and page 3 gives "20, 10"; a
	 * page index of 0 or less is clamped to offset 0.
	 */
	String buildLimitClause(int pageIndex) {
		int start = (pageIndex - 1) * pageSize;
		if (start < 0) {
			start = 0;
		}
		return start + ", " + pageSize;
	}

	@Override
	public void onAttach(Activity activity) {
		Log.d("xxxx", "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("xxxx", "onDestroy");
		// The condition is saved through ConditionStorage when the fragment is destroyed.
		ConditionStorage.save(activity, condition);
	}

	@Override
	public void onPause() {
		Log.d("xxxx", "onPause");
		// This flag tells onResume to take the header out of the list.
		wasPaused = true;
		super.onPause();
	}

	public void onSearchClick(View view) {
		Intent intent = new Intent(activity, SearchActivity.class);
		startActivity(intent);
	}

	/**
	 * Adapter over the fields poems and resources. Each row shows title, a dynasty/author line and
	 * a summary.
	 */
	class PoemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return poems == null ? 0 : poems.size();
		}

		@Override
		public Object getItem(int position) {
			// The item handed to click handlers is the row's Integer id, not the PoemRow.
			PoemRow row = poems.get(position);
			return row.id;
		}

		@Override
		public long getItemId(int position) {
			// Each row reports id 0, so clicks find the poem through getItem.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// A new row view is inflated only when no recycled one is offered. The holder
				// saves repeated findViewById calls, and the font is applied only at inflation.
				int itemId = resources.getIdentifier("poems_item", "layout", activity.getPackageName());
				convertView = LayoutInflater.from(activity).inflate(itemId, parent, false);
				viewHolder = new ViewHolder();

				int titleId = resources.getIdentifier("item_mingcheng", "id", activity.getPackageName());
				int authorId = resources.getIdentifier("item_zuozhe", "id", activity.getPackageName());
				int summaryId = resources.getIdentifier("item_zhaiyao", "id", activity.getPackageName());
				viewHolder.titleView = (TextView) convertView.findViewById(titleId);
				viewHolder.authorView = (TextView) convertView.findViewById(authorId);
				viewHolder.summaryView = (TextView) convertView.findViewById(summaryId);

				convertView.setTag(viewHolder);
				Font.apply(activity.getApplicationContext(), viewHolder.titleView, viewHolder.authorView, viewHolder.summaryView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			PoemRow row = poems.get(position);
			viewHolder.titleView.setText(row.title);

			int format = resources.getIdentifier("poems_item_zuozhe_formater", "string", activity.getPackageName());
			// The format string receives dynasty first and author second.
			String dynastyAuthor = String.format(getResources().getString(format), row.dynasty, row.author);
			viewHolder.authorView.setText(dynastyAuthor);
			viewHolder.summaryView.setText(row.summary);
			return convertView;
		}

		class ViewHolder {
			TextView titleView;
			TextView authorView;
			TextView summaryView;
		}

	}

	@Override
	public void onResult(int method, Object result) {
		switch (method) {
		case 5: // poem list by condition
			if (result == null) {
				int id = resources.getIdentifier("poems_no_result", "string", activity.getPackageName());
				emptyView.setText(id);
			} else {
				if (pageIndex == 1) {
					// This is an unchecked cast that relies on the repository delivering a
					// List<PoemRow> for method 5.
					poems = (List<PoemRow>) result;
					// An empty first page shows the empty view, hides the reading block and leaves
					// without advancing pageIndex.
					if (poems.size() == 0) {
						int id = resources.getIdentifier("poems_no_result", "string", activity.getPackageName());
						emptyView.setText(id);
						emptyView.setVisibility(View.VISIBLE);

						if (readLayout != null && readLayout.getVisibility() == View.VISIBLE) {
							readLayout.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
						break;
					}
				} else {
					List<PoemRow> morePoems = (List<PoemRow>) result;
					// Later pages are appended to the same list object.
					poems.addAll(morePoems);
				}
				// The test uses the total list size. A first page of 10 rows moves pageIndex to 2,
				// while a first page of 6 rows keeps it at 1.
				if (poems.size() >= pageSize) {
					pageIndex++;
				}
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
}
