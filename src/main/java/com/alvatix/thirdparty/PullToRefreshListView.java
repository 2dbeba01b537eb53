/*
 * Supplies a context-menu list with the standard list id as the refreshable view and counts the
 * header as one row for the top check. Each constructor calls enableScrolling after construction,
 * so the list stays scrollable during a refresh.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
		enableScrolling();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		enableScrolling();
	}

	protected final ListView createRefreshableView(Context context,
			AttributeSet attrs) {
		ListView listView;

		listView = new ContextMenuListView(this, context, attrs);
		listView.setId(android.R.id.list);

		return listView;
	}

	protected final int getHeaderViewCount() {
		return getHeaderLayout() == null ? 0 : 1;
	}

	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return ((ContextMenuListView) refreshableView).getContextMenuInfo();
	}

	public final void resetHeader() {
		ListAdapter adapter;
		int headerHeight;
		boolean reset;
		adapter = ((ListView) refreshableView).getAdapter();
		if (!isShowRefreshingView() || adapter == null || adapter.isEmpty()) {
			super.resetHeader();
		} else {
			// When a list with rows is at its top and the refresh was not started by
			// setRefreshing, the list jumps to row 0 and the layout to -headerHeight. For a
			// 60-pixel header that is a jump to -60, then the superclass animates back to 0.
			headerHeight = getHeaderHeight() * -1;
			reset = ((ListView) refreshableView).getFirstVisiblePosition() != 0 ? false
					: true;
			if (reset && getState() != 3) {
				((ListView) refreshableView).setSelection(0);
				scrollTo(0, headerHeight);
			}

			super.resetHeader();
		}
	}
}
