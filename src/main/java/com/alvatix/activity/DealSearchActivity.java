/*
 * Runs the deal search screen: a keyword box with suggestions, a list of earlier searches from
 * preferences, and pages of keyword tags fetched by HistoryRequest for the current city. showTags
 * wraps keywords into rows by estimating their on-screen width. addRow puts history rows straight
 * into the history layout, while pager rows are grouped three to a page in rows, after which the
 * pager adapter is notified. Submitting a keyword saves it to the search history, redraws that
 * history and sends a SearchDealRequest. The static helpers take the activity as an argument and
 * reach its private methods.
 */
package com.alvatix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.entity.SearchSuggestion;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.request.HistoryRequest;
import com.alvatix.request.SearchDealRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class DealSearchActivity extends BaseActivity {
	private ViewPager pager;
	ImageButton clearButton;
	private LinearLayout historyLayout;
	private LinearLayout currentRow;
	LinearLayout indicatorLayout;
	/**
	 * Created at field initialization with this activity, before onCreate assigns any views.
	 */
	private PagerAdapter pagerAdapter = new SearchTagPagerAdapter(this);
	
	/**
	 * Each entry is one pager page: a vertical layout holding up to three tag rows.
	 */
	List<LinearLayout> rows = new ArrayList<LinearLayout>();
	
	// type 1 adds the row to the history list, type 2 groups up to three rows into one pager page
	private void addRow(LinearLayout rowLayout, int type, boolean last) {
		if (type == 1) {
			historyLayout.addView(rowLayout);
		} else if (type == 2) {
			if (rowCount <= 2) {
				if (currentRow == null) {
					currentRow = new LinearLayout(DealSearchActivity.this);
					currentRow.setOrientation(LinearLayout.VERTICAL);
				}
				currentRow.addView(rowLayout);
			}
			
			// A page is closed at its third row unless this is the last row, because the last-row
			// branch below adds it instead and the page must not be added twice.
			if (rowCount == 2 && !last) {
				rows.add(currentRow);
				currentRow = null;
			}
			if (last) {
				rows.add(currentRow);
				pagerAdapter.notifyDataSetChanged();
			}
			if (rowCount < 2) {
				rowCount++;
			} else {
				rowCount = 0;
			}
		}
	}
	
	/**
	 * Dots are drawn only when there are at least two pages. One dot is drawn per page, and the
	 * selected page's dot uses a different drawable from the others.
	 */
	static void updateIndicator(DealSearchActivity activity, int selected) {
		if (activity.rows != null && activity.rows.size() > 1) {
			activity.indicatorLayout.removeAllViews();
			for (int i = 0; i < activity.rows.size(); i++) {
				ImageView indicator = new ImageView(activity);
				indicator.setPadding(10, 10, 10, 10);
				// The tag title is made visible inside the loop, so it also appears only when
				// there are two or more pages.
				if (i == selected) {
					indicator.setImageResource(2130837962);
				} else {
					indicator.setImageResource(2130837961);
				}
				activity.indicatorLayout.addView(indicator);
				((TextView) activity.findViewById(R.id.search_tag_title)).setVisibility(View.VISIBLE);
			}
		}
	}
	
	static void startSearch(DealSearchActivity activity, String keyword) {
		activity.search(keyword);
	}
	
	static void showPagerTags(DealSearchActivity activity, List<String> keywords) {
		activity.showTags(keywords, 2);
	}
	
	static void setTagAreaHidden(DealSearchActivity activity, boolean hidden) {
		LinearLayout tagArea = (LinearLayout) activity.findViewById(R.id.search_tag_area);
		if (hidden) {
			tagArea.setVisibility(View.GONE);
		} else {
			tagArea.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Type 1 redraws the history rows and type 2 rebuilds the pager pages. With an empty list no
	 * row is added and, for type 2, the adapter is not notified after rows is cleared.
	 */
	private void showTags(List<String> historyKeywords, int type) {
		if (type == 1) {
			historyLayout.removeAllViews();
		} else if (type == 2) {
			rows.clear();
		}
		LinearLayout rowLayout = new LinearLayout(DealSearchActivity.this);
		
		int width = 0;
		
		for (int i = 0; i < historyKeywords.size(); i++) {
			String keyword = historyKeywords.get(i);
			RelativeLayout child = (RelativeLayout)getLayoutInflater().inflate(R.layout.search_tag, null);
			TextView textView = (TextView)child.findViewById(R.id.keyword);
			textView.setText(historyKeywords.get(i));
			
			textView.setTag(historyKeywords.get(i));
			
			textView.setOnClickListener(new SearchTagClickListener(this));
			
			// Pager tags cycle through eight backgrounds by index, so tags 0 and 8 get the same
			// one.
			if (type == 2) {
				if (i % 8 == 0) {
					textView.setBackgroundResource(R.drawable.disposition1);
				} else if (i % 8 == 1) {
					textView.setBackgroundResource(R.drawable.disposition2);
				} else if (i % 8 == 2) {
					textView.setBackgroundResource(R.drawable.disposition3);
				} else if (i % 8 == 3) {
					textView.setBackgroundResource(R.drawable.disposition4);
				} else if (i % 8 == 4) {
					textView.setBackgroundResource(R.drawable.disposition5);
				} else if (i % 8 == 5) {
					textView.setBackgroundResource(R.drawable.disposition6);
				} else if (i % 8 == 6) {
					textView.setBackgroundResource(R.drawable.disposition7);
				} else if (i % 8 == 7) {
					textView.setBackgroundResource(R.drawable.disposition8);
				}
			}
			
			textView.setPadding(24, 0, 24, 0);
			
			// The width is only an estimate: character count times text size plus 78 pixels per
			// tag. Because width is an int, the float sum is truncated.
			width += keyword.length() * textView.getTextSize() + 78;

			// start a new row once the estimated width no longer fits the screen
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Example: with a 720-pixel screen and 30-pixel text, five-letter tags add 228 each.
			// The running totals are 228, then 456, then 684, which is above 642, so the third tag
			// opens a new row whose width restarts at 150.
			if (width > (metrics.widthPixels - 78)) {
				addRow(rowLayout, type, false);
				
				rowLayout = new LinearLayout(DealSearchActivity.this);
				width = (int) (keyword.length() * textView.getTextSize());
				
			}
			// The tag that overflowed is added to the new row, not the closed one.
			rowLayout.addView(child);
			
			// The final tag always closes its row with last set to true, which is what adds the
			// final pager page and notifies the adapter.
			if (i == historyKeywords.size() - 1) {
				addRow(rowLayout, type, true);
			}
			
		}

	}
	
	private void setHistoryHidden(boolean hidden) {
		LinearLayout historyLayout = (LinearLayout)findViewById(R.id.history);
		if (hidden) {
			historyLayout.setVisibility(View.GONE);
		} else {
			historyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	AutoCompleteTextView searchInput;
	
	List<String> historyKeywords = new ArrayList<String>();
	
	/**
	 * Position (0 to 2) of the next row within the page being filled.
	 */
	private int rowCount = 0;
	
	private List<String> historyList = new ArrayList<String>();
	
	ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);
		// Must be set before loadHistory and the city lookup further down, since both read it.
		prefs = PreferenceManager.getDefaultSharedPreferences(DealSearchActivity.this);
		// 返回按钮
		TextView backBtn = (TextView) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new DealSearchBackListener(this));
		
		((TextView) findViewById(R.id.titleTV))
				.setText(R.string.deal_search_title);
		
		((Button) findViewById(R.id.rightBtn)).setVisibility(View.GONE);
		
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new SearchTagPageChangeListener(this));

		searchInput = (AutoCompleteTextView) findViewById(R.id.searchInput);
		
		((TextView) findViewById(R.id.cancel))
				.setOnClickListener(new DealSearchCancelListener(this));

		clearButton = (ImageButton) findViewById(R.id.clear);
		
		clearButton.setOnClickListener(new SearchClearListener(this));
		
		historyLayout = (LinearLayout)findViewById(R.id.historyLayout);
		indicatorLayout = (LinearLayout)findViewById(R.id.indicator);
		
		searchInput.addTextChangedListener(new TextWatcherImpl(this, (byte) 0));
		suggestionAdapter = new SuggestionAdapter(this, DealSearchActivity.this, suggestions);
		searchInput.setThreshold(0);
		searchInput.setAdapter(suggestionAdapter);

		searchInput.setOnFocusChangeListener(new SearchInputFocusListener(this));
		searchInput.setOnClickListener(new SearchInputClickListener(this));
		searchInput
				.setOnItemClickListener(new SuggestionItemClickListener(this));

		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		((ImageView) findViewById(R.id.searchBtn))
				.setOnClickListener(new SearchButtonClickListener(this));

		// Local history is drawn first; the hot-keyword tags arrive later through
		// HistoryRequestListener.
		loadHistory();

		long cityId = PrefsHelper.getCityId(prefs);
		HistoryRequest request = new HistoryRequest(DealSearchActivity.this);
		request.setParams(cityId);
		request.execute(new HistoryRequestListener(this));
	}

	SharedPreferences prefs;
	
	/**
	 * Rebuilds historyList from the saved search history, then either hides the history section
	 * when it is empty or redraws its tag rows.
	 */
	final void loadHistory() {
		String[] items = PrefsHelper.getSearchHistory(prefs);
		historyList.clear();
		for (int i = 0; i < items.length; i++) {
			historyList.add(items[i]);
		}
		if (historyList == null || historyList.size() == 0) {
			setHistoryHidden(true);
		} else {
			showTags(historyList, 1);
			setHistoryHidden(false);
		}
	}

	Future<?> future;
	
	List<SearchSuggestion> suggestions = new ArrayList<SearchSuggestion>();
	
	SuggestionAdapter suggestionAdapter;
	
	/**
	 * Logs an analytics event and hides the soft keyboard before sending the request. The listener
	 * is given the keyword so the result can be tied to it.
	 */
	private void search(final String keyword) {
		MobclickAgent.onEvent(DealSearchActivity.this, "deal_search");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

		long cityId = PrefsHelper.getCityId(prefs);

		SearchDealRequest searchRequest = new SearchDealRequest(DealSearchActivity.this);
		searchRequest.setParams(cityId, keyword);
		searchRequest.execute(new DealSearchResultListener(this, keyword));
	}

	/**
	 * Saves the keyword before searching so the redrawn history already contains it. A blank or
	 * whitespace-only input only shows a prompt dialog.
	 */
	static void submitSearch(DealSearchActivity activity) {
		String keyword = activity.searchInput.getText().toString().trim();
		if (!TextUtils.isEmpty(keyword)) {
			PrefsHelper.addSearchHistory(activity.prefs, keyword);
			activity.loadHistory();
			activity.search(keyword);
		} else {
			new AlertDialog.Builder(activity).setTitle(R.string.dialog_tip_title)
					.setMessage("请输入搜索词。").setPositiveButton(R.string.dialog_ok, null).show();
		}
	}
	
}
