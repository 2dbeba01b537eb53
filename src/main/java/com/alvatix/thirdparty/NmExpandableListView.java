/*
 * Pins a copy of the top visible group's header over an expandable list. The list listens to its
 * own scrolling. Whenever the group at the top-left corner changes, it asks the adapter for a
 * fresh group view and adds it as the last child of the parent, which must be a FrameLayout.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

public class NmExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
	/**
	 * -1 means no group is recorded, so the next scroll rebuilds the header.
	 */
	private int stickyGroup = -1;
	private View stickyHeader;
	private boolean headerReady = false;

	public NmExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	public NmExpandableListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public NmExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public final void resetStickyGroup() {
		this.stickyGroup = -1;
	}

	public final void resetHeaderReady() {
		this.headerReady = false;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int pointItem = view.pointToPosition(0, 0);
		if (pointItem == -1)
			return ;
		
		long packPos = ((NmExpandableListView) view)
				.getExpandableListPosition(pointItem);
		int topItemGroup = ExpandableListView.getPackedPositionGroup(packPos);	
		if (this.stickyGroup == topItemGroup)
			return ;
		
		FrameLayout firstViewParent = (FrameLayout) getParent();
		if (this.stickyHeader != null) {
			firstViewParent.removeView(this.stickyHeader);
		}
		this.stickyHeader = getExpandableListAdapter().getGroupView(
				topItemGroup, true, null, null);
		int headerHeight = (int) (30.0F * getResources().getDisplayMetrics().density);
		AbsListView.LayoutParams headLayoutPara = new AbsListView.LayoutParams(
				-1, headerHeight);
		// The header is added last so it draws above the list, and it is 30 density-scaled pixels
		// tall.
		firstViewParent
		.addView(this.stickyHeader,
				firstViewParent.getChildCount(),
				headLayoutPara);

		// On the first rebuild only headerReady is set, so the group is not recorded and the next
		// scroll builds the header again.
		if (this.headerReady)
			this.stickyGroup = topItemGroup;
		else
			this.headerReady = true;
		
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
