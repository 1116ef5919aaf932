/*
 * Shows the settings screen and turns each control into a stored preference, an analytics event or
 * a jump to another screen. onCreate inflates the layout by name and calls initViews. initViews
 * finds every view through Resources.getIdentifier, applies the Font helper and loads the saved
 * font size and history flag into the controls before it attaches the listeners. Clicks reach
 * onClick, which dispatches by comparing the clicked view with the stored fields. Font size
 * changes reach onCheckedChanged, which stores a size of 1, 2 or 3 through PrefsHelper.
 */
package com.kk.poem.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.kk.poem.provider.PrefsHelper;
import com.kk.poem.stats.StatAgent;
import com.kk.poem.util.DebugUtil;
import com.kk.poem.util.DownloadChecker;
import com.kk.poem.util.NetworkUtil;
import com.kk.poem.util.ShareHelper;
import com.kk.poem.util.Font;
import com.kk.poem.view.ShareDialog;
import com.umeng.fb.FeedbackAgent;

public class SettingActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	
	private ImageButton  closeButton;
	
	private TextView titleView;
	
	private TextView fontSizeTitleView;
	private TextView fontSizeDetailTitleView;
	private RadioGroup fontSizeRadioGroup;
	
	private TextView recordHistoryView;
	private TextView recordHistoryDetailView;
	private ToggleButton recordHistoryToggle;
	
	private TextView functionPackageDownloadView;
	private TextView functionPackageDownloadDetailView;
	private RelativeLayout functionPackageDownloadButton;
	
	private TextView feedbackView;
	private TextView feedbackDetailView;
	private TextView feedbackQunView;
	private RelativeLayout feedbackButton;
	
	private TextView aboutView;
	private RelativeLayout aboutButton;

    private Button shareButton;
    private Button guliButton;

    /**
     * Created in onCreate after initViews; onActivityResult forwards every result to it, so it
     * must exist before a share started from this screen returns.
     */
    ShareHelper shareHelper;
    /**
     * Cached in onCreate and used for every lookup of layouts, ids and strings by name; a name
     * missing from the package resolves to 0.
     */
    Resources resources;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		// The layout is resolved by name at run time rather than through generated R constants, so
		// renaming the layout file breaks this lookup without a compile error.
		setContentView(resources.getIdentifier("setting_main", "layout", getPackageName()));
		
		// Must come after setContentView, because every findViewById in initViews searches the
		// layout inflated above.
		initViews();
		
		shareHelper = new ShareHelper(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatAgent.onPause in onPause; the event is recorded each time this screen
		// comes to the foreground.
		StatAgent.onResume(this);
		StatAgent.onEvent(SettingActivity.this, "setting_resume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatAgent.onPause(this);
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to shareHelper unfiltered, so the helper alone decides which
        // request codes it handles.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onClick(View v) {
		// Dispatches by comparing the clicked view with the fields filled in initViews; a view
		// that matches none of them falls through and nothing happens.
		if (v.equals(closeButton)) {
			finish();
		} else if (v.equals(recordHistoryToggle)) {
			// The toggle has already flipped by the time its click listener runs, so isChecked
			// gives the new state to store.
			boolean isSaveHistory = recordHistoryToggle.isChecked();
			PrefsHelper.setSaveHistory(SettingActivity.this, isSaveHistory);
			StatAgent.onEvent(SettingActivity.this, "setting_save_history");
		} else if (v.equals(functionPackageDownloadButton)) {
			Intent intent = new Intent(this, DownloadActivity.class);
			startActivity(intent);
		} else if (v.equals(feedbackButton)) {
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
		} else if (v.equals(aboutButton)) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if (v.equals(shareButton)) {
            // Without a network only a toast is shown, and no share dialog is created.
            if (!NetworkUtil.isNetworkAvailable(this)){
                Toast.makeText(this, resources.getIdentifier("network_disabled", "string", getPackageName()), Toast.LENGTH_SHORT).show();
            }else{
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.setOnShareListener(new SettingShareListener(this));
                shareDialog.showDialog();
            }
        }else if (v.equals(guliButton)) {
            // When openMarket returns false, the feedback screen opens instead, so this button
            // still leads somewhere.
            if (!DownloadChecker.openMarket(this)){
                FeedbackAgent agent = new FeedbackAgent(this);
                agent.startFeedbackActivity();
            }
        }
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch maps the checked radio id to a size of 1, 2 or 3 and shows a toast only when
		// PrefsHelper.setFontSize returns true; the stat event is sent either way. For example,
		// picking the medium button stores 2, and on the next visit initViews checks child 2 - 1 =
		// 1.
		int toastStringId = 0;
		// The three radio ids are looked up by name on every change rather than cached.
		int fontsizeSmallId = resources.getIdentifier("fontsize_radiobutton_small_id", "id", getPackageName());
		int fontsizeMediumId = resources.getIdentifier("fontsize_radiobutton_medium_id", "id", getPackageName());
		int fontsizeBigId = resources.getIdentifier("fontsize_radiobutton_big_id", "id", getPackageName());
		if (checkedId == fontsizeSmallId) {
			toastStringId = resources.getIdentifier("fontsize_change_small", "string", getPackageName());
			if (PrefsHelper.setFontSize(SettingActivity.this, 1)) {
				Toast.makeText(SettingActivity.this, toastStringId, Toast.LENGTH_SHORT).show();
			}
			StatAgent.onEvent(SettingActivity.this, "setting_fontsize_small");
		} else if (checkedId == fontsizeMediumId) {
			if (PrefsHelper.setFontSize(SettingActivity.this, 2)) {
			    toastStringId = resources.getIdentifier("fontsize_change_medium", "string", getPackageName());
				Toast.makeText(SettingActivity.this, toastStringId, Toast.LENGTH_SHORT).show();
			}
			StatAgent.onEvent(SettingActivity.this, "setting_fontsize_middle");
		} else if (checkedId == fontsizeBigId) {
			if (PrefsHelper.setFontSize(SettingActivity.this, 3)) {
			    toastStringId = resources.getIdentifier("fontsize_change_big", "string", getPackageName());
				Toast.makeText(SettingActivity.this, toastStringId, Toast.LENGTH_SHORT).show();
			}
			StatAgent.onEvent(SettingActivity.this, "setting_fontsize_large");
		} else {
			// An id matching none of the three buttons is only logged; no size is stored and no
			// event is sent.
			DebugUtil.logUnexpected(checkedId);
		}
	}
	
	private void initViews() {
		closeButton = (ImageButton) findViewById(resources.getIdentifier("setting_close_button_id", "id", getPackageName()));
		
		titleView = (TextView) findViewById(resources.getIdentifier("text_title", "id", getPackageName()));
		
		fontSizeTitleView = (TextView) findViewById(resources.getIdentifier("fontsize_title_textview_id", "id", getPackageName()));
		fontSizeDetailTitleView = (TextView) findViewById(resources.getIdentifier("fontsize_detail_title_textview_id", "id", getPackageName()));
		fontSizeRadioGroup = (RadioGroup) findViewById(resources.getIdentifier("fontsize_radiogroup_id", "id", getPackageName()));
		
		recordHistoryView = (TextView) findViewById(resources.getIdentifier("record_history_tv", "id", getPackageName()));
		recordHistoryDetailView = (TextView) findViewById(resources.getIdentifier("record_history_detail_tv", "id", getPackageName()));
		recordHistoryToggle = (ToggleButton) findViewById(resources.getIdentifier("setting_record_history_togglebutton_id", "id", getPackageName()));
		
		functionPackageDownloadView = (TextView) findViewById(resources.getIdentifier("functionpackagedownload_tv", "id", getPackageName()));
		functionPackageDownloadDetailView = (TextView) findViewById(resources.getIdentifier("functionpackagedownload_detail_tv", "id", getPackageName()));
		functionPackageDownloadButton = (RelativeLayout) findViewById(resources.getIdentifier("setting_functionpackagedownload_button_id", "id", getPackageName()));
		
		feedbackView = (TextView) findViewById(resources.getIdentifier("function_feedback_tv", "id", getPackageName()));
		feedbackDetailView = (TextView) findViewById(resources.getIdentifier("function_feedback_detail_tv", "id", getPackageName()));
		feedbackQunView = (TextView) findViewById(resources.getIdentifier("function_feedback_detail_tv_qun", "id", getPackageName()));
		feedbackButton = (RelativeLayout) findViewById(resources.getIdentifier("setting_feedback_button_id", "id", getPackageName()));
		
		aboutView = (TextView) findViewById(resources.getIdentifier("text_about", "id", getPackageName()));
		aboutButton = (RelativeLayout) findViewById(resources.getIdentifier("setting_about_button_id", "id", getPackageName()));

        shareButton = (Button) findViewById(resources.getIdentifier("setting_fenxiang_button_id", "id", getPackageName()));
        guliButton = (Button) findViewById(resources.getIdentifier("setting_guli_button_id", "id", getPackageName()));
		
		// The Font helper is applied to the titles, details and both buttons in one call; views
		// not listed keep their default typeface.
		Font.apply(this, titleView,
				fontSizeTitleView, fontSizeDetailTitleView,
				recordHistoryView, recordHistoryDetailView,
				functionPackageDownloadView, functionPackageDownloadDetailView,
				feedbackView, feedbackDetailView, feedbackQunView,
				aboutView, shareButton, guliButton);
		
		// 事件监听
		closeButton.setOnClickListener(this);
		// The toggle uses a click listener rather than a checked-change listener, so the
		// setChecked call at the end of this method does not write the preference back.
		recordHistoryToggle.setOnClickListener(this);
		functionPackageDownloadButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        guliButton.setOnClickListener(this);
		
		// 初始化字体大小RadioGroup
		int fontSize = PrefsHelper.getFontSize(this);
		// Stored sizes 1, 2 and 3 select children 0, 1 and 2, the same values onCheckedChanged
		// writes; for example, size 3 checks the third child.
		RadioButton currRadioButton = (RadioButton) fontSizeRadioGroup.getChildAt(fontSize - 1);
		currRadioButton.setChecked(true);
		// Attached only after setChecked, so restoring the saved size does not call
		// onCheckedChanged, which would store it again, show a toast and send a stat event.
		fontSizeRadioGroup.setOnCheckedChangeListener(this);
		
		// 初始化历史记录的ToggleButton
		boolean hasHistory = PrefsHelper.isSaveHistory(this);
		recordHistoryToggle.setChecked(hasHistory);
	}
}
