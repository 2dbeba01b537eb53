package com.alvatix.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

/**
 * The list inside a PullToRefreshListView: it shows the empty view its host gives it and lets the
 * host read the context menu info of a long press.
 */
final class ContextMenuListView extends ListView implements EmptyViewHost {
	private final PullToRefreshListView host;

	ContextMenuListView(PullToRefreshListView host, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.host = host;
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return super.getContextMenuInfo();
	}

	@Override
	public void setEmptyView(View emptyView) {
		super.setEmptyView(emptyView);
	}
}
