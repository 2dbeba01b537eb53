/*
 * One page of the coupon pager. It reads its tab position from the "index" argument and builds a
 * pull-to-refresh list backed by a GiftcardListAdapter. A PagedListLoader is then given three
 * listeners, a RefreshListener, a GiftcardRefreshLoader for this tab and a GiftcardListenerImpl,
 * and the first load starts before the view is returned. updateEmptyView is static: it takes the
 * fragment and reads its emptyView, tabIndex and item count.
 */
package com.alvatix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.activity.loader.GiftcardRefreshLoader;
import com.alvatix.activity.RefreshListener;
import com.alvatix.thirdparty.PullToRefreshListView;
import com.alvatix.util.DataCallback;
import com.umeng.analytics.MobclickAgent;

public class GiftcardListFragment extends Fragment {
	View emptyView;

	private PullToRefreshListView refreshView;
	private ListView listView;
	private GiftcardListAdapter adapter;

	private PagedListLoader refresher;
	private GiftcardRefreshLoader refreshLoader;

	int tabIndex = 0;

	/**
	 * Returns 0 before onCreateView has created the adapter, so an early call reports an empty
	 * list.
	 */
	final int getItemCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Shows the empty view with a message for the current tab when the list has no items. */
	static void updateEmptyView(GiftcardListFragment fragment) {
		int textRes = 0;
		if (fragment.getItemCount() == 0) {
			fragment.emptyView.setVisibility(View.VISIBLE);
			// The empty view's button is hidden whenever the list is empty; only the message
			// changes with the tab.
			fragment.emptyView.findViewById(R.id.giftcard_empty_button).setVisibility(View.GONE);
			TextView textView = (TextView) fragment.emptyView.findViewById(R.id.giftcard_empty_text);
			switch (fragment.tabIndex) {
				case 0:
					textRes = R.string.giftcard_empty_usable;
					break;
				case 1:
					textRes = R.string.giftcard_empty_used;
					break;
				case 2:
					textRes = R.string.giftcard_empty_expired;
					break;
				default:
					break;
			}
			textView.setText(textRes);
		} else {
			fragment.emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Built at field initialisation with this fragment, then attached to the loader in
	 * onCreateView as its third listener.
	 */
	DataCallback<Object> listener = new GiftcardListenerImpl(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// The activity supplies "index" per tab; a missing key falls back to tab 0.
		tabIndex = bundle.getInt("index", 0);

		View contentView = (View) inflater.inflate(R.layout.layout_activity_giftcard_list_pager, container, false);

		emptyView = contentView.findViewById(R.id.empty);
		refreshView = (PullToRefreshListView) contentView.findViewById(R.id.deal_list);
		listView = (ListView) refreshView.getRefreshableView();

		adapter = new GiftcardListAdapter(this,getActivity());
		refreshLoader = new GiftcardRefreshLoader(getActivity(), tabIndex);
		listView.setAdapter(adapter);

		// The loader gets the refresh view, the adapter and the adapter's own item list.
		refresher = new PagedListLoader(refreshView, adapter, adapter.getItems());
		// All three listeners are attached before startLoading, so each is in place for the first
		// load.
		refresher.attach(new RefreshListener(getActivity()));
		refresher.attach(refreshLoader);
		refresher.attach(listener);
		refresher.startLoading();

		return contentView;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}
}
