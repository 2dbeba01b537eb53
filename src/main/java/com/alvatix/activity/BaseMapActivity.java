/*
 * Map screen that shows deal pins or shop cluster points around the user. onCreate starts the map
 * engine, adds the deal, cluster and my-location overlays once each, sets up the horizontal shop
 * grid, zooms to 16 and starts a nearby search. Marker taps and finished map drags update center
 * and post message 0 to mapHandler. searchInBounds runs only while resumed; it redraws markers
 * and, at high zoom, queries shops inside the visible rectangle. updateMarkers chooses the marker
 * type by comparing the zoom level with thresholds in ZOOM_LEVELS. dealStore is shared with both
 * search callbacks, and onPause and onDestroy stop the engine and cancel a pending bounds search.
 */
package com.alvatix.activity;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Projection;
import com.alvatix.R;
import com.alvatix.data.DealDataManager;
import com.alvatix.data.DealStore;
import com.alvatix.entity.Catalog;
import com.alvatix.entity.GeoLocation;
import com.alvatix.entity.GroupItem;
import com.alvatix.entity.ListItem;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.task.ShopSearchListener;
import com.alvatix.task.ShopSearchTask;
import com.alvatix.thirdparty.HorizontalGridView;
import com.alvatix.util.DistanceUtil;
import com.alvatix.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class BaseMapActivity extends MapActivity implements View.OnClickListener, MKMapViewListener {

	protected MapView mapView;
	ProgressBar loadingBar;
	TextView loadingText;
	protected GeoPoint center;
	protected DealOverlay dealOverlay;// 单个团购的大头针
	protected ClusterOverlay clusterOverlay;// 商家聚合类
	protected MyLocationOverlay locationOverlay; // 当前位置对象
	/**
	 * The same instance is handed to both search callbacks and read by updateMarkers and
	 * getShopsInView.
	 */
	protected final DealStore dealStore = new DealStore();
	protected final DealDataManager filter = new DealDataManager();
	protected HorizontalGridView shopGrid;
	// 上一次更新覆盖物时的地图缩放等级
	int lastZoomLevel;
	/**
	 * 当前选中商家类型的列表
	 */
	ListView shopList;

	ShopListAdapter listAdapter;
	/**
	 * 商家横向列表的适配器
	 */
	ShopGridAdapter gridAdapter;

	/**
	 * 默认的商品分类，当用户不选择任何分类时使用的默认分类
	 */
	protected Catalog defaultCategory = Catalog.DEFAULT;

	/**
	 * 当前选中的商品分类
	 */
	protected Catalog currentCategory = defaultCategory;

	/**
	 * 默认的商家目录，当用户不选择任何具体的商家类时使用的默认类型
	 */
	protected ListItem defaultShopType = ListItem.DEFAULT;

	/**
	 * 当前选中的商家目录
	 */
	protected ListItem currentShopType = defaultShopType;

	/**
	 * 为true表示onResume，false表示onPause或onDestroy
	 */
	boolean isResumed = false;

	/**
	 * 地图聚合点随着地图放缩等级的变化而变化
	 * */
	static final int[] ZOOM_LEVELS = { 3, 11, 14, 16 };

	/**
	 * 团购大头针或者商家聚合点的事件处理
	 */
	@Override
	public void onClick(View v) {
		// Only views tagged with a ListItem react; other taps are ignored.
		Object tag = v.getTag();
		if (tag instanceof ListItem) {
			final ListItem shop = (ListItem) tag;
			// 放大到下一个缩放等级
			int zoom = mapView.getZoomLevel();
			// Steps to the first level above the current zoom. For example, zoom 12 becomes 14. At
			// 16 or above, no level is larger, so only the move happens.
			for (int i = 0; i < ZOOM_LEVELS.length; i++) {
				if (ZOOM_LEVELS[i] > zoom) {
					setZoomLevel(ZOOM_LEVELS[i]);
					break;
				}
			}

			// Converts degrees to the microdegree integers GeoPoint uses; for example, 39.9
			// becomes 39900000.
			moveTo((int) (shop.latitude * 1e6), (int) (shop.longitude * 1e6));
		}
	}

	protected SharedPreferences prefs;
	private BMapManager mapManager;
	private DistanceUtil mapEngineHelper;

	/**
	 * 初始化地图、覆盖物和商家横向列表，并开始查询附近的商家
	 * 
	 * @param savedState
	 *            保存的状态
	 */
	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		// prefs supplies the city id for both nearby and bounds searches.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mapView = (MapView) findViewById(R.id.map_root_view);// 1.地图图层
		loadingBar = (ProgressBar) findViewById(R.id.data_loading_progress_bar);// 2.后台数据加载
		loadingText = (TextView) findViewById(R.id.map_loading_text);// 3.后台数据加载
		loadingBar.setVisibility(View.INVISIBLE);

		// 地图引擎初始化
		mapEngineHelper = DistanceUtil.getInstance(this);
		// The map manager has to be started before initMapActivity and the listener registration
		// that use it.
		mapManager = mapEngineHelper.startMapManager();
		super.initMapActivity(mapManager);
		mapView.regMapViewListener(mapManager, this);
		if (dealOverlay == null) {
			dealOverlay = new DealOverlay(this, getResources().getDrawable(R.drawable.icon_marka));
		}
		// The indexOf checks keep each overlay from being added twice to the map's overlay list.
		if (mapView.getOverlays().indexOf(dealOverlay) < 0) {
			mapView.getOverlays().add(dealOverlay);
		}
		if (clusterOverlay == null) {
			clusterOverlay = new ClusterOverlay(this, getResources().getDrawable(R.drawable.icon_marka));
		}
		if (mapView.getOverlays().indexOf(clusterOverlay) < 0) {
			mapView.getOverlays().add(clusterOverlay);
		}
		if (locationOverlay == null) {
			locationOverlay = new MyLocationOverlay(this, mapView);
		}
		if (mapView.getOverlays().indexOf(locationOverlay) < 0) {
			mapView.getOverlays().add(locationOverlay);
		}
		// 不显示指南针，开启当前位置
		locationOverlay.disableCompass();
		locationOverlay.enableMyLocation();
		// 商家的水平列表
		shopGrid = (HorizontalGridView) findViewById(R.id.bottom_more_list_content);
		// The grid starts empty and hidden until applyCategory fills it from the current catalog.
		gridAdapter = new ShopGridAdapter(this, this, new ArrayList<ListItem>());
		shopGrid.setAdapter(gridAdapter);
		shopGrid.setVisibility(View.GONE);
		shopGrid.reset();
		shopGrid.setListener(new ShopGridItemListener(this));
		// 16 equals ZOOM_LEVELS[3], which is never below getMinClusterZoom, so the first
		// updateMarkers shows deal pins.
		setZoomLevel(16);
		searchNearby();
	}

	private void moveTo(int latitude, int longitude) {
		// center is updated before the move message, because the bounds code reads center.
		center = new GeoPoint(latitude, longitude);
		mapView.getController().animateTo(center);
		notifyMapMoved();
	}

	private void computeBounds(GeoPoint tl, GeoPoint br, GeoPoint center) {
		// 注意,百度地图里面南北是上下,东西是左右
		if (center == null) {
			// 地图还未显示
		} else if (tl == null || br == null) {
			// 参数不正确
		} else {
			// Half spans give the corners around center. For example, center latitude 39900000
			// with span 20000 gives a top of 39910000 and a bottom of 39890000. When center or a
			// corner is null, the corners are left unchanged.
			int latSpan = mapView.getLatitudeSpan() / 2;
			int lngSpan = mapView.getLongitudeSpan() / 2;
			tl.setLatitudeE6(center.getLatitudeE6() + latSpan);
			tl.setLongitudeE6(center.getLongitudeE6() - lngSpan);

			br.setLatitudeE6(center.getLatitudeE6() - latSpan);
			br.setLongitudeE6(center.getLongitudeE6() + lngSpan);
		}
	}

	/**
	 * 获得地图当前可视区域内的商家
	 * 
	 * @return 根据地图当前可视的区域进行筛选获得的结果，出错时为null
	 */
	private List<ListItem> getShopsInView() {
		List<ListItem> shopsInView = null;
		try {
			// 计算可视区域的两个角点
			GeoPoint tl = new GeoPoint(0, 0);
			GeoPoint br = new GeoPoint(0, 0);
			computeBounds(tl, br, center);
			// Only children of GroupItem entries are considered; top-level items that are not
			// groups are never returned.
			List<ListItem> list = dealStore.getShops();
			shopsInView = new ArrayList<ListItem>();
			// 遍历所有的商家组
			for (ListItem shopItem : list) {
				if (shopItem instanceof GroupItem) {
					GroupItem group = (GroupItem) shopItem;
					if (group != null && group.children != null) {
						for (ListItem item : group.children) {
							// Skips children whose name contains 全部, 其它 or 其他, a child with the
							// group's own id, and any child outside the rectangle from tl to br.
							if (item.name.contains("全部") || item.name.contains("其它") || item.name.contains("其他") || item.id == group.id
									|| tl.getLatitudeE6() < item.latitude * 1e6 || br.getLatitudeE6() > item.latitude * 1e6
									|| tl.getLongitudeE6() > item.longitude * 1e6 || br.getLongitudeE6() < item.longitude * 1e6) {
								// 跳过全部分类、其它分类、与组相同的项以及可视区域外的项
							} else {
								shopsInView.add(item);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a child with a null name, makes the whole result null rather
			// than partial.
			shopsInView = null;
		}
		return shopsInView;
	}

	/**
	 * 地图移动通知
	 */
	private void notifyMapMoved() {
		Message msg = Message.obtain();
		// Message 0 marks a map move; MapHandler decides how to react.
		msg.what = 0;
		mapHandler.sendMessage(msg);
		Log.d("BaseMapActivity", "mapMoved");
	}

	private ShopSearchTask searchTask;

	protected final void searchNearby() {
		// One ShopSearchTask is reused for nearby and bounds queries, and execute is called again
		// on it.
		if (searchTask == null) {
			searchTask = new ShopSearchTask(this);
		}
		GeoLocation location = LocationUtil.getLastLocation();
		searchTask.setNearbyQuery(PrefsHelper.getCityId(prefs),
				currentCategory.getId(), location);
		loadingBar.setVisibility(View.VISIBLE);
		// The Future returned here is not kept in searchFuture, so cancelSearch affects only
		// bounds searches.
		searchTask.execute(nearbyCallback);
	}

	/**
	 * 任务句柄
	 */
	private Future<?> searchFuture;
	private void cancelSearch() {
		Future<?> future = searchFuture;
		// Cancels with interruption only if the bounds search is still pending. The handle is
		// cleared in every case.
		if (future != null && !future.isCancelled() && !future.isDone()) {
			future.cancel(true);
		}
		searchFuture = null;
	}

	ShopSearchListener nearbyCallback = new NearbySearchCallback(this, dealStore);
	ShopSearchListener categoryCallback = new CategorySearchCallback(this, dealStore);

	/**
	 * 用当前分类的商家刷新横向列表
	 */
	protected final void applyCategory() {
		// Reads the catalog from a static on DealStore; if it or its shopItems is null, the grid
		// keeps its current contents.
		Catalog store = DealStore.getCurrentCatalog();
		if(store != null && store.shopItems != null){
			gridAdapter.clear();
			gridAdapter.addItems(store.shopItems);
			shopGrid.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 处理地图移动的消息
	 */
	Handler mapHandler = new MapHandler(this);

	protected final void setZoomLevel(int zoomLevel) {
		if (mapView != null && mapView.getController() != null) {
			mapView.getController().setZoom(zoomLevel);
		}
	}

	protected final void centerOn(GeoPoint center) {
		if (center == null) return;
		if (mapView != null && mapView.getController() != null) {
			// Stores a new GeoPoint rather than the caller's object, so later changes to the
			// argument do not move center.
			this.center = new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
			mapView.getController().setCenter(new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6()));
		}
	}

	protected final void searchInBounds() {
		// Skipped while paused or destroyed, so no search starts without a visible map. searchTask
		// must already exist, which searchNearby in onCreate ensures.
		if (!isResumed) {
			return;
		}
		updateMarkers();
		// Bounds queries run only when pins are shown, at or above getMinClusterZoom, which is 15
		// or 16.
		if (mapView.getZoomLevel() >= getMinClusterZoom()) {
			final GeoPoint tl = new GeoPoint(0, 0);
			final GeoPoint br = new GeoPoint(0, 0);
			computeBounds(tl, br, center);
			// Microdegrees back to degrees; for example, 39910000 becomes 39.91.
			double topLat = tl.getLatitudeE6() / (double) 1e6;
			double leftLng = tl.getLongitudeE6() / (double) 1e6;
			double bottomLat = br.getLatitudeE6() / (double) 1e6;
			double rightLng = br.getLongitudeE6() / (double) 1e6;
			// GeoLocation takes longitude first and latitude second.
			GeoLocation topLeft = new GeoLocation(leftLng, topLat);
			GeoLocation bottomRight = new GeoLocation(rightLng, bottomLat);
			// Cancels any earlier bounds search before starting a new one, so only the latest
			// viewport's result is awaited.
			cancelSearch();
			loadingBar.setVisibility(View.VISIBLE);
			loadingText.setText(R.string.waiting);
			searchTask.setBoundsQuery(PrefsHelper.getCityId(prefs), currentCategory.getId(), topLeft, bottomRight);
			searchFuture = searchTask.execute(categoryCallback);
		}
	}
	
	/**
	 * 地图中的一点转换到像素点
	 * 
	 * @param geoPt 地图中的点
	 * @return 像素点，失败时为null
	 */
	protected final Point toPixels(GeoPoint geoPt) {
		Point pt = null;
		if (mapView != null) {
			Projection mapProjection = mapView.getProjection();
			try {
				// Returns null when there is no map view or the projection throws.
				pt = mapProjection.toPixels(geoPt, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pt;
	}
	
	protected final void moveToPoint(GeoPoint gp) {
		moveTo(gp.getLatitudeE6(), gp.getLongitudeE6());
	}

	/**
	 * 按地图缩放等级切换显示团购大头针或商家聚合点
	 */
	protected final void updateMarkers() {
		int zoomLevel = mapView.getZoomLevel();
		int minClusterZoom = ZOOM_LEVELS[3];
		int minShopZoom = ZOOM_LEVELS[2];
		int minCityZoom = ZOOM_LEVELS[1];

		// At zoom 14 or above, the pin threshold is getMinClusterZoom (15 or 16); below 14, the
		// threshold is 16, which cannot be met. So pins show at 15 or 16 and above, shops in view
		// show from 14, top-level shops from 11 to 13, and only the first shop below 11.
		if (zoomLevel >= (zoomLevel >= minShopZoom ? getMinClusterZoom() : minClusterZoom)) {
			clusterOverlay.clearItems();
			dealOverlay.showDeals(dealStore.deals);
		} else if (zoomLevel >= minShopZoom) {
			dealOverlay.clearDeals();
			List<ListItem> clusterItems = getShopsInView();
			clusterOverlay.showItems(clusterItems);
		} else if (zoomLevel >= minCityZoom) {
			// The lower two bands redraw only when the zoom level changed since the last call.
			if (lastZoomLevel != zoomLevel) {
				dealOverlay.clearDeals();
				List<ListItem> foo = dealStore.getShops();
				List<ListItem> bar = new ArrayList<ListItem>();
				// 去掉全部、其他分类
				for (ListItem f : foo) {
					// Drops entries whose name is null or contains 全部, 其他 or 其它.
					if (f.name != null && (f.name.indexOf("全部") < 0 && f.name.indexOf("其他") < 0 && f.name.indexOf("其它") < 0)) {
						bar.add(f);
					}
				}
				clusterOverlay.showItems(bar);
			}
		} else {
			if (lastZoomLevel != zoomLevel) {
				dealOverlay.clearDeals();
				List<ListItem> clusterItems = dealStore.getShops();
				if (clusterItems == null || clusterItems.isEmpty()) {
					clusterOverlay.clearItems();
				} else {
					// Shows only the first shop entry at the widest zoom.
					clusterOverlay.showItems(clusterItems.subList(0, 1));
				}
			}
		}
		// lastZoomLevel is saved after the comparison, so the next call can detect a zoom change.
		if (lastZoomLevel != zoomLevel) {
			dealOverlay.refresh();
		}
		lastZoomLevel = zoomLevel;
	}

	protected final int getMinClusterZoom() {
		int minClusterZoom = ZOOM_LEVELS[3];
		List<ListItem> shopItems = getShopsInView();
		// Lowers the threshold from 16 to 15 when fewer than two shops are in view, the lookup
		// fails, or currentCategory is not the same object as Catalog.DEFAULT. For example, with
		// the default category and three shops in view, the threshold stays 16.
		if (shopItems == null || shopItems.size() < 2 || currentCategory != Catalog.DEFAULT) {
			minClusterZoom = minClusterZoom - 1;
		}
		return minClusterZoom;
	}

	protected void onMapReady() {
	}

	@Override
	protected void onResume() {
		// Restarts the engine and location tracking before super.onResume, then opens the
		// searchInBounds gate.
		mapEngineHelper.startMapManager();
		locationOverlay.enableMyLocation();
		super.onResume();
		isResumed = true;
	}

	@Override
	protected void onDestroy() {
		isResumed = false;
		mapEngineHelper.stopMapManager();
		cancelSearch();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Closes the searchInBounds gate and drops any pending bounds search along with the engine
		// and location updates.
		mapEngineHelper.stopMapManager();
		locationOverlay.disableMyLocation();
		isResumed = false;
		cancelSearch();
		super.onPause();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 地图移动结束后更新中心点
	 */
	@Override
	public void onMapMoveFinish() {
		// Copies the map's own center, since a drag changes the view without going through moveTo.
		GeoPoint gp = mapView.getMapCenter();
		center = new GeoPoint(gp.getLatitudeE6(), gp.getLongitudeE6());
		notifyMapMoved();
		
		// The zoom readout updates only if the layout contains that text view.
		TextView text = (TextView) findViewById(R.id.current_zoom_level);
		if (text != null) {
			text.setText(String.format("zoomLevel=%d", mapView.getZoomLevel()));
		}
	}

}
