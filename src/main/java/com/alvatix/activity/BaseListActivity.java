/*
 * Abstract base for a location-aware deal list screen. onCreate calls the setup methods in a fixed
 * order: state, subclass layout, buttons, list, then filter popups. The pull-to-refresh list, its
 * adapter and the PageLoader are all given the same deals list, and DealQueryController drives the
 * queries whose results reach resultCallback. Locating runs from startLocating and ends in
 * onLocationChanged, which passes the address and coordinates to the controller. The filter button
 * opens DealFilterActivity with request code 1, and onActivityResult applies the returned keys and
 * values. Subclasses supply the layout, header, popup layout, filter data, action tracking and
 * onDataLoaded.
 */
package com.alvatix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.alvatix.R;
import com.alvatix.activity.list.DealLoadListener;
import com.alvatix.activity.list.DealQueryController;
import com.alvatix.activity.list.EmptyReloadListener;
import com.alvatix.adapter.DealListAdapter;
import com.alvatix.base.BaseActivity;
import com.alvatix.data.DealDataManager;
import com.alvatix.data.FilterItem;
import com.alvatix.entity.Catalog;
import com.alvatix.entity.DataResult;
import com.alvatix.entity.Deal2;
import com.alvatix.entity.DealFilter;
import com.alvatix.entity.GeoLocation;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.thirdparty.CategoryPopupAdapter;
import com.alvatix.thirdparty.FilterPopup;
import com.alvatix.thirdparty.PullToRefreshListView;
import com.alvatix.thirdparty.SubCategoryAdapter;
import com.alvatix.util.DataCallback;
import com.alvatix.util.DebugLog;
import com.alvatix.util.LocationCallback;
import com.alvatix.util.LocationUtil;
import com.alvatix.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象的商品列表界面
 */
public abstract class BaseListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, LocationCallback {
	/**
	 * 统计用户的操作
	 * 
	 * @param columnId 操作的标识
	 * @param action 实际的动作名称
	 * @param itemIndex 用户点击项的序号，无则为-1
	 */
	protected abstract void trackAction(int columnId, String action, int itemIndex);

	/**
	 * Sends one analytics event per column: ids 0, 1 and 2 each map to their own event name with
	 * labelName as the value, and any other id sends nothing.
	 */
	protected static void logDetailEvent(Context context, int columnId, String labelName) {
		switch (columnId) {
		case 0:
			MobclickAgent.onEvent(context, "pdetail1_pre", labelName);
			break;
		case 1:
			MobclickAgent.onEvent(context, "pdetail2_pre", labelName);
			break;
		case 2:
			MobclickAgent.onEvent(context, "pdetail3_pre", labelName);
			break;
		default:
			break;
		}
	}

	/**
	 * 定位帮助对象
	 */
	protected LocationUtil locationHelper;
	/**
	 * 当前定位到的时间
	 */
	protected long lastLocationTime = 0;
	/**
	 * Not final: onClick replaces it with the controller's current filter data on each
	 * filter-button click.
	 */
	protected DealDataManager dealFilter;
	protected Button areaButton;
	protected Button sortButton;
	protected Button filterButton;//分类筛选button
	/**
	 * 选项弹窗中的选项文字
	 */
	protected String[] choiceLabels;
	/**
	 * 当前定位的地理信息
	 */
	protected GeoLocation currentLocation;
	/**
	 * 当前活动的商品分类，可能为null
	 */
	protected Catalog category;
	/**
	 * 筛选条件
	 */
	protected FilterItem[] filterItems;
	protected Button categoryButton;
	protected ImageView locationIcon;
	protected TextView locationText;
	/**
	 * 当前定位城市名称
	 */
	protected String cityName;
	
	protected View emptyView;
	protected Button backToTopButton;
	protected ProgressBar locationProgress;
	/**
	 * 分类切换进度
	 */
	protected ProgressDialog progressDialog;

	/**
	 * The same list object is passed to both the adapter and the PageLoader in initListView.
	 */
	protected final ArrayList<Deal2> deals = new ArrayList<Deal2>();
	protected ImageButton closeButton;
	protected PullToRefreshListView pullRefreshList;//刷新组件
	/**
	 * 搜索结果列表
	 */
	protected ListView listView;

	/**
	 * 搜索结果适配器
	 */
	protected DealListAdapter dealAdapter;
	/**
	 * 商品查询的逻辑控制对象
	 */
	protected DealQueryController queryController;
	/**
	 * 上拉加载
	 */
	protected DealLoadListener loadListener;
	/**
	 * 点击空白处重新加载数据
	 */
	protected EmptyReloadListener emptyListener;

	/**
	 * 分段加载器，下拉刷新和上拉加载的逻辑实现对象
	 */
	protected PageLoader<Deal2> pageLoader;
	/**
	 * 团购搜索结果回调处理函数
	 */
	protected DataCallback<Deal2> resultCallback = new DealResultHandler(this);

	protected abstract void initLayout();

	/**
	 * 选项弹窗
	 */
	protected FilterPopup choicePopup;
	protected FilterPopup filterPopup;
	/**
	 * 二级分类适配器，需设置给{@link com.alvatix.thirdparty.FilterPopup}
	 */
	protected SubCategoryAdapter subCategoryAdapter;
	/**
	 * 分类选择适配器，传送给{@link com.alvatix.thirdparty.FilterPopup}
	 */
	protected CategoryPopupAdapter categoryPopupAdapter;

	/**
	 * 判断城市是否改变
	 * 
	 * @param cityName
	 *            定位到的城市名称
	 * @param prefs
	 *            {@link PreferenceManager#getDefaultSharedPreferences(android.content.Context)}
	 * @return 城市是否改变
	 */
	public static boolean isCityChanged(String cityName, SharedPreferences prefs) {
		// The city counts as changed when no name is saved or the new name is null. Otherwise it
		// counts as changed when neither name is a prefix of the other. For example, saved
		// "Shanghai" and located "Shanghai City" share a prefix, so the result is false. The null
		// check on cityName comes before startsWith, so a null new name never reaches that call.
		String oldCityName = PrefsHelper.getCityName(prefs);
		return (oldCityName == null
				|| (oldCityName != null && cityName == null)
				|| (!(cityName.startsWith(oldCityName)) && !(oldCityName
				.startsWith(cityName))));
	}

	/**
	 * 初始化定位帮助对象、进度框和当前位置
	 */
	protected void initState() {
		locationHelper = MainActivity.getHelper(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.waiting));

		// Seeds position and city from the last known values, so the query controller built in
		// initListView has a location before any new fix arrives.
		currentLocation = LocationUtil.getLastLocation();
		cityName = LocationUtil.getCityName();

	}

	protected void initButtons() {
		categoryButton = (Button) findViewById(R.id.query_category_button);
		// Goes by view id: the field sortButton is bound to area_button and handled by this
		// activity's onClick, while areaButton is bound to query_range_button and gets
		// SortClickListener.
		sortButton = (Button) findViewById(R.id.area_button);
		areaButton = (Button) findViewById(R.id.query_range_button);
		categoryButton.setOnClickListener(new CategoryClickListener(this));
		sortButton.setOnClickListener(this);
		areaButton.setOnClickListener(new SortClickListener(this));
	}

	/**
	 * 初始化包含团购items的列表视图
	 */
	protected void initListView() {
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.group_buy_list);
		pullRefreshList
				.setOnRefreshListener(new RefreshListener(this));
		// The header is added before setAdapter, which older ListView versions require.
		listView = (ListView) pullRefreshList.getRefreshableView();

		if (getHeaderView() != null) {
			listView.addHeaderView(getHeaderView());
		}

		// hasHeader is read here, so a subclass must set it earlier in onCreate, for example in
		// initLayout.
		dealAdapter = new DealListAdapter(this, deals,
				hasHeader);
		listView.setAdapter(dealAdapter);
		listView.setOnItemClickListener(this);
		
		pageLoader = new PageLoader<Deal2>(pullRefreshList,
				dealAdapter, deals);
		// The controller receives dealFilter, category, currentLocation and cityName as they are
		// at this moment, and category may still be null.
		queryController = new DealQueryController(this, pageLoader, dealFilter,
				category, currentLocation, cityName);
		loadListener = new DealLoadListener(this);
		emptyListener = new EmptyReloadListener(this);
		// Connects the loader to its empty-view reload, load-more listener, query controller and
		// result callback before any query runs.
		pageLoader.setEmptyViewListener(emptyListener);
		pageLoader.setLoadMoreListener(loadListener);
		pageLoader.setQueryController(queryController);
		pageLoader.setDataCallback(resultCallback);
		
		// 显示上一次定位的位置
		locationText = (TextView) findViewById(R.id.location_text_row);
		locationIcon = (ImageView) findViewById(R.id.location_icon);
		locationProgress = (ProgressBar) findViewById(R.id.location_progress);
		// Shows the cached address if there is one; otherwise the text and icon keep their layout
		// defaults until the first fix.
		if (!TextUtils.isEmpty(locationHelper.getAddress())) {
			locationText.setText(locationHelper.getAddress());
			locationIcon.setVisibility(View.VISIBLE);
		}
		locationIcon.setOnClickListener(this);
		// 点击列表空白区域重新定位
		emptyView = findViewById(R.id.empty_view_image);
		// The empty view and the location icon both go through onClick to startLocating.
		emptyView.setOnClickListener(this);
		// 回到顶部按钮
		backToTopButton = (Button) findViewById(R.id.back_to_top);
		backToTopButton.setOnClickListener(this);
		// 分类筛选button
		filterButton = (Button) findViewById(R.id.filter_view_button);
		filterButton.setOnClickListener(this);
	}

	/**
	 * 分类、排序、筛选
	 */
	protected void initFilterPopups() {
		// 一级菜单
		if (choicePopup == null) {
			choicePopup = new FilterPopup(getPopupLayoutId(), this);
			choicePopup
					.setOnDismissListener(this);
		}
		// choiceLabels must already be filled when this runs, because the adapter is built from
		// it. The popups are created only once, but the adapters are rebuilt on every call.
		categoryAdapter = new CategoryDialogAdapter(this, choiceLabels);
		choicePopup.setChoiceAdapter(categoryAdapter);
		choicePopup
				.setOnItemClickListener(new FilterItemClickListener(this));
		
		// 二级分类
		if (filterPopup == null) {
			filterPopup = new FilterPopup(this, getPopupLayoutId(),
					(byte) 0);
			filterPopup.setOnDismissListener(this);
		}
		// Both adapters wrap the final categories and subCategories lists, which loadFilterData
		// fills before the adapters are handed to filterPopup.
		categoryPopupAdapter = new CategoryPopupAdapter(this, categories);
		subCategoryAdapter = new SubCategoryAdapter(this, subCategories);

		//加载数据在前，view在后
		loadFilterData();

		filterPopup.setCategoryAdapter(categoryPopupAdapter);
		filterPopup.setSubCategoryAdapter(subCategoryAdapter);
	}

	protected abstract void initExtra();

	/**
	 * 过滤条件popup窗体的布局资源ID
	 */
	protected abstract int getPopupLayoutId();
	
	/**
	 * 列表包含有头
	 */
	protected boolean hasHeader;

	/**
	 * 列表头布局
	 * 
	 * @return 布局实例
	 */
	protected abstract View getHeaderView();

	/**
	 * 在初始化时加载筛选条件数据
	 */
	protected abstract void loadFilterData();

	/**
	 * 活动的分类商品
	 */
	protected final ArrayList<Catalog> categories = new ArrayList<Catalog>();

	/**
	 * 2级商品分类列表
	 */
	protected final List<Catalog> subCategories = new ArrayList<Catalog>();

	/**
	 * 选项弹窗中的适配器
	 */
	protected CategoryDialogAdapter categoryAdapter;

	/**
	 * 开始定位 <br/>
	 * 1.改变tips提示，位置 图标不可见进度条可见 <br/>
	 * 2.开始定位
	 */
	protected final void startLocating() {
		// The icon stays hidden and the progress bar stays shown until onLocationChanged reverses
		// both.
		locationText.setText(R.string.last_location_is_loading);
		locationIcon.setVisibility(View.GONE);
		locationProgress.setVisibility(View.VISIBLE);

		// The callback is registered before the request, so the result reaches onLocationChanged,
		// which removes the callback again.
		locationHelper.addCallback(this);
		locationHelper.requestLocation();
	}

	protected final void scrollToTop() {
		listView.clearFocus();
		// Hides the back-to-top button right away, then posts the scroll to the list's message
		// queue so it runs after the current event.
		backToTopButton.setVisibility(View.GONE);
		listView.post(new ScrollToTopRunnable(this));
	}

	/**
	 * 处理筛选界面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 不处理任何Canceled或其他的
		if (requestCode == 1) {
			// Request code 1 is the one onClick uses to start the filter screen; cancelled results
			// and a null intent change nothing.
			if (resultCode == RESULT_OK && data != null) {
				final String[] keys = data.getStringArrayExtra("keys");
				final String[] values = data.getStringArrayExtra("values");
				// Defaults to -1 when the extra is absent.
				final long catatypeId = data.getLongExtra("cataId", -1);
				final boolean defaultSelectChanged = data.getBooleanExtra(
						"defaultSelectChanged", false);
				// applyFilter is passed the progress dialog to use while the query reruns.
				queryController.applyFilter(catatypeId, keys, values,
						progressDialog);

				// The highlighted background marks that the defaults were changed on the filter
				// screen.
				if (defaultSelectChanged) {
					filterButton.setBackgroundResource(R.drawable.fiter_view_select_highlight);
				} else {
					filterButton.setBackgroundResource(R.drawable.filter_view_select_button);
				}
			}

		}
	}

	/**
	 * 分类点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_view_button:
			// Re-read on every click, so the check below sees the controller's latest filter data.
			dealFilter = queryController.getFilterData();
			if (dealFilter == null) {
				ToastHelper.getInstance().show(this, "过滤条件数据为空");
				break;
			}
			ArrayList<DealFilter> filterData = dealFilter.getFilters();
			// No filters means either a new city with nothing to filter or data that is still
			// loading; isCityChanged picks which message appears.
			if (filterData.isEmpty()) {
				if (isCityChanged(cityName,
						PreferenceManager.getDefaultSharedPreferences(this))) {
					ToastHelper.getInstance().show(this, "无团购可筛选");
				} else {
					ToastHelper.getInstance().show(this, "加载中，稍后再试");
				}
			} else {
				// 处理一下二级分类及其id
				Catalog mainCatalog = queryController.getCategory();
				long cataId = -1;
				String cateName = "";
				cateName = mainCatalog.getName();
				// Top-level categories send their own id, and sub-categories send their parent's
				// id. For example, a category with id 12 and parent 3 sends 3.
				if (mainCatalog.getParentId() == -1
						|| mainCatalog.getParentId() == Catalog.ROOT.getId()) {
					cataId = mainCatalog.getId();
				} else {
					cataId = mainCatalog.getParentId();
				}
				trackAction(5, cateName, -1);
				// 启动新的filter界面并等待结果
				Intent intent = new Intent(this, DealFilterActivity.class);
				intent.putExtra("cataId", cataId);
				intent.putExtra("cataName", cateName);
				intent.putExtra("eventId", eventId);
				intent.putExtra("keys", queryController.getFilterKeys());
				intent.putExtra("values", queryController.getFilterValues());
				// Carries the current keys and values so the filter screen can show the active
				// selection.
				intent.putExtra("dealfilter", filterData);
				
				startActivityForResult(intent, 1);
			}
			break;
			case R.id.back_to_top:{
				trackAction(1, "up", -1);
				scrollToTop();
				
				break;
			}
			// Tapping the empty view or the location icon both start a new location request.
			case R.id.empty_view_image:
			case R.id.location_icon:
			{
				startLocating();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 统计事件的标识
	 */
	protected String eventId;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Must come before the init methods, which all look up views with findViewById.
		setContentView(R.layout.activity_group_categorise);

		// initState must run before initListView, which reads locationHelper, currentLocation and
		// cityName. initListView must run before initFilterPopups.
		initState();
		initLayout();
		initButtons();
		initListView();
		initFilterPopups();
	}
	/**
	 * 停止定位、关闭进度框
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location helper so no callback reaches this finished activity.
		locationHelper.stop();
		
		if (progressDialog != null) {
			// Dismissing here keeps the dialog from outliving the activity's window.
			progressDialog.dismiss();
		}
	}

	/**
	 * popupWindow关闭后执行的操作
	 */
	@Override
	public void onDismiss() {
		// Runs when either popup closes and re-enables all three query buttons.
		categoryButton.setEnabled(true);
		sortButton.setEnabled(true);
		areaButton.setEnabled(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 定位完成后更新位置提示，定位失败时使用上一次的结果，并更新查询条件
	 */
	@Override
	public void onLocationChanged(BDLocation location) {
		// Removes this callback first, so each startLocating call gets one result; the icon and
		// progress bar are restored even if the activity is finishing.
		locationHelper.removeCallback(this);
		locationIcon.setVisibility(View.VISIBLE);
		locationProgress.setVisibility(View.GONE);

		if (isFinishing()) {
			return;
		}

		// 设置提示信息
		String tipsContent = null;
		GeoLocation geoLocation = null;
		Object[] logArgs = { " >>>> onLocationChanged, location=" + location };
		DebugLog.debug();
		// A fix counts only when it carries a non-empty address string.
		if (location != null && location.getAddrStr() != null
				&& !TextUtils.isEmpty(location.getAddrStr())) {
			// lastLocationTime changes only on a fresh fix, not when the cached address is reused.
			lastLocationTime = System.currentTimeMillis();
			tipsContent = location.getAddrStr();
			geoLocation = new GeoLocation(location.getLongitude(),
					location.getLatitude());
			locationText.setText(location.getAddrStr());
		} else { // 使用上一次的结果
			// Falls back to the helper's stored address and coordinates when the new fix has no
			// address.
			if (!TextUtils.isEmpty(locationHelper.getAddress())) {
				tipsContent = locationHelper.getAddress();
				geoLocation = new GeoLocation(locationHelper.getLongitude(), locationHelper.getLatitude());
				locationText.setText(tipsContent);
			} else {
				// With no address at all, tipsContent and geoLocation stay null and are still
				// passed to the controller.
				locationText.setText(R.string.loading_failed);
			}
		}

		queryController.updateLocation(tipsContent, geoLocation);
	}

	/**
	 * 更新Adapter
	 * 
	 * @param newData
	 *            新的数据
	 * @param hasLoadAll
	 *            true表示已加载所有数据，false表示还可能有更多
	 */
	protected abstract void onDataLoaded(DataResult<Deal2> newData,
			boolean hasLoadAll);
}
