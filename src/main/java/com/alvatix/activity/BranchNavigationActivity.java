/*
 * Shows a map route from the user's last known position to one branch of a deal, and lets the user
 * pick driving, transit or walking. onCreate reads the deal and branch from the intent, builds the
 * map, overlays and search client, then calls startNavigation. startNavigation picks a mode,
 * choosing by distance when none is checked, shows the progress dialog and starts an asynchronous
 * route search. Results arrive in the onGet...Result callbacks, which replace the map overlays
 * with the route plus the location overlay and zoom to the route's bounding box. Transit results
 * also fill a plan list, and tapping a plan fills a step list and redraws that plan.
 */
package com.alvatix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLine;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKRoutePlan;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.alvatix.R;
import com.alvatix.adapter.PlanAdapter;
import com.alvatix.adapter.StepAdapter;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.entity.Business;
import com.alvatix.entity.Deal2;
import com.alvatix.entity.RouteStep;
import com.alvatix.thirdparty.SegmentView;
import com.alvatix.util.DistanceUtil;
import com.alvatix.util.LocationUtil;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BranchNavigationActivity extends MapActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		MKSearchListener {

	/**
	 * Cutoff used when no mode is checked: if DistanceUtil.distanceBetween reports the destination
	 * nearer than this, walking (tag "2") is chosen, otherwise driving (tag "0").
	 */
	private static final int FLAG_DIST_THRESHOLD = 1000;

	private MapView mapView;// 地图控件
	private TextView backButton;// 返回按钮
	private TextView titleView;// 标题
	private TextView subtitleView;// 子标题
	private SegmentView modeSegment;// 选择出行方式（汽车、公交、步行）
	private View dealBubble;// 分店气泡
	private View locateButton;// 定位按钮
	private ListView stepList;
	private StepAdapter stepAdapter;
	private ListView planList;
	private PlanAdapter planAdapter;
	private View busPanel;// 公交路线结果，包括plan信息等
	private View stepPanel;// step信息列表
	private View changePlanButton;// 切换路线
	private View showMapButton;// 在地图中查看
	View busButton;// 公交按钮
	private Animation slideInAnimation;
	/**
	 * Last successful transit result, kept so plan taps and the show-map button can read its plans
	 * after the callback returns; null until the first transit result arrives.
	 */
	private MKTransitRouteResult transitResult;
	/**
	 * Backing list of planAdapter; it is refilled in showPlans, and each refill must be followed
	 * by notifyDataSetChanged.
	 */
	private final ArrayList<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();// 公交路线（显示在busPanel上的理由计划）
	private final ArrayList<RouteStep> steps = new ArrayList<RouteStep>();// 路线step（显示在stepPanel上的路线step)
	/**
	 * Index into transitResult of the plan drawn on the map and framed by computeBounds; it is
	 * reset to 0 on each new transit result and set by onItemClick.
	 */
	private int selectedPlanIndex = 0;// 选中的路线
	private DistanceUtil locator;// 定位，距离计算
	LocationUtil appState;
	private MyLocationOverlay locationOverlay;// 我的位置覆盖物
	protected BMapManager mapManager;
	private MKSearch search;
	ProgressDialog progressDialog;// 进度条
	private Deal2 deal;// deal
	private Business business;// 分店

	/**
	 * Builds the launch intent with the deal and branch as extras under the keys onCreate reads;
	 * returns null when either is missing, so callers must check before starting it.
	 */
	public static Intent createIntent(Deal2 deal, Business business) {

		if (deal == null || business == null) {
			return null;
		}

		// Launches by action string, so the launch depends on an activity being declared for this
		// action.
		Intent result = new Intent("com.niux.activity.BranchNavigationActivity");
		result.putExtra("deal", deal);
		result.putExtra("business", business);
		result.putExtra("naviDirection", false);
		return result;

	}

	/**
	 * 导航
	 */
	final void startNavigation() {
		// While the transit plan panel is open, a request acts like the show-map button: the panel
		// closes and the map frames the selected plan instead of searching again.
		if (busPanel.getVisibility() == View.VISIBLE) {
			onClick(showMapButton);
		} else {
			// 判断是否有当前位置 if has -> showprogress start search -> show
			// playpanel
			// else 显示当前正在定位数据 locate
			GeoPoint loc = LocationUtil.getLastPoint();
			// No search can start without a fix, because startRouteSearch uses the last point as
			// origin; instead a location request is registered with a LocationCallback and
			// locating begins.
			if (loc == null) {
				ToastHelper.getInstance().show(this, "正在定位，请稍后重试");
				appState.requestLocation(new LocationCallback(this));
				appState.startLocating();
			} else {
				MobclickAgent.onEvent(this, "navi_btn", "navigation");
				locationOverlay.enableMyLocation(); // only when we have loc
													// info
				progressDialog.show();
				// Mode codes match the cases in startRouteSearch (0 driving, 1 transit, 2
				// walking). They are read from the checked segment button's tag, and -1 means no
				// button is checked.
				int mode;

				// 获取选中的mode
				View v = modeSegment
						.findViewById(modeSegment.getCheckedRadioButtonId());
				if (v == null) {
					mode = -1;
				} else {
					mode = Integer.parseInt(v.getTag().toString());
				}
				if (mode == -1) {// 如果没有选择任何的交通方式，则根据当前的坐标和分店坐标的距离来计算
					GeoPoint destLoc = new GeoPoint(business.latitudeE6,
							business.longitudeE6);
					// Each child's tag is compared with the wanted tag and the first match is
					// checked. Mode is set to 0 or 2 on every pass, so it holds the distance-based
					// choice even when nothing matches; with no children it stays -1, which
					// startRouteSearch searches as driving. Example: at a distance of 600 the
					// wanted tag is "2" and mode is 2, so the walking button is checked.
					for (int i = 0; i < modeSegment.getChildCount(); i++) {
						View buttonView = modeSegment.getChildAt(i);
						String tag = "0";
						mode = 0;
						// 判断步行还是汽车
						if (DistanceUtil
								.distanceBetween(LocationUtil.getLastPoint(),
										destLoc) < FLAG_DIST_THRESHOLD) {
							tag = "2";
							mode = 2;
						}
						if (tag.endsWith(buttonView.getTag().toString())) {
							modeSegment.check(buttonView.getId());
							break;
						}
					}
				}
				modeSegment.setSelected(true);
				// 开始查询路线
				startRouteSearch(mode);
				// 显示定位按钮
				if (modeSegment.getVisibility() != View.VISIBLE) {
					// The slide-in plays only the first time the segment appears; on later calls
					// it is already visible.
					Animation slideAnim = AnimationUtils.loadAnimation(this,
							R.anim.slide_in_from_left);
					modeSegment.startAnimation(slideAnim);
				}
				locateButton.setVisibility(View.VISIBLE);
				modeSegment.setVisibility(View.VISIBLE);
				modeSegment.setOnCheckedChangeListener(new CheckedChangeListener(this));
			}
		}
	}

	/**
	 * 根据模式模式搜索路线
	 */
	private void startRouteSearch(int mode) {
		// The origin is the last known point; startNavigation calls this only after checking that
		// point is non-null.
		MKPlanNode start = new MKPlanNode();
		start.pt = LocationUtil.getLastPoint();
		MKPlanNode end = new MKPlanNode();

		end.pt = new GeoPoint(business.latitudeE6,
				business.longitudeE6);

		// Each mode logs an analytics event naming the travel type, except the default, which
		// searches by car without logging. The result comes back asynchronously to the matching
		// onGet...RouteResult method.
		switch (mode) {
		case 0:
			search.drivingSearch("", start, "", end);// 汽车
			MobclickAgent.onEvent(this, "navi_type", "driving");
			break;
		case 1:
			MobclickAgent.onEvent(this, "navi_type", "bus");
			// Transit search needs a city: the current city from LocationUtil is used, falling
			// back to the city saved in default shared preferences when it is null.
			String city = LocationUtil.getCurrentCity();
			String savedCity = PrefsHelper.getCityFromPrefs(PreferenceManager
					.getDefaultSharedPreferences(this));
			if (city == null) {
				city = savedCity;
			}
			search.transitSearch(city, start, end);// 公共交通
			break;
		case 2:
			search.walkingSearch("", start, "", end);// 步行
			MobclickAgent.onEvent(this, "navi_type", "walking");
			break;
		default:
			search.drivingSearch("", start, "", end);
			break;
		}
	}

	/**
	 * Overrides MapActivity and answers false unconditionally.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back first closes the step panel, then the plan panel, and runs the default back
		// behaviour only when both are hidden; the on-screen back button follows the same order.
		if (stepPanel.getVisibility() == View.VISIBLE) {
			Animation slidOutAnim = AnimationUtils.loadAnimation(this,
					R.anim.slide_out);
			stepPanel.setVisibility(View.GONE);
			stepPanel.startAnimation(slidOutAnim);
		} else if (busPanel.getVisibility() == View.VISIBLE) {
			Animation slidAnim = AnimationUtils.loadAnimation(this,
					R.anim.slide_up_out);
			busPanel.setVisibility(View.GONE);
			busPanel.startAnimation(slidAnim);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 全景显示线路
	 * 
	 * @param minLat
	 * @param maxLat
	 * @param minLng
	 * @param maxLng
	 */
	private void zoomToBounds(int minLat, int maxLat, int minLng, int maxLng) {
		// Every successful search ends here, so this is where the progress dialog opened in
		// startNavigation is closed.
		progressDialog.dismiss();
		// Spans are the box sizes in E6 units padded by 20% so the route is not drawn against the
		// edge. Example: latitudes 39,900,000 to 39,910,000 give a span of 12,000 and a centre
		// latitude of 39,905,000.
		double latLength = Math.abs(minLat - maxLat) * 1.2;
		double lngLength = Math.abs(minLng - maxLng) * 1.2;
		mapView.getController().zoomToSpan((int) latLength, (int) lngLength);
		GeoPoint center = new GeoPoint((minLat + maxLat) / 2,
				(minLng + maxLng) / 2);
		mapView.getController().animateTo(center);
		// The branch bubble is hidden once a route is framed.
		if (dealBubble != null) {
			dealBubble.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示公交路线列表
	 * 
	 * @param result
	 */
	private void showPlans(MKTransitRouteResult result) {
		// Copies every plan of the result into the adapter's list in the result's order, so a list
		// position equals the plan index that onItemClick passes back to getPlan.
		plans.clear();
		for (int i = 0; i < result.getNumPlan(); i++) {
			plans.add(result.getPlan(i));
		}
		planAdapter.notifyDataSetChanged();
	}

	/**
	 * 使最小值是最小的 最大值是最大的
	 * 
	 * @param bounds
	 * @param geoPoint
	 */
	private static void expandBounds(int[] bounds, GeoPoint geoPoint) {
		// bounds holds min lat, max lat, min lng and max lng. A zero in slot 0 marks a fresh array
		// from new int[4]; it is replaced by MAX/MIN sentinels so the first point sets all four
		// values. Example: a first point (39,900,000, 116,400,000) gives [39,900,000, 39,900,000,
		// 116,400,000, 116,400,000].
		if (bounds[0] == 0) {// min lat
			bounds[0] = Integer.MAX_VALUE;
			bounds[1] = Integer.MIN_VALUE;
			bounds[2] = Integer.MAX_VALUE;
			bounds[3] = Integer.MIN_VALUE;
		}
		if (geoPoint.getLatitudeE6() < bounds[0]) {
			bounds[0] = geoPoint.getLatitudeE6();
		}
		if (geoPoint.getLatitudeE6() > bounds[1]) {
			bounds[1] = geoPoint.getLatitudeE6();
		}
		if (geoPoint.getLongitudeE6() < bounds[2]) {
			bounds[2] = geoPoint.getLongitudeE6();
		}
		if (geoPoint.getLongitudeE6() > bounds[3]) {
			bounds[3] = geoPoint.getLongitudeE6();
		}
	}

	/**
	 * Bounding box of the selected transit plan, built from each route's start, end and path
	 * points plus every point of each line. Returns null for a null result, and an all-zero array
	 * when selectedPlanIndex is out of range.
	 */
	private int[] computeBounds(MKTransitRouteResult result) {
		if (result == null) {
			return null;
		} else {
			int[] bounds = new int[4];
			if (selectedPlanIndex < 0
					|| selectedPlanIndex >= result.getNumPlan()) {
				return bounds;
			}
			MKTransitRoutePlan plan = result.getPlan(selectedPlanIndex);
			for (int i = 0; i < plan.getNumRoute(); i++) {
				MKRoute route = plan.getRoute(i);
				expandBounds(bounds, route.getStart());
				expandBounds(bounds, route.getEnd());
				ArrayList<ArrayList<GeoPoint>> paths = route.getArrayPoints();
				for (int pathIdx = 0; pathIdx < paths.size(); pathIdx++) {
					ArrayList<GeoPoint> points = paths.get(pathIdx);
					for (int idx = 0; idx < points.size(); idx++) {
						GeoPoint p = points.get(idx);
						expandBounds(bounds, p);
					}
				}
			}
			// Lines are kept apart from the routes in a transit plan, so their points are added in
			// this second pass.
			for (int i = 0; i < plan.getNumLines(); i++) {
				MKLine line = plan.getLine(i);
				ArrayList<GeoPoint> points = line.getPoints();
				for (int idx = 0; idx < points.size(); idx++) {
					GeoPoint p = points.get(idx);
					expandBounds(bounds, p);
				}
			}
			return bounds;
		}
	}

	@Override
	public void onClick(View v) {
		// Mirrors onBackPressed's panel order, but calls finish() directly when no panel is open.
		if (v == backButton) {
			if (stepPanel.getVisibility() == View.VISIBLE) {
				Animation slidAnim = AnimationUtils.loadAnimation(this,
						R.anim.slide_out);
				stepPanel.setVisibility(View.GONE);
				stepPanel.startAnimation(slidAnim);
			} else if (busPanel.getVisibility() == View.VISIBLE) {
				Animation slidAnim = AnimationUtils.loadAnimation(this,
						R.anim.slide_up_out);
				busPanel.setVisibility(View.GONE);
				busPanel.startAnimation(slidAnim);
			} else {
				finish();
			}
		} else if (v == changePlanButton) {
			// Hides only the step panel and leaves the plan panel as it is, so another plan can be
			// picked.
			MobclickAgent.onEvent(this, "navi_btn", "changeplan");
			Animation slidAnim = AnimationUtils.loadAnimation(this,
					R.anim.slide_out);
			stepPanel.setVisibility(View.GONE);
			stepPanel.startAnimation(slidAnim);
		} else if (v == showMapButton) {
			MobclickAgent.onEvent(this, "navi_btn", "showmap");
			// 显示地图
			Animation slidAnim = AnimationUtils.loadAnimation(this,
					R.anim.slide_up_out);
			busPanel.setVisibility(View.GONE);
			busPanel.startAnimation(slidAnim);
			// 全景模式
			int[] bounds = computeBounds(transitResult);
			// computeBounds returns null before any transit result arrives; in that case the map
			// keeps its current view.
			if (bounds != null) {
				zoomToBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
			}
		} else if (v == locateButton) {// 定位
			MobclickAgent.onEvent(this, "navi_btn", "location");
			GeoPoint myLocation = LocationUtil.getLastPoint();
			// Recentres only when a fix exists; otherwise the tap does nothing beyond the
			// analytics event.
			if (myLocation != null) {
				mapView.getController().animateTo(myLocation);
			}
		} else if (v == busButton) {
			MobclickAgent.onEvent(this, "navi_btn", "showbus");
			// Reopens the plan panel with the plans already stored; no new search is made.
			busPanel.setVisibility(View.VISIBLE);
			busPanel.startAnimation(slideInAnimation);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_branchnav);
		// 获取分店和deal
		Intent intent = getIntent();
		deal = (Deal2) intent.getSerializableExtra("deal");

		business = (Business) intent.getSerializableExtra("business");
		// 获取当前位置信息
		locator = DistanceUtil.getInstance(getApplication());
		appState = new LocationUtil(this);

		// Nothing can be drawn without both extras, so the screen closes; the return keeps the
		// rest of setup from running with null fields.
		if (business == null || deal == null) {
			ToastHelper.getInstance().show(this, "加载分店信息出错，请稍后重试");
			finish();
			return;
		}
		// The map manager comes from the shared DistanceUtil instance; onPause releases it and
		// onResume acquires it again.
		mapManager = locator.acquireMapManager();
		super.initMapActivity(mapManager);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在获取路线...");

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.getController().setZoom(15);
		GeoPoint centerPoint = new GeoPoint(business.latitudeE6,
				business.longitudeE6);
		mapView.getController().setCenter(centerPoint);
		// Anchors the deal bubble by its bottom centre at the branch's point, so the bubble sits
		// above that spot.
		MapView.LayoutParams layoutParam = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, centerPoint,
				MapView.LayoutParams.BOTTOM_CENTER);

		// 标题
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(business.name);
		// 切换路线Segment
		modeSegment = (SegmentView) findViewById(R.id.modes);

		changePlanButton = findViewById(R.id.change);
		changePlanButton.setOnClickListener(this);
		showMapButton = findViewById(R.id.showmap);
		showMapButton.setOnClickListener(this);

		// 返回
		backButton = (TextView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		subtitleView = (TextView) findViewById(R.id.subtitle);
		subtitleView.setVisibility(View.GONE);

		// 定位按钮
		locateButton = findViewById(R.id.location);
		locateButton.setOnClickListener(this);
		busButton = findViewById(R.id.bus);
		busButton.setOnClickListener(this);
		busPanel = findViewById(R.id.navipanel);
		stepPanel = findViewById(R.id.steppanel);
		stepList = (ListView) findViewById(R.id.steplist);
		stepAdapter = new StepAdapter(this, steps);// 路线适配器
		stepList.setAdapter(stepAdapter);
		planList = (ListView) findViewById(R.id.planlist);
		planAdapter = new PlanAdapter(this, plans);// 路线计划适配器
		planList.setAdapter(planAdapter);
		planList.setOnItemClickListener(this);
		// 动画
		slideInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_in);

		// 添加分店标注
		if (deal != null) {
			dealBubble = getLayoutInflater().inflate(
					R.layout.fragment_branch_map_popup, null);
			TextView dealTitle = (TextView) dealBubble
					.findViewById(R.id.dealtitle);
			dealTitle.setText(deal.title);
			dealTitle.setCompoundDrawablesWithIntrinsicBounds(
					PriceFormat.getTypeIcon(deal.type), 0, 0, 0);
			mapView.addView(dealBubble, layoutParam);
		}

		// 我的位置覆盖物
		locationOverlay = new MyLocationOverlay(this, mapView);

		// This activity is the search listener, so each search result is delivered to the
		// onGet...Result methods below.
		search = new MKSearch();
		search.init(mapManager, this);

		// Called last because it uses the search client, location overlay, progress dialog and
		// mode segment set up above.
		startNavigation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onGetAddrResult(MKAddrInfo res, int error) {

	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {

	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		// A non-zero error or a null result shows a toast and closes the dialog without touching
		// the overlays. On success only the first route of the first plan is drawn.
		if (error == 0 && res != null) {
			// 路线显示
			RouteOverlay routeOverlay = new RouteOverlay(this, mapView);
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			// Clearing first drops any earlier route and puts the route overlay at index 0, which
			// onItemClick relies on; the location overlay is added after it.
			mapView.getOverlays().clear();
			mapView.getOverlays().add(routeOverlay);
			mapView.getOverlays().add(locationOverlay);
			mapView.postInvalidate();

			// 全景显示
			int[] bounds = computeBounds(res);
			if (bounds != null) {
				zoomToBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
			}
		} else {
			ToastHelper.getInstance().show(this, "抱歉，未找到结果");
			progressDialog.dismiss();
		}
	}

	/**
	 * Bounding box of the first driving plan, built from each route's start, end and path points;
	 * with no plans the array stays all zero.
	 */
	private int[] computeBounds(MKDrivingRouteResult res) {
		if (res == null) {
			return null;
		} else {
			int[] bounds = new int[4];
			MKRoutePlan plan = null;
			if (res.getNumPlan() > 0) {
				plan = res.getPlan(0);
				for (int i = 0; i < plan.getNumRoutes(); i++) {
					MKRoute route = plan.getRoute(i);
					expandBounds(bounds, route.getStart());
					expandBounds(bounds, route.getEnd());
					ArrayList<ArrayList<GeoPoint>> paths = route
							.getArrayPoints();
					for (int pathIdx = 0; pathIdx < paths.size(); pathIdx++) {
						ArrayList<GeoPoint> points = paths.get(pathIdx);
						for (int idx = 0; idx < points.size(); idx++) {
							GeoPoint p = points.get(idx);
							expandBounds(bounds, p);
						}
					}
				}
			}
			return bounds;
		}
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int iError) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {
	}

	@Override
	public void onGetRGCShareUrlResult(String url, int error) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		Log.d("RoutePlan", "the res is " + res + "__" + error);
		// On success the result is kept for later plan taps, the plan panel slides in, and plan 0
		// is drawn and framed.
		if (error == 0 && res != null) {
			transitResult = res;
			showPlans(res);
			busPanel.setVisibility(View.VISIBLE);
			busPanel.startAnimation(slideInAnimation);

			// 路线显示
			TransitOverlay routeOverlay = new TransitOverlay(this, mapView);
			routeOverlay.setData(res.getPlan(0));
			// Reset so computeBounds frames the plan just drawn, not an index left over from an
			// earlier result.
			selectedPlanIndex = 0;// 默认为0
			mapView.getOverlays().clear();
			mapView.getOverlays().add(routeOverlay);
			mapView.getOverlays().add(locationOverlay);
			mapView.postInvalidate();

			// 全景显示
			int[] bounds = computeBounds(res);
			if (bounds != null) {
				zoomToBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
			}
		} else {
			ToastHelper.getInstance().show(this, "抱歉，未找到结果");
			progressDialog.dismiss();
		}
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		// Handled the same way as driving: the first route of the first plan is drawn, and a
		// failure shows a toast and closes the dialog.
		if (error == 0 && res != null) {
			// 路线显示
			RouteOverlay routeOverlay = new RouteOverlay(this, mapView);
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			mapView.getOverlays().clear();
			mapView.getOverlays().add(routeOverlay);
			mapView.getOverlays().add(locationOverlay);
			mapView.postInvalidate();

			// 全景显示
			int[] bounds = computeBounds(res);
			if (bounds != null) {
				zoomToBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
			}
		} else {
			ToastHelper.getInstance().show(this, "抱歉，未找到结果");
			progressDialog.dismiss();
		}
	}

	/**
	 * Same walk as the driving version, over the first walking plan; with no plans the array stays
	 * all zero.
	 */
	private int[] computeBounds(MKWalkingRouteResult res) {
		if (res == null) {
			return null;
		} else {
			int[] bounds = new int[4];
			MKRoutePlan plan = null;
			if (res.getNumPlan() > 0) {
				plan = res.getPlan(0);
				for (int i = 0; i < plan.getNumRoutes(); i++) {
					MKRoute route = plan.getRoute(i);
					expandBounds(bounds, route.getStart());
					expandBounds(bounds, route.getEnd());
					ArrayList<ArrayList<GeoPoint>> paths = route
							.getArrayPoints();
					for (int pathIdx = 0; pathIdx < paths.size(); pathIdx++) {
						ArrayList<GeoPoint> points = paths.get(pathIdx);
						for (int idx = 0; idx < points.size(); idx++) {
							GeoPoint p = points.get(idx);
							expandBounds(bounds, p);
						}
					}
				}
			}
			return bounds;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Animation slidAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_right);

		// Rejects taps made before any transit result exists or past its plan count.
		if (transitResult == null || position >= transitResult.getNumPlan()) {
			ToastHelper.getInstance().show(this, "路线加载失败，请稍后重试");
			return;
		}

		selectedPlanIndex = position;
		steps.clear();
		// Local alias to the field cleared just above, so the steps built below replace the
		// previous plan's steps.
		List<RouteStep> steps = this.steps;
		// Add step
		MKTransitRoutePlan plan = transitResult.getPlan(position);
		List<RouteStep> routeSteps = buildRouteStep(plan);
		steps.addAll(routeSteps);
		stepAdapter.notifyDataSetChanged();

		// 更新OverayLayer
		Overlay routeOverlay = mapView.getOverlays().get(0);
		// Index 0 holds the route overlay because the result handlers clear the list and add it
		// first; the type check skips the update when that slot holds a driving or walking
		// RouteOverlay.
		if (routeOverlay instanceof TransitOverlay) {
			((TransitOverlay) routeOverlay).setData(transitResult
					.getPlan(position));
			mapView.postInvalidate();
		}

		stepPanel.setVisibility(View.VISIBLE);
		stepPanel.startAnimation(slidAnim);

		// Marks the tapped plan as the selected row in the plan list.
		planAdapter.setSelectedPosition(position);
	}

	/**
	 * Turns a transit plan into step-list rows: a start row of type 3, then for each line a walk
	 * row (type 2) from route i and a ride row typed by the line, then a final walk from the last
	 * route and an end row (type 4) with the branch name. Example: 2 lines and 3 routes give 7
	 * rows. The row text carries inline HTML bold and colour tags.
	 */
	private List<RouteStep> buildRouteStep(MKTransitRoutePlan plan) {
		List<RouteStep> steps = new ArrayList<RouteStep>();
		MKLine line;
		MKRoute route;
		// Counts lines, not routes; route i is the walk leading to line i.
		int numRoute = plan.getNumLines();

		// 加上当前位置信息
		RouteStep step = new RouteStep();
		step.text = "我的位置";
		step.type = 3;
		steps.add(step);

		for (int i = 0; i < numRoute; i++) {
			step = new RouteStep();
			route = plan.getRoute(i);
			line = plan.getLine(i);
			step.text = "步行<b><font color='#000000'>" + route.getDistance()
					+ "米</font></b>到<b><font color='#000000'>"
					+ line.getGetOnStop().name + "</font></b>";
			step.type = 2;
			steps.add(step);
			step = new RouteStep();
			step.text = "乘坐<b><font color='#000000'>"
					+ line.getTitle()
					+ "</font></b>到<b><font color='#000000'>"
					+ line.getGetOffStop().name + "</font></b>下车";
			step.type = line.getType();
			steps.add(step);
		}
		// The last route is the walk from the final stop to the destination.
		route = plan.getRoute(plan.getNumRoute() - 1);
		step = new RouteStep();
		step.text = "步行<b><font color='#000000'>" + route.getDistance()
				+ "米</font></b>到达终点";
		step.type = 2;
		steps.add(step);

		// 最后终点信息
		step = new RouteStep();
		step.text = business.name;
		step.type = 4;
		steps.add(step);
		return steps;
	}

	@Override
	public void onPause() {
		super.onPause();
		// While the screen is hidden, location display stops and the map manager is released;
		// onResume acquires it again.
		locationOverlay.disableMyLocation();
		locator.releaseMapManager();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Locating is restarted here and stopped again in onStop.
		appState.startLocating();
		locator.acquireMapManager();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		appState.stopLocating();
	}

}
