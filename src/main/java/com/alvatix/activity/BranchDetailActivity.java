/*
 * Shows one merchant branch: a map centered on its coordinates with a bubble for the deal, its
 * name, address and phone, a photo gallery, day tabs with schedules, its deal items and up to four
 * nearby deals, plus route results drawn on the map. onCreate reads the deal and business from the
 * intent and builds the map. It then fills branch info from the local database or from a network
 * loader, whose callback receives this activity. The static helpers take the activity as a
 * parameter and write its package-visible fields, such as branchDetail and the containers, so
 * later helpers depend on earlier ones having run. Route searches answer through the
 * MKSearchListener methods, which replace the map overlays, grow a bounding box point by point
 * with expandBounds and zoom the map to it. onResume and onPause start and stop locating and the
 * shared map manager.
 */
package com.alvatix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLine;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKRoutePlan;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alvatix.R;
import com.alvatix.adapter.PlanAdapter;
import com.alvatix.base.ImageCallback;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.BranchInfo;
import com.alvatix.entity.BusLine;
import com.alvatix.entity.Business;
import com.alvatix.entity.Deal;
import com.alvatix.entity.RouteStep;
import com.alvatix.image.ImageOptions;
import com.alvatix.loader.DealDetailLoader;
import com.alvatix.loader.DealLoadCallback;
import com.alvatix.loader.DealLoader;
import com.alvatix.manager.ActivityCollector;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.display.ScreenMetrics;
import com.alvatix.thirdparty.LoadTask;
import com.alvatix.util.DistanceUtil;
import com.alvatix.util.LocationUtil;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own click listener, Baidu map search listener and image callback; the search
 * listener role is registered by mapSearch.init at the end of onCreate.
 */
public class BranchDetailActivity
        extends BaseMapEffectActivity
        implements View.OnClickListener, MKSearchListener, ImageCallback {
    // views
    View branchesContainer;
    TextView loadingText;
    View telecineBadgeView;
    TextView hintText;
    Gallery photoGallery;
    TextView photoTitleText;
    TextView photoCountText;
    ImageView photoPrevButton;
    ImageView photoNextButton;
    /**
     * Pixel gap between gallery photos, set to 12 in setupPhotoGallery before it is applied to the
     * Gallery.
     */
    int galleryItemSpacing;
    ViewGroup dealPlansContainer;
    ViewGroup busLinesContainer;
    ViewGroup nearbyDealsContainer;
    /**
     * Reset to the first tab each time setupDayTabs rebuilds the day tabs.
     */
    int selectedDayIndex;
    /**
     * Read from the "telecines" intent extra, false when the extra is absent.
     */
    boolean telecines;
    /**
     * Set to 2 in onCreate.
     */
    int mapTimeoutState;
    Handler uiHandler;
    ImageView naviDirectionIcon;
    /**
     * Map height from the layout, recorded once in onCreate before anything resizes the map.
     */
    int mapDefaultHeight;
    /**
     * Layout height of the button bar, recorded in onCreate next to the map height.
     */
    int headerDefaultHeight;
    TextView nameTextView;
    TextView addressTextView;
    /**
     * Obtained from the DistanceUtil helper and passed to both initMapActivity and the MKSearch,
     * so all map work shares one manager.
     */
    protected BMapManager mapManager;// 地图管理
    MapView mapView;
    private View routeInfoView;
    private TextView backButton;
    private Button routeButton;// 路线按钮
    private Deal deal;
    private Business branch;
    /**
     * Loaded branch details; stays null until a cache hit or the loader fills it, and
     * showNearbyDeals and showDealItems skip their sections while it is null.
     */
    BranchInfo branchDetail;
    ScrollView scrollView;
    private View transitPlanView;
    private View phoneView;
    private View routeView;
    /**
     * Adapter for transitPlans; showTransitPlans notifies it after refilling the list.
     */
    private PlanAdapter transitPlanAdapter;
    /**
     * Created in onCreate; every route result dismisses it, either on the error path or through
     * zoomToBounds, and onDestroy dismisses it again.
     */
    ProgressDialog progressDialog;
    /**
     * Last known location taken from LocationUtil when the screen is created.
     */
    private GeoPoint originPoint;
    private MyLocationOverlay locationOverlay;
    private MKSearch mapSearch;
    private DistanceUtil mapManagerHelper;
    private MKTransitRouteResult transitResult;
    private Animation slideInAnimation;
    private LocationUtil mapLifecycleHelper;
    /**
     * Reused buffer for getLocationOnScreen so no array is allocated on each touch event.
     */
    private int[] mapLocation = new int[2];
    /**
     * Final list, cleared and refilled in place by showTransitPlans, so the field always refers to
     * the same list object.
     */
    private final ArrayList<MKTransitRoutePlan> transitPlans = new ArrayList<MKTransitRoutePlan>();
    private final ArrayList<RouteStep> busLines = new ArrayList<RouteStep>();
    /**
     * Index of the transit plan whose bounds computeTransitBounds measures; reset to 0 on each new
     * transit result.
     */
    private int selectedPlanIndex = 0;
    /**
     * 0 means not yet measured; onDrawableLoaded sets it from the first drawable and reuses it for
     * every later one.
     */
    private int cachedImageHeight = 0;
    /**
     * Passed to every ImageLoader call for nearby-deal images.
     */
    ImageLoadingListener imageLoadingListener = new DealListCallback();
    /**
     * Reused screen-position buffer for the gallery, like mapLocation.
     */
    private int[] photoGalleryLocation = new int[2];
    int viewState = 0;

    /**
     * 显示本商家附近团购，最多显示四项
     */
    static void showNearbyDeals(BranchDetailActivity activity) {
        // Skips the whole section when details are not loaded or the list is empty, so the stub is
        // never inflated for nothing.
        if (activity.branchDetail != null && activity.branchDetail.nearbyDeals != null
                && activity.branchDetail.nearbyDeals.size() > 0) {
            // Inflating the stub adds the nearby section to the layout only once there is data for
            // it.
            View nearbyView = ((ViewStub) activity.findViewById(R.id.branch_nearby_stub)).inflate();
            ((TextView) nearbyView.findViewById(R.id.nearby_title)).setText("本商家附近团购");
            // The layout has only four slots; for a list of 6 deals, slots 1–4 are filled and the
            // loop returns at i = 4.
            int size = activity.branchDetail.nearbyDeals.size();
            for (int i = 0; i < size; i++) {
                View item;
                switch (i) {
                    case 0:
                        item = nearbyView.findViewById(R.id.nearby_item_1);
                        break;
                    case 1:
                        item = nearbyView.findViewById(R.id.nearby_item_2);
                        break;
                    case 2:
                        item = nearbyView.findViewById(R.id.nearby_item_3);
                        break;
                    case 3:
                        item = nearbyView.findViewById(R.id.nearby_item_4);
                        break;
                    default:
                        return;
                }
                // Each slot that receives a deal is made visible; unused slots keep the visibility
                // the layout gives them.
                item.setVisibility(View.VISIBLE);
                long dealId = activity.branchDetail.nearbyDeals.get(i).id;
                // The listener captures this deal's id, so each slot opens its own deal.
                item.setOnClickListener(new NearbyDealClickListener(activity, dealId));
                ((TextView) item.findViewById(R.id.nearby_item_title)).setText(activity.branchDetail.nearbyDeals.get(i).title);
                ((TextView) item.findViewById(R.id.nearby_item_price))
                        .setText("￥" + PriceFormat.formatPrice(activity.branchDetail.nearbyDeals.get(i).price));
                ((TextView) item.findViewById(R.id.nearby_item_brief)).setText(activity.branchDetail.nearbyDeals.get(i).brief);
                ImageView image = (ImageView) item.findViewById(R.id.nearby_item_image);
                // The image loads asynchronously through the shared ImageLoader singleton, using
                // the common display options.
                ImageLoader.getInstance().displayImage(activity.branchDetail.nearbyDeals.get(i).imageUrl, image,
                        ImageOptions.getDisplayOptions(), activity.imageLoadingListener);
            }
        }
    }

    /**
     * Width left for an image once the horizontal padding of the image and its parent is removed;
     * for example, a 720 px screen with parent padding 10+10 and image padding 5+5 gives 690.
     */
    private int getAvailableImageWidth(ImageView image) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        View gallery = (View) image.getParent();
        Log.d("Navi", "dm with" + metrics.widthPixels);
        return metrics.widthPixels - gallery.getPaddingLeft() - gallery.getPaddingRight() - image.getPaddingLeft()
                - image.getPaddingRight();
    }

    /**
     * Returns null when either argument is missing, so callers must check before starting it;
     * onCreate reads deal and business back under the same extra keys.
     */
    public static Intent createIntent(Deal deal, Business branch) {
        if (deal == null || branch == null) return null;
        Intent intent = new Intent("com.niux.activity.BranchDetailActivity");
        intent.putExtra("deal", deal);
        intent.putExtra("business", branch);
        intent.putExtra("naviDirection", false);
        return intent;
    }

    /**
     * Turns a date string into a Chinese weekday label; returns null when PriceFormat cannot parse
     * the date or the weekday is outside the Calendar range.
     */
    private static String getWeekdayLabel(String date) {
        Date d = PriceFormat.parseDate(date);
        if (d != null) {
            int day = PriceFormat.getWeekDay(d);
            switch (day) {
                case Calendar.SUNDAY:
                    return "周日";
                case Calendar.MONDAY:
                    return "周一";
                case Calendar.TUESDAY:
                    return "周二";
                case Calendar.WEDNESDAY:
                    return "周三";
                case Calendar.THURSDAY:
                    return "周四";
                case Calendar.FRIDAY:
                    return "周五";
                case Calendar.SATURDAY:
                    return "周六";
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Every successful route result ends here, so the progress dialog is dismissed first.
     */
    private void zoomToBounds(int minLatitude, int maxLatitude, int minLongitude, int maxLongitude) {
        progressDialog.dismiss();
        // Each span is widened by a factor of 1.2 so the route does not touch the map edges; a
        // latitude range of 39,900,000 to 39,950,000 gives 50,000, zoomed as 60,000.
        double latSpan = Math.abs(minLatitude - maxLatitude) * 1.2;
        double lngSpan = Math.abs(minLongitude - maxLongitude) * 1.2;
        mapView.getController().zoomToSpan((int) latSpan, (int) lngSpan);
        // The center is the midpoint of the box in the same E6 units.
        GeoPoint center = new GeoPoint((minLatitude + maxLatitude) / 2, (minLongitude + maxLongitude) / 2);
        mapView.getController().animateTo(center);
        // The deal bubble is hidden so it does not cover the route.
        if (routeInfoView != null) routeInfoView.setVisibility(View.GONE);
    }

    private void showTransitPlans(MKTransitRouteResult result) {
        // Copies every plan out of the search result before the adapter is told the data changed.
        transitPlans.clear();
        for (int i = 0; i < result.getNumPlan(); ++i) {
            transitPlans.add(result.getPlan(i));
        }
        transitPlanAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the gallery views and also the plan and bus-line containers, which setupDayTabs and
     * showBusLines use afterwards, so this must run before them.
     */
    static void setupPhotoGallery(BranchDetailActivity activity, ArrayList list) {
        activity.photoGallery = (Gallery) activity.findViewById(R.id.branch_photo_gallery);
        activity.photoTitleText = (TextView) activity.findViewById(R.id.branch_photo_title);
        activity.photoCountText = (TextView) activity.findViewById(R.id.branch_photo_count);
        activity.dealPlansContainer = (ViewGroup) activity.findViewById(R.id.branch_deal_plans);
        activity.busLinesContainer = (ViewGroup) activity.findViewById(R.id.branch_bus_lines);
        PhotoGalleryAdapter galleryAdapter = new PhotoGalleryAdapter(activity, list);
        activity.photoGallery.setAdapter(galleryAdapter);
        activity.galleryItemSpacing = 12;
        activity.photoGallery.setSpacing(activity.galleryItemSpacing);
        activity.photoGallery.setOnItemSelectedListener(new PhotoSelectedListener(activity, list));
        activity.photoPrevButton = (ImageView) activity.findViewById(R.id.branch_photo_prev);
        activity.photoPrevButton.setOnClickListener(new PhotoPrevClickListener(activity));
        activity.photoNextButton = (ImageView) activity.findViewById(R.id.branch_photo_next);
        activity.photoNextButton.setOnClickListener(new PhotoNextClickListener(activity));
    }

    /**
     * 按日期生成“今天/明天/后天”选项卡，默认选中第一项
     */
    static void setupDayTabs(BranchDetailActivity activity, Map map) {
        // Rebuilds the tab row from scratch and selects the first day.
        activity.dealPlansContainer.removeAllViews();
        activity.selectedDayIndex = 0;
        Set days = map.keySet();
        int widthSpace = (int) (ScreenMetrics.density * 20.0);
        int widthSpare = (int) (ScreenMetrics.density * 20.0);
        // Three tabs share the screen minus two 20 dp margins; at density 2 on a 720 px screen
        // that is (720 − 40 − 40) / 3 = 213 px each.
        int tabWidth = (ScreenMetrics.screenWidth - widthSpace - widthSpare) / 3;
        int index = 0;
        // Keys are cast to strings, so the map must be keyed by date strings that PriceFormat can
        // parse.
        for (String day : (Set<String>) days) {
            TextView tab = new TextView(activity);
            tab.setGravity(Gravity.CENTER);
            tab.setWidth(tabWidth);
            tab.setHeight((int) (32.0 * ScreenMetrics.density));
            tab.setTextColor(activity.getResources().getColorStateList(2130837661));
            tab.setBackgroundResource(2130837582);
            // The day key is stored as the tag so each tab carries its own date.
            tab.setTag(day);
            tab.setSelected(false);
            tab.setOnClickListener(new DayTabClickListener(activity, map));
            // The first tab is selected and its schedule is drawn at once from the first value the
            // map yields; only the first three tabs get a label.
            if (index == 0) {
                activity.showBusLines((ArrayList) map.values().iterator().next());
                tab.setText("今天(" + getWeekdayLabel(day) + ")");
                tab.setSelected(true);
            } else if (index == 1) {
                tab.setText("明天(" + getWeekdayLabel(day) + ")");
            } else if (index == 2) {
                tab.setText("后天(" + getWeekdayLabel(day) + ")");
            }
            index++;
            activity.dealPlansContainer.addView(tab);
        }
    }

    /**
     * Draws one card per line into busLinesContainer, replacing whatever was there before.
     */
    private void showBusLines(ArrayList<BusLine> lines) {
        busLinesContainer.removeAllViews();
        final int widthSpace = (int) (20.0 * ScreenMetrics.density);
        final int widthSpare = (int) (20.0 * ScreenMetrics.density);
        final int lineCount = 5;
        // Five station cells share the width left after two 20 dp margins and 4 px; at density 2
        // on a 720 px screen that is (720 − 40 − 40 − 4) / 5 = 127 px per cell.
        int itemWidth = (ScreenMetrics.screenWidth - widthSpace - widthSpare - 4) / lineCount;
        // An empty list shows a single centered "no schedule" message instead of cards.
        if (lines.isEmpty()) {
            TextView noLines = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = (int) (15.0 * ScreenMetrics.density);
            noLines.setText("暂无排片");
            noLines.setGravity(Gravity.CENTER);
            busLinesContainer.addView(noLines, lp);
        } else {
            for (BusLine line : lines) {
                View bus = getLayoutInflater().inflate(R.layout.activity_single_route_bus_item, busLinesContainer,
                        false);
                TextView lineName = (TextView) bus.findViewById(R.id.station_bus_line_name);
                // The names are split on "|" and rebuilt with spaces, and the trailing bar is
                // dropped: "A|B" becomes " A | B |" and then " A | B ".
                String[] names = line.lineNames.split("\\|");
                StringBuffer spaceDelimitedName = new StringBuffer();
                for (String name:names){
                    spaceDelimitedName.append(" ").append(name).append(" |");
                }
                spaceDelimitedName.deleteCharAt(spaceDelimitedName.length()-1);
                lineName.setText(spaceDelimitedName);
                ((TextView) bus.findViewById(R.id.station_minutes)).setText(line.minutes + "分钟");
                ViewGroup container = (ViewGroup) bus.findViewById(R.id.station_bus_stations);
                String[] stations = line.stationNames.split("\\|");
                // Stations fill full rows of five, and the remainder goes into one last row; with
                // 12 stations there are 2 full rows (indices 0–9) and 2 spare stations (10 and
                // 11).
                int rowCount = stations.length / lineCount;
                int stationCount = lineCount;
                int sparedStationCount = stations.length % stationCount;
                // Tracks the last station index drawn, so the spare row continues from it; after
                // two full rows it is 9, and the spare row reads 10 and 11.
                int stationDrawIndex = -1;
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(itemWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                itemLayoutParams.gravity = Gravity.CENTER;
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dividerParams.setMargins(0, (int) (3.0 * ScreenMetrics.density), 0,
                        (int) (3.0 * ScreenMetrics.density));
                for (int row = 0; row < rowCount; ++row) {
                    LinearLayout stationRow = new LinearLayout(this);
                    stationRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            (int) (32.0 * ScreenMetrics.density)));
                    for (int col = 0; col < stationCount; ++col) {
                        TextView v = new TextView(this);
                        v.setTextColor(getResources().getColor(R.color.dark));
                        v.setText(stations[row * stationCount + col]);
                        v.setGravity(Gravity.CENTER);
                        stationDrawIndex++;
                        stationRow.addView(v, itemLayoutParams);
                        View divider = new View(this);
                        divider.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.FILL_PARENT));
                        divider.setBackgroundColor(getResources().getColor(R.color.gray));
                        // A divider goes between cells but not after the last one in a row.
                        if (col < stationCount - 1) {
                            stationRow.addView(divider, dividerParams);
                        }
                    }
                    container.addView(stationRow);
                }
                // The partial row is drawn only when the station count is not a multiple of five.
                if (sparedStationCount > 0) {
                    LinearLayout lastRow = new LinearLayout(this);
                    lastRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            (int) (32.0 * ScreenMetrics.density)));
                    for (int col = 0; col < sparedStationCount; ++col) {
                        TextView v = new TextView(this);
                        v.setText(stations[stationDrawIndex + col + 1]);
                        v.setTextColor(getResources().getColor(R.color.dark));
                        v.setGravity(Gravity.CENTER);
                        lastRow.addView(v, itemLayoutParams);
                        View divider = new View(this);
                        divider.setBackgroundColor(getResources().getColor(R.color.gray));
                        if (col < sparedStationCount - 1) {
                            lastRow.addView(divider, dividerParams);
                        }
                    }
                    container.addView(lastRow);
                }
                // The first cell of the first row is shown in bright blue to mark the line's first
                // station.
                TextView firstStation = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
                firstStation.setTextColor(getResources().getColor(R.color.bright_blue));
                busLinesContainer.addView(bus);
            }
        }
    }

    /**
     * 用一个点扩展边界，bounds依次为最小纬度、最大纬度、最小经度、最大经度
     */
    private static void expandBounds(int[] bounds, GeoPoint point) {
        // A zero in the first slot marks a fresh new int[4]; all four slots are then set to the
        // extremes so the first point sets every bound.
        if (bounds[0] == 0) {
            bounds[0] = Integer.MAX_VALUE;
            bounds[1] = Integer.MIN_VALUE;
            bounds[2] = Integer.MAX_VALUE;
            bounds[3] = Integer.MIN_VALUE;
        }
        // Keeps the minimum and maximum of latitude and longitude; the points (39,900,000,
        // 116,300,000) and (39,950,000, 116,400,000) give [39900000, 39950000, 116300000,
        // 116400000].
        if (point.getLatitudeE6() < bounds[0]) {
            bounds[0] = point.getLatitudeE6();
        }
        if (point.getLatitudeE6() > bounds[1]) {
            bounds[1] = point.getLatitudeE6();
        }
        if (point.getLongitudeE6() < bounds[2]) {
            bounds[2] = point.getLongitudeE6();
        }
        if (point.getLongitudeE6() > bounds[3]) {
            bounds[3] = point.getLongitudeE6();
        }
    }

    /**
     * Package-visible static entry that forwards to the private showBusLines.
     */
    static void updateBusLines(BranchDetailActivity activity, ArrayList list) {
        activity.showBusLines(list);
    }

    /**
     * Returns null for a null result; otherwise it returns the box around the selected plan's
     * route start and end points, polylines and transit line points.
     */
    private int[] computeTransitBounds(MKTransitRouteResult result) {
        final int[] bounds;
        if (result == null) {
            bounds = null;
        } else {
            bounds = new int[4];
            // An out-of-range index leaves the array at all zeros.
            if (selectedPlanIndex >= 0 && selectedPlanIndex < result.getNumPlan()) {
                final MKTransitRoutePlan plan = result.getPlan(selectedPlanIndex);

                for (int ir = 0; ir < plan.getNumRoute(); ++ir) {
                    final MKRoute route = plan.getRoute(ir);
                    expandBounds(bounds, route.getStart());
                    expandBounds(bounds, route.getEnd());
                    ArrayList<ArrayList<GeoPoint>> allRoutePoints = route.getArrayPoints();
                    for (int j = 0; j < allRoutePoints.size(); j++) {
                        ArrayList<GeoPoint> points = allRoutePoints.get(j);
                        for (int i = 0; i < points.size(); i++) {
                            expandBounds(bounds, points.get(i));
                        }
                    }
                }

                for (int il = 0; il < plan.getNumLines(); ++il) {
                    MKLine line = plan.getLine(il);
                    ArrayList<GeoPoint> lineRoutes = line.getPoints();
                    for (int i = 0; i < lineRoutes.size(); i++) {
                        expandBounds(bounds, lineRoutes.get(i));
                    }
                }
            }
        }
        return bounds;
    }

    /**
     * 显示商家的团购项目列表
     */
    static void showDealItems(BranchDetailActivity activity) {
        // Builds the deal-item list only when details are loaded and the list is not empty.
        if (activity.branchDetail != null && activity.branchDetail.dealItems != null
                && activity.branchDetail.dealItems.size() > 0) {
            int size = activity.branchDetail.dealItems.size();
            ((ViewStub) activity.findViewById(R.id.branch_items_stub)).inflate();
            ((TextView) activity.findViewById(R.id.branch_items_title)).setText(activity.branchDetail.itemsTitle);
            ViewGroup group = (ViewGroup) activity.findViewById(R.id.branch_items_group);
            for (int i = 0; i < size; i++) {
                long dealId = activity.branchDetail.dealItems.get(i).id;
                // Each row is inflated without a parent and then appended to the group.
                View itemView = View.inflate(activity, R.layout.branch_deal_item, null);
                View clickArea = itemView.findViewById(R.id.branch_item_click);
                ((TextView) itemView.findViewById(R.id.branch_item_name)).setText(activity.branchDetail.dealItems.get(i).title);
                ((TextView) itemView.findViewById(R.id.branch_item_price))
                        .setText("￥" + activity.branchDetail.dealItems.get(i).price);
                clickArea.setOnClickListener(new DealItemClickListener(activity, dealId));
                group.addView(itemView);
                // Dividers go only between rows; 3 items give item, divider, item, divider, item.
                if (i < size - 1) {
                    View divider = new View(activity);
                    divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
                    divider.setBackgroundColor(activity.getResources().getColor(R.color.gray));
                    group.addView(divider);
                }
            }
        }
    }

    /**
     * 更新箭头方向
     * @param visibilty
     */
    public final void updateNaviIcon(int visibilty) {
        // 0 shows the down arrow and 1 the up arrow; any other value leaves the icon unchanged,
        // and nothing happens before onCreate has found the icon.
        if (naviDirectionIcon != null) {
            switch (visibilty) {
                case 0: {
                    naviDirectionIcon.setImageResource(R.drawable.naivi_icon_down);
                    break;
                }
                case 1: {
                    naviDirectionIcon.setImageResource(R.drawable.naivi_icon_up);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public final void onBitmapLoaded(ImageView image, Bitmap bitmap) {
        // Scales the image height to the available width while keeping the bitmap's aspect ratio;
        // width 690 and a 400×300 bitmap give 690 × 300 / 400 = 517 px, plus vertical padding.
        if (image != null && bitmap != null) {
            image.setImageBitmap(bitmap);
            int width = getAvailableImageWidth(image);
            int height = width * bitmap.getHeight() / bitmap.getWidth();
            ViewGroup.LayoutParams ps = image.getLayoutParams();
            ps.height = height + image.getPaddingTop() + image.getPaddingBottom();
            image.setLayoutParams(ps);
        }
    }

    @Override
    public final void onDrawableLoaded(ImageView image, Drawable drawable) {
        // The height is measured once from the first drawable, so all later images get the same
        // height whatever their own ratio.
        if (cachedImageHeight == 0) {
            int width = getAvailableImageWidth(image);
            cachedImageHeight = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()
                    + image.getPaddingTop() + image.getPaddingBottom();
        }
        image.setImageDrawable(drawable);
        ViewGroup.LayoutParams ps = image.getLayoutParams();
        ps.height = cachedImageHeight;
        image.setLayoutParams(ps);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Compares the raw screen Y of the touch with the map's vertical extent; a touch exactly
        // on an edge counts as outside.
        int touchY = (int) event.getRawY();
        boolean inMapView = false;
        if (mapView != null) {
            mapView.getLocationOnScreen(mapLocation);
            if (touchY <= mapLocation[1] || touchY >= mapLocation[1] + mapView.getHeight()) {
                inMapView = false;
            } else {
                inMapView = true;
            }
        }
        boolean inGalleryView = false;
        // The gallery is checked only when the touch is not already inside the map.
        if (!inMapView && photoGallery != null) {
            photoGallery.getLocationOnScreen(photoGalleryLocation);
            if (touchY <= photoGalleryLocation[1] || touchY >= photoGalleryLocation[1] + photoGallery.getHeight()) {
                inGalleryView = false;
            } else {
                inGalleryView = true;
            }
        }
        // The gesture detector sees only touches outside the map and gallery, so drags there are
        // not taken as screen gestures; every event still reaches super.
        if (!inMapView && !inGalleryView) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The route button and the map's route view both open navigation with the loaded details
        // and the branch; each click also records an analytics event.
        if (v == backButton) {
            finishWithSlide();
        } else if (v == routeButton || v == routeView) { // 路线
            MobclickAgent.onEvent(this, "merchant_click", "mc_route");
            Intent routeIntent = BranchNavigationActivity.createIntent(branchDetail, branch);
            startActivity(routeIntent);
        } else if (v == phoneView) {
            MobclickAgent.onEvent(this, "merchant_click", "mc_phone");
            // The tag holds branch.phone, set in onCreate.
            String phoneNumber = (String) v.getTag();
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastHelper.getInstance().show(this, "电话详情见网站");
            } else {
                MobclickAgent.onEvent(this, "branches_phone");
                // 有多个电话的情况
                if (phoneNumber.contains("|")) {
                    String[] phones = phoneNumber.split("\\|");
                    LoadTask loadTask = new LoadTask();
                    loadTask.start(this, phones);
                } else {
                    Uri uri = Uri.parse("tel:" + phoneNumber);
                    startActivity(new Intent(Intent.ACTION_DIAL, uri));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_detail);

        final Intent intent = this.getIntent();
        deal = (Deal) intent.getSerializableExtra("deal");
        branch = (Business) intent.getSerializableExtra("business");
        telecines = intent.getBooleanExtra("telecines", false);

        mapTimeoutState = 2;
        mapManagerHelper = DistanceUtil.getInstance(getApplication());
        mapLifecycleHelper = new LocationUtil(this);
        originPoint = LocationUtil.getLastLocation();
        // 数据错误处理
        if (branch == null || deal == null) {
            ToastHelper.getInstance().show(this, "加载分店信息出错，请稍后重试");
            finishWithSlide();
            return;
        }

        // init action bar
        backButton = (TextView) findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_define)).setText("商家信息");
        routeButton = (Button) findViewById(R.id.tv_del);
        routeButton.setText(R.string.branch_detail_route);
        routeButton.setOnClickListener(this);
        routeButton.setVisibility(View.GONE);
        // The map manager must be acquired and passed to initMapActivity before the MapView is
        // used.
        mapManager = mapManagerHelper.acquireMapManager();
        super.initMapActivity(mapManager);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在获取路线...");

        scrollView = (ScrollView) this.findViewById(R.id.scroll);
        // 地图信息
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.getController().setZoom(15);
        // GeoPoint takes microdegree integers: the branch's E6 coordinates.
        GeoPoint branchPoint = new GeoPoint(branch.latitudeE6, branch.longitudeE6);
        mapView.getController().setCenter(branchPoint);
        mapView.setOnTouchListener(new MapTouchListener(this));
        // Anchors the deal bubble at the branch point with its bottom center, so the bubble sits
        // just above the location.
        MapView.LayoutParams layoutParam = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, branchPoint, MapView.LayoutParams.BOTTOM_CENTER);

        TextView tv = (TextView) findViewById(R.id.map_branch_name);
        tv.setText(branch.name);
        TextView tv2 = (TextView) findViewById(R.id.map_branch_address);
        tv2.setText(branch.address);
        TextView tv3 = (TextView) findViewById(R.id.map_branch_phone);
        tv3.setText(branch.phone);

        // The map and header heights are captured before any later change to them.
        mapDefaultHeight = mapView.getLayoutParams().height;
        headerDefaultHeight = ((ViewGroup) findViewById(R.id.btn_layout)).getLayoutParams().height;
        nameTextView = (TextView) findViewById(R.id.map_branch_name);
        addressTextView = (TextView) findViewById(R.id.map_branch_address);
        naviDirectionIcon = (ImageView) findViewById(R.id.navi_direction_icon);
        naviDirectionIcon.setOnTouchListener(new NaviIconTouchListener(this));

        phoneView = findViewById(R.id.branch_phone);
        phoneView.setOnClickListener(this);
        phoneView.setTag(branch.phone);
        routeView = (View) findViewById(R.id.map_route);// 规划路线到此商家
        routeView.setOnClickListener(this);
        if (deal != null) {
            routeInfoView = getLayoutInflater().inflate(R.layout.route_dialog, null);
            TextView routeTitle = (TextView) routeInfoView.findViewById(R.id.route_branch_name);
            routeTitle.setText(deal.title);
            routeTitle.setCompoundDrawablesWithIntrinsicBounds(PriceFormat.getIconResource(deal.category), 0, 0, 0);
            mapView.addView(routeInfoView, layoutParam);

        }
        branchesContainer = findViewById(R.id.layout_branches);
        loadingText = (TextView) findViewById(R.id.display_loading);
        DealLoadCallback dealCallback = new BranchDealLoadCallback(this, this);
        // 优先使用本地缓存的商家信息，没有时再从网络加载
        BranchInfo branchInfo = AreaDatabase.queryDeal(this, branch.businessId);
        if (branchInfo != null) {
            dealCallback.onStart();
            dealCallback.onLoaded(branchInfo);
            dealCallback.onFinish();
        } else {
            // On a cache miss, details are fetched for this business with the stored user id.
            long userId = PrefsHelper.getUserId(PreferenceManager.getDefaultSharedPreferences(this));
            DealLoader dealLoader = new DealLoader(this);
            dealLoader.load(branch.businessId, userId, null);
            dealLoader.setCallback(dealCallback);
        }
        // A telecine flag of "1" shows the badge and loads the deal detail for the branch's
        // cinema.
        if (branch.telecineFlag != null && branch.telecineFlag.equals("1")) {
            telecineBadgeView = findViewById(R.id.dealdetail_telecine);
            telecineBadgeView.setVisibility(View.VISIBLE);
            long userId = PrefsHelper.getUserId(PreferenceManager.getDefaultSharedPreferences(this));
            DealDetailLoader dealDetailLoader = new DealDetailLoader(this);
            dealDetailLoader.load(deal.dealId, userId, branch.cinemaId);
            dealDetailLoader.setCallback(new DealDetailCallback(this));
        }
        // The overlay and the search are created last; init registers this activity, so route
        // results arrive in the onGet*Result methods.
        locationOverlay = new MyLocationOverlay(this, mapView);
        mapSearch = new MKSearch();
        mapSearch.init(mapManager, this);
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the collector and dismisses the dialog so it does not outlive
        // the window.
        ActivityCollector.getInstance().remove(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * MKSearchListener requires these callbacks; this screen uses only the driving, walking and
     * transit results.
     */
    @Override
    public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
    }

    @Override
    public void onGetBusDetailResult(MKBusLineResult result, int iError) {
    }

    @Override
    public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
        // A non-zero error code or a null result shows a "no result" toast and stops the progress
        // dialog.
        if (error != 0 || res == null) {
            ToastHelper.getInstance().show(this, "抱歉，未找到结果");
            progressDialog.dismiss();
            return;
        }
        RouteOverlay routeOverlay = new RouteOverlay(this, mapView);
        // Only the first route of the first plan is drawn.
        routeOverlay.setData(res.getPlan(0).getRoute(0));
        // Old overlays are cleared; the route is added and then the location overlay after it.
        mapView.getOverlays().clear();
        mapView.getOverlays().add(routeOverlay);
        mapView.getOverlays().add(locationOverlay);
        mapView.postInvalidate();
        final int[] bounds;
        if (res == null) {
            bounds = null;
        } else {
            bounds = new int[4];
            // Bounds come from plan 0 only: the start and end of each route plus all of its
            // polyline points.
            if (res.getNumPlan() > 0) {
                MKRoutePlan plan = res.getPlan(0);
                for (int ir = 0; ir < plan.getNumRoutes(); ++ir) {
                    MKRoute route = plan.getRoute(ir);
                    expandBounds(bounds, route.getStart());
                    expandBounds(bounds, route.getEnd());
                    ArrayList<ArrayList<GeoPoint>> allRoutePoints = route.getArrayPoints();
                    for (int j = 0; j < allRoutePoints.size(); j++) {
                        ArrayList<GeoPoint> points = allRoutePoints.get(j);
                        for (int i = 0; i < points.size(); i++) {
                            expandBounds(bounds, points.get(i));
                        }
                    }
                }
            }
        }
        if (bounds != null) zoomToBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
    }

    @Override
    public void onGetPoiDetailSearchResult(int type, int iError) {
    }

    @Override
    public void onGetPoiResult(MKPoiResult res, int type, int error) {
    }

    @Override
    public void onGetRGCShareUrlResult(String str, int error) {
    }

    @Override
    public void onGetSuggestionResult(MKSuggestionResult res, int error) {
    }

    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
        // Keeps the result, lists every plan, slides in the plan panel and hides the route button
        // while keeping its space.
        Log.d("RoutePlan", "the res is " + res + "__" + error);
        if (error != 0 || res == null) {
            ToastHelper.getInstance().show(this, "抱歉，未找到结果");
            progressDialog.dismiss();
            return;
        }
        transitResult = res;
        showTransitPlans(res);
        transitPlanView.setVisibility(View.VISIBLE);
        transitPlanView.startAnimation(slideInAnimation);
        routeButton.setVisibility(View.INVISIBLE);
        TransitOverlay transitOverlay = new TransitOverlay(this, mapView);
        transitOverlay.setData(res.getPlan(0));
        // The plan index is reset before computeTransitBounds reads it, so the zoom matches the
        // drawn plan 0.
        selectedPlanIndex = 0;
        mapView.getOverlays().clear();
        mapView.getOverlays().add(transitOverlay);
        mapView.getOverlays().add(locationOverlay);
        mapView.postInvalidate();
        final int[] bounds = computeTransitBounds(res);
        if (bounds != null) zoomToBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
    }

    @Override
    public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
        // Same handling as driving: the first route of plan 0 is drawn, then the map zooms to its
        // bounds.
        if (error != 0 || res == null) {
            ToastHelper.getInstance().show(this, "抱歉，未找到结果");
            progressDialog.dismiss();
            return;
        }
        RouteOverlay routeOverlay = new RouteOverlay(this, mapView);
        routeOverlay.setData(res.getPlan(0).getRoute(0));
        mapView.getOverlays().clear();
        mapView.getOverlays().add(routeOverlay);
        mapView.getOverlays().add(locationOverlay);
        mapView.postInvalidate();
        final int[] bounds;
        if (res == null) {
            bounds = null;
        } else {
            bounds = new int[4];
            if (res.getNumPlan() > 0) {
                MKRoutePlan plan = res.getPlan(0);
                for (int ir = 0; ir < plan.getNumRoutes(); ++ir) {
                    MKRoute route = plan.getRoute(ir);
                    expandBounds(bounds, route.getStart());
                    expandBounds(bounds, route.getEnd());
                    ArrayList<ArrayList<GeoPoint>> allRoutePoints = route.getArrayPoints();
                    for (int j = 0; j < allRoutePoints.size(); j++) {
                        ArrayList<GeoPoint> points = allRoutePoints.get(j);
                        for (int i = 0; i < points.size(); i++) {
                            expandBounds(bounds, points.get(i));
                        }
                    }
                }
            }
        }
        if (bounds != null) zoomToBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
    }

    @Override
    public void onPause() {
        // Stops location updates and the shared map manager while the screen is hidden, and tells
        // analytics.
        super.onPause();
        locationOverlay.disableMyLocation();
        mapManagerHelper.stopMapManager();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts locating and re-acquires the map manager that onPause stopped.
        mapLifecycleHelper.startLocating();
        mapManagerHelper.acquireMapManager();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops locating, pairing with startLocating in onResume.
        mapLifecycleHelper.stopLocating();
    }
}
