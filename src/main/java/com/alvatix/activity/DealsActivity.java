/*
 * Shows search results as a pull-to-refresh list, started through start() with a DealSearchResult
 * under "deals" and the keyword under "search". The deals already in that result are shown first.
 * loadMoreDeals then fetches details for the next deal ids in batches of up to 15 with
 * DealListRequest. When the result's deals are exactly as many as the first recommendation group's
 * deals, a category link and a text naming the keyword are shown.
 */
package com.alvatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.adapter.DealListAdapter;
import com.alvatix.thirdparty.PullToRefreshListView;
import com.alvatix.entity.Deal;
import com.alvatix.entity.DealSearchResult;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.request.DealListRequest;
import com.alvatix.thirdparty.DataListener;

import java.util.ArrayList;
import java.util.List;

public class DealsActivity extends BaseEffectActivity implements
		DataListener {

	/**
	 * Deals shown so far. Its size is used as the offset into the result's id list, so it must
	 * hold the deals for the first ids in the same order.
	 */
	List<Deal> dealList = new ArrayList<Deal>();
	
	DealSearchResult deals;
	
	private String keyword;

	public static void start(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, DealsActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	// loads the details of the next 15 deal ids
	static void loadMoreDeals(DealsActivity activity) {
		long cityId = PrefsHelper.getCityId(activity.prefs);
		int end = activity.deals.getDealIds().size();
		int loaded = activity.dealList.size();
		if (loaded + 15 < end) {
			end = loaded + 15;
		}
		if (loaded < end) {
			List<Long> ids = activity.deals.getDealIds().subList(loaded, end);
			DealListRequest request = new DealListRequest(activity);
			request.setParams(ids, cityId);
			request.execute(new DealDetailsListener(activity, ids));
		}
	}
	
	/**
	 * Leaves the text unchanged when a deal has no shops or a null shop list.
	 */
	static void showShopCount(DealsActivity activity, TextView textView, Deal deal) {
		if (deal.getShops() != null && deal.getShops().size() > 0) {
			textView.setText(activity.getString(R.string.shop_count, deal.getShops().size()));
		}
	}
	
	PullToRefreshListView listView;
	
	DealListAdapter adapter;
	
	SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deals);
		prefs = PreferenceManager.getDefaultSharedPreferences(DealsActivity.this);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// The bundle and the "deals" extra are read without checks, and deals is used again
			// below outside this block, so both must be present.
			this.deals = (DealSearchResult) bundle.getSerializable("deals");
			this.keyword = bundle.getString("search");
			if (deals.getDeals() != null) {
				dealList.addAll(deals.getDeals());
			}
		}
		LinearLayout categoryLayout = (LinearLayout)findViewById(R.id.gotoCategory);
		// Every link in the chain is null-checked before the sizes are compared, so a missing
		// recommendation group just leaves the category area hidden.
		if (deals.getDeals() != null && deals.getRecommendGroups() != null && deals.getRecommendGroups().size() > 0 && deals.getRecommendGroups().get(0) != null && deals.getRecommendGroups().get(0).getDeals() != null && deals.getDeals().size() == deals.getRecommendGroups().get(0).getDeals().size()) {
			categoryLayout.setVisibility(View.VISIBLE);
			TextView noInfo = (TextView)findViewById(R.id.noInfoTV);
			noInfo.setText("暂时没找相关信息，搜索“" + keyword + "”也购买了以下团购");
		}
		
		listView = (PullToRefreshListView) findViewById(R.id.dealList);
		adapter = new DealListAdapter(DealsActivity.this, DealsActivity.this, dealList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DealItemClickListener(this));
		listView.setOnLastItemVisibleListener(new DealLastItemListener(this));
		listView.setOnRefreshListener(new DealRefreshListener(this));
		((TextView)findViewById(R.id.backBtn)).setOnClickListener(new DealsBackListener(this));
		((TextView)findViewById(R.id.titleTV)).setText(this.keyword);
		((Button)findViewById(R.id.rightBtn)).setVisibility(View.GONE);
		
	}

	DealLoadTask pendingLoad = null;


	@Override
	public final void onDataUpdated() {
	}



}
