/*
 * Shows the signed-in user's orders in an expandable list, fetched in pages of 15. loadOrders
 * reads the user id and session token from preferences, starts OrderListLoader for an offset and
 * limit, and hands the offset to OrderLoadCallback. Loading more uses records.size() as the next
 * offset, while a reload, or a return with request code 5, starts again at 0. groupOrders buckets
 * orders into OrderGroup items by formatted creation date. Static helpers take the activity
 * explicitly, and click behavior lives in separate listener classes built with this activity.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.entity.Order;
import com.alvatix.loader.OrderListLoader;
import com.alvatix.util.DateUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountsActivity extends BaseActivity {

	ExpandableListView listView;
	OrdersAdapter adapter;

	ViewGroup loadingFooter;
	final List<Order> records = new ArrayList<Order>();
	final List<OrderGroup> groups = new ArrayList<OrderGroup>();
	
	/**
	 * This field is built when the activity is constructed, before onCreate, and is attached to
	 * the list in onCreate.
	 */
	private ExpandableListView.OnGroupClickListener groupClickListener = new AccountsGroupClickListener(this);
	
	//group orders by date, keeping their order
	static List<OrderGroup> groupOrders(List<Order> orders) {
		Map<String, OrderGroup> groupMap = new LinkedHashMap<String, OrderGroup>();
		for (Order order : orders) {
			if (groupMap.get(DateUtil.formatDate(order.createTime)) == null) {
				OrderGroup group = new OrderGroup((byte) 0);
				group.setDate(DateUtil.formatDate(order.createTime));
				group.getOrders().add(order);
				groupMap.put(DateUtil.formatDate(order.createTime), group);
			} else {
				groupMap.get(DateUtil.formatDate(order.createTime)).getOrders().add(order);
			}
		}
		List<OrderGroup> groupList = new ArrayList<OrderGroup>();
		for (String key : groupMap.keySet()) {
			groupList.add(groupMap.get(key));
		}
		return groupList;
	}
	
	//load accounts
	private void loadOrders(int offset,int limit){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		long userId = PrefsHelper.getUserId(prefs);
		String token = PrefsHelper.getSessionToken(prefs);
		OrderListLoader oll = new OrderListLoader(this);
		oll.load(userId, token, offset, limit);
		// The offset is passed to the callback, which lets it tell a first page (0) from a later
		// one.
		oll.setCallback(new OrderLoadCallback(this, offset));
	}
	
	static void loadMoreOrders(AccountsActivity activity) {
		// The next page starts after the orders already held, so with 30 records it requests
		// offset 30, limit 15.
		activity.loadOrders(activity.records.size(), 15);
	}
	
	static void reloadOrders(AccountsActivity activity) {
		activity.loadOrders(0, 15);
	}
	
	//show the empty view when there are no orders
	static void showEmptyView(AccountsActivity activity) {
		// Both the list and the load-more footer are hidden, and the empty container and message
		// are shown in their place.
		activity.listView.setVisibility(View.GONE);
		activity.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.accounts_loading).setVisibility(View.GONE);
		activity.findViewById(R.id.accounts_empty).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.accounts_list).setVisibility(View.GONE);
		activity.findViewById(R.id.accounts_footer).setVisibility(View.GONE);
		TextView emptyText = (TextView) activity.findViewById(R.id.accounts_empty_text);
		emptyText.setText(R.string.accounts_empty);
		emptyText.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void showProgress() {
		// The dialog is prepared with the loading text before the base class shows the progress.
		getProgressDialog(this,R.string.loading_text);
		super.showProgress();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//back from login
		if (requestCode == 5) {
			// Any return with request code 5 reloads from the first page, whatever the result
			// code.
			loadOrders(0, 15);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accounts);
		
		//back, title
		((TextView)findViewById(R.id.title_back)).setOnClickListener(new AccountsBackClickListener(this));
		((TextView)findViewById(R.id.title_txt)).setText(R.string.my_account);
		Button titleRightBtn = (Button)findViewById(R.id.title_right_btn);
		titleRightBtn.setOnClickListener(new AccountsAddClickListener(this));
		
		adapter = new OrdersAdapter(this);
		
		//find views
		loadingFooter = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.base_small_loading, null);
        // The footer starts as a plain "load more" prompt with its spinner hidden, and a tap on it
        // is handled by AccountsFooterClickListener.
        ProgressBar progressBar = (ProgressBar) loadingFooter.findViewById(R.id.progress_bar);
        TextView loadingText = (TextView) loadingFooter.findViewById(R.id.loading_text);
       	progressBar.setVisibility(View.GONE);
      	loadingText.setText(R.string.load_more_text);
      	loadingFooter.setOnClickListener(new AccountsFooterClickListener(this));
      	
      	//attach listener
      	listView = (ExpandableListView) findViewById(R.id.accounts_list);
      	listView.setOnGroupClickListener(groupClickListener);
      	
      	//load orders
      	loadOrders(0, 15);
	}

}
