/*
 * Lists the branches of a deal. onCreate reads the list kind, the deal and the branch list from
 * the intent extras, then titles the screen by kind. When a cached user location exists, it fills
 * each branch's distance and sorts the list with DistanceComparator before handing it to
 * BusinessAdapter. A missing branch list closes the screen with a toast.
 */
package com.alvatix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.entity.Business;
import com.alvatix.entity.Deal2;
import com.alvatix.entity.GeoLocation;
import com.alvatix.thirdparty.LoadTask;
import com.alvatix.util.LocationUtil;
import com.alvatix.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 分店列表Activity
 */
public class BusinessActivity extends BaseEffectActivity implements
		View.OnClickListener {

	private ArrayList<Business> businesses;
	private BusinessAdapter adapter;
	private ListView listView;
	public Deal2 deal;
	/** keep for cancel */
	LoadTask loadTask;
	/** 0: branch info 2: near branches 3: all branches */
	private int type = 2;

	View.OnClickListener backListener = new BackClickListener(this);
	View.OnClickListener planListener = new PlanClickListener(this);
	View.OnClickListener busListener = new BusClickListener(this);

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finishWithTransition();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_business);

		// 获取传递过来的分店信息
		Bundle data = getIntent().getExtras();
		// type selects the title: 2 for near branches, 3 for all branches, 0 for branch info;
		// other values leave the title from the layout.
		type = data.getInt("type");

		((TextView) findViewById(R.id.back)).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		if (type == 2) {
			title.setText(getString(R.string.branchlist_branch_near));
		} else if (type == 3) {
			title.setText(getString(R.string.branchlist_branch_all));
		} else if (type == 0) {
			title.setText("分店信息");
		}
		((Button) findViewById(R.id.subtitle)).setVisibility(View.GONE);

		deal = (Deal2) data.getSerializable("deal");
		// 分店信息
		businesses = (ArrayList<Business>) data.getSerializable("business");
		// When the list is null the screen closes, and no list view or adapter is set up.
		if (businesses == null) {
			ToastHelper.getInstance().show(this, "分店信息错误，请刷新后再试！");
			this.finishWithTransition();
		} else {
			// 计算分店和用户的距离
			if (businesses != null && !businesses.isEmpty()) {
				GeoLocation loc = LocationUtil.getCachedLocation();
				// Without a cached location, distances are left unset and the list keeps the order
				// it arrived in.
				if (loc != null) {
					for (Business business : this.businesses) {
						// Coordinates are stored as integers scaled by one million, so 116400000
						// becomes 116.4 degrees; distanceTo takes the longitude first.
						double lng = (double) business.longitudeE6 / 1E6;
						double lat = (double) business.latitudeE6 / 1E6;
						business.distance = loc.distanceTo(lng, lat);
					}
					Collections.sort(this.businesses, new DistanceComparator(
							this));
				}
			}

			listView = (ListView) findViewById(R.id.branchListView);
			adapter = new BusinessAdapter(this, this, businesses);
			this.listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending load task, if one was kept, before the activity is torn down.
		if (loadTask != null) {
			loadTask.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
