/*
 * Builds its views in code: a small spinner beside a vertical column holding the state line and a
 * smaller last-update line. A pull-to-refresh view drives it through pullToRefresh,
 * releaseToRefresh, startRefreshing and reset, which only swap the state label and show or hide
 * the spinner. The update line changes only through setLoadingText.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header of a pull-to-refresh view: a spinner, the state line and the last update line.
 */
public class RefreshHeaderLayout extends LinearLayout {
	static final String PULL_LABEL = "下拉可以刷新";
	static final String RELEASE_LABEL = "松开即可刷新";
	static final String REFRESHING_LABEL = "正在加载...";
	private final ProgressBar progress;
	private final TextView stateText;
	private final TextView loadingText;

	public RefreshHeaderLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Converts 12 dp to pixels using the screen density; at density 2.0 the padding is 24 px
		// on each side.
		int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// Hidden until startRefreshing; GONE rather than INVISIBLE, so the text column is centred
		// alone.
		progress.setVisibility(View.GONE);
		addView(progress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		stateText = new TextView(context);
		stateText.setText(PULL_LABEL);
		loadingText = new TextView(context);
		// 12 sp, smaller than the state line's default size.
		loadingText.setTextSize(12);
		texts.addView(stateText);
		texts.addView(loadingText);
		addView(texts);
	}

	public void setLoadingText(CharSequence text) {
		loadingText.setText(text);
	}

	public void pullToRefresh() {
		stateText.setText(PULL_LABEL);
	}

	public void releaseToRefresh() {
		stateText.setText(RELEASE_LABEL);
	}

	public void startRefreshing() {
		stateText.setText(REFRESHING_LABEL);
		progress.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns to the pull label with the spinner hidden; the update line keeps its text.
	 */
	public void reset() {
		stateText.setText(PULL_LABEL);
		progress.setVisibility(View.GONE);
	}
}
