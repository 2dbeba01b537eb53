/*
 * Provides a base screen that lists orders in a pull-to-refresh list paged by a PageLoader.
 * Subclasses supply the adapter, a footer provider and the title, and onCreate wires these into
 * the loader before starting it. Loaded pages go into the adapter's own item list, and results are
 * reported to resultCallback. On destroy, the adapter is released and the screen is removed from
 * ActivityCollector. Umeng analytics is told about each pause and resume.
 */
package com.alvatix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.activity.RefreshListener;
import com.alvatix.display.ScreenMetrics;
import com.alvatix.entity.Deal2;
import com.alvatix.manager.ActivityCollector;
import com.alvatix.thirdparty.PullToRefreshListView;
import com.alvatix.util.DataCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

public abstract class BaseOrderListActivity extends BaseEffectActivity {

	protected OrderListAdapter adapter;

	private PullToRefreshListView refreshView;

	private FooterProvider listDecorator;

	private PageLoader pager;

	protected TextView statusText;

	View emptyView;

	Timer timer;

	ListRefreshTask loader;

	/**
	 * Built at field initialization, so it is bound to this instance before onCreate runs.
	 */
	DataCallback<Deal2> resultCallback = new ResultCallback(this);

	private ListView listView;
	
	/**
	 * Converts 39 dp to pixels once, when the class is initialized, using whatever density is set
	 * at that moment. For example, density 2.0 gives 78 px.
	 */
	protected static final int listPaddingPx = (int) (39.0 * ScreenMetrics.density);

	static int getEmptyTextResId() {
		return R.string.order_list_empty;
	}

	protected abstract OrderListAdapter createAdapter();

	protected abstract FooterProvider createListDecorator();

	protected abstract String getTitleText();

	/**
	 * Uses GONE rather than INVISIBLE, so the status text also gives up its layout space.
	 */
	protected void hideStatus() {
		this.statusText.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orderlist);
		findViewById(R.id.footer_btn).setOnClickListener(
				new ActionClickListener(this));
		((TextView) findViewById(R.id.footer_text)).setText(getTitleText());
		this.statusText = ((TextView) findViewById(R.id.act_orderlist_status));
		this.refreshView = ((PullToRefreshListView) findViewById(R.id.act_orderlist_listview));
		this.listView = ((ListView) this.refreshView.getRefreshableView());
		// The adapter must exist before it is set on the list and handed to the loader together
		// with its item list.
		this.adapter = createAdapter();
		this.listDecorator = createListDecorator();
		this.listView.setAdapter(this.adapter);
		this.pager = new PageLoader<Deal2>(this.refreshView, this.adapter,
				this.adapter.getItems());
		this.pager.setOnRefreshListener(new RefreshListener(this));
		this.emptyView = findViewById(R.id.empty);
		this.pager.setFooterProvider(this.listDecorator);
		this.pager.setCallback(this.resultCallback);
		// Starts only after the refresh listener, footer and callback are set, so all of them are
		// in place before loading begins.
		this.pager.start();
	}

	/**
	 * Releases the adapter and removes this screen from the collector, so neither outlives the
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.adapter.release();
		ActivityCollector.getInstance().remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
