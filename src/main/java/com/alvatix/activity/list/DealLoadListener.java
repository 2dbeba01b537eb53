/*
 * Builds a clickable footer row for a paged list, with a small spinner beside a text line, and
 * maps five states to what the row shows. The owner calls setState as loading progresses and bind
 * to attach the PageLoader. Taps then load the next page in STATE_MORE or retry in STATE_FAILED,
 * and do nothing in other states or before bind.
 */
package com.alvatix.activity.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.activity.PageLoader;

/**
 * The load-more row below a list: a spinner while a page loads, "more" to tap for the next page,
 * or a message when all is loaded, nothing was found or the page failed (tap to retry).
 */
public class DealLoadListener implements View.OnClickListener {
	public static final int STATE_MORE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_EMPTY = 2;
	public static final int STATE_ALL = 3;
	public static final int STATE_FAILED = 4;
	private final LinearLayout view;
	private final ProgressBar progress;
	private final TextView message;
	private PageLoader<?> loader;
	/**
	 * Stays -1 only until the constructor sets STATE_LOADING, so a new row shows the loading text.
	 */
	private int state = -1;

	public DealLoadListener(Context context) {
		view = new LinearLayout(context);
		view.setGravity(Gravity.CENTER);
		// This is 14 dp of padding in pixels, for example 42 at density 3.0; the text gets half of
		// it on its left.
		int pad = Math.round(14 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		message = new TextView(context);
		message.setPadding(pad / 2, 0, 0, 0);
		view.addView(progress);
		view.addView(message);
		view.setOnClickListener(this);
		setState(STATE_LOADING);
	}

	public void bind(PageLoader<?> loader) {
		this.loader = loader;
	}

	public View getView() {
		return view;
	}

	public View getProgressView() {
		return progress;
	}

	public TextView getMessageView() {
		return message;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		progress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_LOADING:
			message.setText(R.string.in_loading);
			break;
		case STATE_MORE:
			message.setText(R.string.load_more);
			break;
		case STATE_EMPTY:
			message.setText(R.string.no_deal_be_found);
			break;
		case STATE_ALL:
			message.setText(R.string.all_loaded);
			break;
		// Covers STATE_FAILED and any value outside the constants; all of them are shown as a
		// failure with retry.
		default:
			message.setText(R.string.load_failed_retry);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (loader == null) {
			return;
		}
		if (state == STATE_MORE) {
			loader.loadMore();
		} else if (state == STATE_FAILED) {
			// When getNextPage is 0 the retry restarts with reload(false) rather than loadMore.
			if (loader.getNextPage() == 0) {
				loader.reload(false);
			} else {
				loader.loadMore();
			}
		}
	}
}
