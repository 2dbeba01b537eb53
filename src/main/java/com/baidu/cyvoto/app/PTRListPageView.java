/*
 * Serves as the base page view for pages whose content is a pull-to-refresh list that each
 * subclass supplies through getPTRListView. Header and item click and long-click listeners are
 * passed on to the list's inner refreshable view. Each of these setters throws
 * IllegalStateException while the list is still null, so subclasses must build the list before
 * wiring listeners. Scroll position is saved to the Bundle passed in and restored from it under
 * two keys, and the superclass then runs its own save or restore. scrollToTop defers the scroll by
 * posting a task to the list.
 */
package com.baidu.cyvoto.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.cyvoto.home.view.MediatorPageView;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;

public abstract class PTRListPageView<Model extends PageModel> extends
		MediatorPageView<Model> {

	public PTRListPageView(PageCtrl<Model, ?> owner) {
		super(owner);
	}

	/**
	 * May return null until the subclass has built its list; the listener setters below check for
	 * that, restoreViewState and saveViewState do not.
	 */
	public abstract BDPullToRefreshListView getPTRListView();

	/**
	 * set the header click event
	 * 
	 * @param onItemClickListener
	 */
	public void setOnHeaderClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		if (getPTRListView() == null) {
			throw new IllegalStateException(
					"pleash call setOnHeaderClickListener() after init ptrListView");
		}
		// The listener goes to the inner refreshable list, not to the pull-to-refresh wrapper,
		// because that inner list is where rows are clicked.
		getPTRListView().getRefreshableView().setOnHeaderItemClickListener(
				onItemClickListener);
	}

	/**
	 * set the header longclick event
	 * 
	 * @param onItemLongClickListener
	 */
	public void setOnHeaderLongClickListener(
			AdapterView.OnItemLongClickListener onItemLongClickListener) {
		if (getPTRListView() == null) {
			throw new IllegalStateException(
					"pleash call setOnHeaderLongClickListener() after init ptrListView");
		}
		getPTRListView().getRefreshableView()
				.setOnHeaderItemLongClickListener(onItemLongClickListener);
	}

	/**
	 * set the item click event
	 * 
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		if (getPTRListView() == null) {
			throw new IllegalStateException(
					"pleash call setOnItemClickListener() after init ptrListView");
		}
		getPTRListView().getRefreshableView().setOnItemClickListener(
				onItemClickListener);
	}

	/**
	 * set the item longclick event
	 * 
	 * @param onItemLongClickListener
	 */
	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener onItemLongClickListener) {
		if (getPTRListView() == null) {
			throw new IllegalStateException(
					"pleash call setOnItemLongClickListener() after init ptrListView");
		}
		getPTRListView().getRefreshableView().setOnItemLongClickListener(
				onItemLongClickListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.baidu.cyvoto.home.view.MediatorPageView#restoreViewState(android.os.Bundle)
	 */
	@Override
	public void restoreViewState(Bundle moudleState) {
		// The defaults of 0 mean a Bundle without these keys puts the list at row 0 with offset 0,
		// which is the top.
		int firstPosition = moudleState.getInt("ptr_firstVisiblePostion", 0);
		int top = moudleState.getInt("top_position", 0);
		// Row firstPosition is placed with its top edge top pixels below the list's top edge; for
		// example, index 5 with top -40 shows row 5 scrolled 40 pixels past its start.
		getPTRListView().getRefreshableView().setSelectionFromTop(
				firstPosition, top);
		super.restoreViewState(moudleState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.baidu.cyvoto.home.view.MediatorPageView#saveViewState(android.os.Bundle)
	 */
	@Override
	public void saveViewState(Bundle outState) {
		int firstPostion = getPTRListView().getRefreshableView()
				.getFirstVisiblePosition();
		// Child 0 is the row at firstPostion; its top is 0 or negative when that row is partly
		// scrolled off the top.
		View v = getPTRListView().getRefreshableView().getChildAt(0);
		// With no child rows only the position is written, so a later restore finds no
		// top_position here and uses offset 0, unless the Bundle already held that key.
		if (v != null) {
			int top = v.getTop();
			outState.putInt("top_position", top);
		}

		outState.putInt("ptr_firstVisiblePostion", firstPostion);
		super.saveViewState(outState);
	}

	public void scrollToTop() {
		// Posting to the list runs the scroll later on the UI thread, after pending
		// layout work.
		BDPullToRefreshListView listView = getPTRListView();
		if (listView == null) {
			return;
		}
		listView.getRefreshableView()
				.post(new Runnable() {
					@Override
					public void run() {
						// The list is fetched again inside run because the page view may have
						// changed between posting and running; a null list or inner view skips the
						// scroll.
						BDPullToRefreshListView pullToRefreshListView = getPTRListView();
						if (pullToRefreshListView != null) {
							BDAutoLoadDataListView autoLoadDataListView = pullToRefreshListView
									.getRefreshableView();
							if (autoLoadDataListView != null) {
								autoLoadDataListView.scrollToTop();
							}
						}
					}
				});
	}

}
