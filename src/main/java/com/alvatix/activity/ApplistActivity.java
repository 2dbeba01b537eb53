/*
 * Shows a pull-to-refresh, paged list of apps. onCreate wires the back button and title, hides the
 * add button, and hands the apps list and its adapter to a PageLoader. AppListCallback supplies
 * each page, and load starts the first one.
 */
package com.alvatix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.activity.loader.AppListCallback;
import com.alvatix.activity.list.DealLoadListener;
import com.alvatix.activity.RefreshListener;
import com.alvatix.base.BaseActivity;
import com.alvatix.base.ImageLoader2;
import com.alvatix.entity.App;
import com.alvatix.thirdparty.PullToRefreshListView;

import java.util.ArrayList;

/**
 *
 * 推荐安装 App 列表
 */
public class ApplistActivity extends BaseActivity {
	private AppListAdapter appAdapter;
	private PullToRefreshListView refreshList;
	private PageLoader<App> listLoader;
	private AppListCallback appCallback;

	ListView listView;
	
	ArrayList<App> apps = new ArrayList<App>();

	ImageLoader2 requestTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_list);

		findViewById(R.id.btn_back).setOnClickListener(new AppListBackListener(this));
		((TextView) findViewById(R.id.title_text)).setText(R.string.recommend_app);
		findViewById(R.id.btn_add).setVisibility(View.GONE);

		refreshList = (PullToRefreshListView) findViewById(R.id.deal_list);
		listView = (ListView) refreshList.getRefreshableView();
		appAdapter = new AppListAdapter(this, this, apps);
		listView.setAdapter(appAdapter);

		// The loader and the adapter share the apps list, so pages the loader adds show up in the
		// adapter.
		listLoader = new PageLoader<App>(refreshList, appAdapter, apps);

		appCallback = new AppListCallback(this);

		listLoader.setRefreshListener(new RefreshListener(this));
		listLoader.setLoadListener(new DealLoadListener(this));
		listLoader.setPageCallback(appCallback);
		
		listLoader.load();
		// Row taps go to AppItemClickListener, which is given this activity.
		listView.setOnItemClickListener(new AppItemClickListener(this));
	}

	
}
