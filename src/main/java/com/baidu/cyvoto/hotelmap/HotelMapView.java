/*
 * Shows hotel price markers on a map, with a bottom detail panel for the hotel whose marker was
 * tapped. bindViews wires the map, button and image listeners once, after onCreateView inflates
 * the layout; every other method relies on the fields it sets. Data comes from the controller as
 * model events in updateView(event), which hands POI beans to PriceMarkerOverlay for drawing. A
 * marker tap fills the panel through showHotelItem and expandDetailPanel. Map drags and taps close
 * it again through collapseDetailPanel. The flags panelExpanded, ignoreMapStatus, longPressed and
 * touchStarted are shared between the listeners and decide how each map callback reacts.
 */
package com.baidu.cyvoto.hotelmap;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.KeepMethod;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.hotelmap.overlay.PriceMarkerOverlay;
import com.baidu.cyvoto.view.MobileNetworkPhotoView;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;
import com.baidu.tuan.core.locationservice.LocationService;
import com.alvatix.R;

/**
 * The controller is cast to POIMapCtrl in several places, so the PageCtrl given to the constructor
 * must be a POIMapCtrl or those calls throw ClassCastException.
 */
public class HotelMapView extends PageView<POIMapMainModel> {

    private MapView mapView;
    private BaiduMap baiduMap;
    private PriceMarkerOverlay overlayManager;
    private TextView searchButton;
    private MapActionListener mapActionListener;
    private Marker longClickMarker; // 地图长按标记点覆盖物


    private ImageView myLocationButton;

    /**
     * Marker clicks on this same marker are ignored until collapseDetailPanel resets it to null,
     * so a second tap on an open hotel does nothing.
     */
    private Marker selectedMarker; // 最后一次选中的
    private View detailContainer;
    private MobileNetworkPhotoView hotelPicView;
    private TextView specialTagView; // 个性标签
    private TextView hotelNameView;
    private ImageView grouponIcon; // 团
    private ImageView orderIcon; // 订
    private ImageView clockIcon; // 钟
    private TextView levelView; // 评分
    private TextView distanceView; // 距离
    private View dividerLine; // 分割线
    private TextView areaView; // 位置
    private TextView promoFlagView; // 决策标
    private TextView priceView; // 起价
    private LinearLayout iconSetContainer;

    /**
     * Target of the "height" property animation; the animator calls its getHeight/setHeight.
     */
    private HeightWrapper detailPanelHolder; // 动画扩展高度的辅助对象

    private boolean panelExpanded = false; // 标识底部面板是否已展开
    private boolean overlaysLoaded = false; // 第一次加载完成后，标识为真
    /**
     * Set by a long press and cleared by the next ACTION_DOWN, so the camera move started by the
     * long press neither shows the search button nor removes the new marker.
     */
    private boolean longPressed = false; // 长按后 标识为真
    /**
     * Only ever set to true in this class, so the search button can appear only after the user has
     * touched the map at least once.
     */
    private boolean touchStarted = false; // 手指按下地图后，标识为真
    /**
     * Set by expandDetailPanel because changing the map's view padding fires status callbacks. It
     * is cleared by the next status-change finish, map click or collapse, so only one such event
     * is swallowed.
     */
    private boolean ignoreMapStatus = false; // 为true时，忽略MapStatusListener的回调事件

    /**
     * Converted from dp to pixels once, with the application context; on a density 2.0 screen, 138
     * dp becomes 276 px.
     */
    private int panelHeight = UiUtil.dip2px(BNApplication.getInstance(), 138); // 展开后的高度
    private int panelMargin = UiUtil.dip2px(BNApplication.getInstance(), 13);
    private int iconSize = UiUtil.dip2px(BNApplication.getInstance(), 18);

    private BitmapDescriptor longClickIcon;

    public HotelMapView(PageCtrl<POIMapMainModel, ?> controller) {
        super(controller);
    }

    /**
     * MapView must receive the host lifecycle calls; mapView is null until onCreateView has run,
     * hence the check.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent; the PageView base decides where the returned view is
        // attached.
        View view = inflater.inflate(R.layout.hotel_map_main, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        // 地图相关
        mapView = (MapView) view.findViewById(R.id.mapview);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        baiduMap = mapView.getMap();
        // Starts at zoom 5.0 on the controller's center; updateView may later zoom to 12 or fit
        // the markers.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(getDefaultCenter(), 5.0f));
        baiduMap.setMyLocationEnabled(true); // 显示打点时，需要开启定位
        // The overlay owns all price markers; marker clicks, map clicks and status changes are
        // forwarded to it.
        overlayManager = new PriceMarkerOverlay(baiduMap);
        detailContainer = view.findViewById(R.id.hotel_detail_container);
        detailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapActionListener != null) {
                    mapActionListener.onDetailClicked();
                }
                // The tag is the selected item's schema, set in the marker click handler, so a tap
                // before any selection passes a null tag.
                UiUtil.redirect(BNApplication.getInstance(), (String) view.getTag());
            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers carrying a "hotel_map_item" extra are hotels; other markers, such
                // as the long-press pin, fall through without effect but still consume the click.
                Bundle bundle = marker.getExtraInfo();
                if (bundle != null) {
                    POIMapMainModel.POIMapItem item = (POIMapMainModel.POIMapItem)
                            bundle.get("hotel_map_item");
                    if (item != null) {
                        if (marker != selectedMarker) {
                            selectedMarker = marker;
                            if (mapActionListener != null) {
                                mapActionListener.onHotelSelected();
                            }
                            // 事件转发
                            if (overlayManager != null) {
                                overlayManager.onMarkerClick(marker);
                            }
                            showHotelItem(item); // 展示选中的酒店
                            // Expanding sets ignoreMapStatus, so the map shift caused by the new
                            // bottom padding does not immediately collapse the panel again.
                            expandDetailPanel();
                            clearLongClickState(); // 清空长按标记
                            detailContainer.setTag(item.schema);
                        }
                    }
                }
                return true; // 不用收到地图的click事件
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // 暂存开始滑动和结束滑动的地图中心点
            private LatLng startCenter;
            private LatLng endCenter;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // 获取初始地图中心点
                startCenter = mapStatus.target;
            }

            // This overload leaves startCenter untouched.
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // While suppressed, intermediate status changes from the padding shift neither
                // reset overlay selection nor close the panel.
                if (!ignoreMapStatus) {
                    overlayManager.onMapClick(mapStatus.target);
                    collapseDetailPanel();
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Consumes the suppression, so later gestures are handled normally.
                if (ignoreMapStatus) {
                    // 展开底部面板时 引起的mapStatus回调 忽略
                    ignoreMapStatus = false;
                } else {
                    if (overlayManager != null) {
                        overlayManager.onMapStatusChangeFinish(mapStatus);
                    }
                    endCenter = mapStatus.target;

                    // Until a start callback has recorded a center, nothing below runs, including
                    // the search-button and long-press cleanup.
                    if (startCenter == null || endCenter == null) {
                        return;
                    }

                    // 如果移动后的地图级别小于 11 则隐藏搜索按钮
                    if (Float.compare(mapStatus.zoom, 11.0f) < 0) {
                        if (searchButton.getVisibility() == View.VISIBLE) {
                            searchButton.setVisibility(View.GONE);
                        }
                    } else {
                        // 说明地图的中心点发生了变化
                        if (Double.compare(startCenter.latitude, endCenter.latitude) != 0 ||
                                Double.compare(startCenter.longitude, endCenter.longitude) != 0) {
                            ((POIMapCtrl) getController()).setMoveLocation(endCenter.latitude + "," + endCenter.longitude);
                        }

                        // 只有地图移动和缩放后才显示“搜索按钮”
                        if (searchButton.getVisibility() == View.GONE && !longPressed && touchStarted) {
                            searchButton.setVisibility(View.VISIBLE);
                            resetSearchButton(); // 重置一下按钮状态，由"搜索中"重置为"搜索当前区域"
                        }
                    }

                    // 非长按时，清空长按的覆盖物
                    if (!longPressed) {
                        clearLongClickState();
                    }
                }
            }
        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param latLng 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap right after a marker selection only clears the suppression flag, so the
                // panel stays open.
                if (ignoreMapStatus) {
                    ignoreMapStatus = false;
                } else {
                    overlayManager.onMapClick(latLng);
                    collapseDetailPanel();
                }
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves map POI taps to the map's default handling.
                return false;
            }
        });

        // 地图长按事件
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if (mapActionListener != null) {
                    mapActionListener.onLongClickStart();
                }
                // Set before the camera animation so the resulting status-finish callback keeps
                // the pin and the search button alone.
                longPressed = true;
                // Removes the previous pin and info window first, so at most one long-press pin is
                // kept.
                clearLongClickState();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                MarkerOptions options = new MarkerOptions()
                        .position(latLng)
                        .icon(getLongClickIcon())
                        .zIndex(Integer.MAX_VALUE); // 在最上层显示
                // The pin is added directly to the map, not through the overlay manager, and has
                // no hotel extra, so marker clicks on it do nothing.
                longClickMarker = (Marker) baiduMap.addOverlay(options);

                ((POIMapCtrl) getController()).reverseGeocode(latLng);
                ((POIMapCtrl) getController()).setMoveLocation(latLng.latitude + "," + latLng.longitude);
                ((POIMapCtrl) getController()).refreshMovedPois();
                // Shows the button disabled with searching text; updateView hides or re-enables it
                // when results or an error arrive.
                setSearchingState();
            }
        });

        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Only ACTION_DOWN matters: it marks the map as touched and ends the long-press
                // state for the next gesture.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStarted = true;
                        longPressed = false;
                        break;
                }
            }
        });

        // 搜索当前区域 按钮
        searchButton = (TextView) view.findViewById(R.id.search_in_current);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapActionListener != null) {
                    mapActionListener.onSearchClicked();
                }
                ((POIMapCtrl) getController()).refreshMovedPois();
                // The button stays disabled in the searching state until updateView receives data
                // or an error.
                setSearchingState();
            }
        });

        // 定位到我的位置 按钮
        myLocationButton = (ImageView) view.findViewById(R.id.my_location);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToMyLocation();
            }
        });

        // 详情面板
        hotelPicView = ((MobileNetworkPhotoView) view.findViewById(R.id.hotel_pic));
        hotelPicView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // CENTER_INSIDE keeps a placeholder or failed image uncropped; CENTER_CROP fills the frame
        // once a real photo loads.
        hotelPicView.setLoadListener(new NetworkImageView.LoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadProgress(int i, int i2) {
            }

            @Override
            public void onLoadFinish() {
                hotelPicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadFailed() {
                hotelPicView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        });
        specialTagView = (TextView) view.findViewById(R.id.hotel_special_tag);
        hotelNameView = (TextView) view.findViewById(R.id.hotel_name);
        grouponIcon = (ImageView) view.findViewById(R.id.groupon_icon);
        orderIcon = (ImageView) view.findViewById(R.id.order_icon);
        clockIcon = (ImageView) view.findViewById(R.id.clock_icon);
        levelView = (TextView) view.findViewById(R.id.hotel_level);
        distanceView = (TextView) view.findViewById(R.id.hotel_distance);
        dividerLine = view.findViewById(R.id.divide_line);
        areaView = (TextView) view.findViewById(R.id.hotel_area);
        promoFlagView = (TextView) view.findViewById(R.id.hotel_promo_flag);
        priceView = (TextView) view.findViewById(R.id.hotel_price);
        iconSetContainer = (LinearLayout) view.findViewById(R.id.icon_set_container);

        // Must follow the detailContainer lookup, because the wrapper holds that view.
        detailPanelHolder = new HeightWrapper(detailContainer);
    }

    private LatLng getDefaultCenter() {
        return ((POIMapCtrl) getController()).getCenterLatLng();
    }

    /**
     * Reads the last coordinates known to the location service and draws the user's dot;
     * myLocationEnabled was turned on in bindViews for this.
     */
    public void showMyLocation() {
        LocationService cllocation = BNApplication.getInstance().locationService();
        myLocationButton.setVisibility(View.VISIBLE);
        MyLocationData.Builder locBuilder = new MyLocationData.Builder();
        locBuilder.latitude(cllocation.getLatitude())
                .longitude(cllocation.getLongitude());
        baiduMap.setMyLocationData(locBuilder.build());
    }

    private void moveToMyLocation() {
        LocationService cllocation = BNApplication.getInstance().locationService();
        // Recenters on the user's position and keeps the current zoom.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(cllocation.getLatitude(), cllocation.getLongitude())));
    }

    @Override
    protected void onDestroyView() {
        // Releases the map and the lazily created long-press icon.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (longClickIcon != null) {
            longClickIcon.recycle();
        }
    }

    @Override
    public void restoreViewState(Bundle bundle) {
    }

    @Override
    public void saveViewState(Bundle bundle) {
    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Events of any other type are ignored.
        if (event == null || !(event instanceof POIMapMainModel.ModelController.POIMapEvent)) {
            // do nothing
        } else {
            POIMapMainModel.ModelController.POIMapEvent mapEvent = (POIMapMainModel.ModelController.POIMapEvent) event;
            // Fresh POI data. On the first search, an empty result zooms to level 12 on the
            // default center over 1500 ms instead of rendering. Otherwise the markers are drawn.
            if (mapEvent.isPoiMapMessage() && mapEvent.poiMapBean != null) {
                // 从服务端获取到POI数据
                overlayManager.loadPriceViews(BNApplication.getInstance(), mapEvent.poiMapBean);
                if (mapEvent.isFirstTime && mapEvent.poiMapBean.isEmpty()) {
                    // 第一次检索到的数据为空，放大到默认中心点
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(getDefaultCenter(), 12.0f), 1500);
                } else {
                    // 正常显示marker点
                    renderPoiBean(mapEvent.poiMapBean);
                }
                // A finished search hides the button and restores its idle text and enabled state
                // for the next time it is shown.
                if (searchButton.getVisibility() == View.VISIBLE) {
                    searchButton.setVisibility(View.GONE);
                    resetSearchButton(); // 重置一下按钮状态，由"搜索中"重置为"搜索当前区域"
                }
                collapseDetailPanel(); // 收起底部面板
            } else if (mapEvent.isPoiMapMessage() && mapEvent.dataError) {
                resetSearchButton();
                Toast.makeText(BNApplication.getInstance(), mapEvent.errorMessage, Toast.LENGTH_SHORT).show();
            } else if (mapEvent.isNormalMarkerMessage()) {
                overlayManager.setNormalIcon(mapEvent.iconNormalBitmap);
                if (mapEvent.poiMapBean != null) {
                    renderPoiBean(mapEvent.poiMapBean);
                }
            } else if (mapEvent.isSelectedMarkerMessage()) {
                // Only stored; no re-render is triggered here.
                overlayManager.setSelectedIcon(mapEvent.iconSelectedBitmap);
            }
        }
    }

    private void resetSearchButton() {
        searchButton.setText(R.string.search_in_current);
        searchButton.setEnabled(true);
    }

    private void setSearchingState() {
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setText(R.string.in_searching);
        searchButton.setEnabled(false);
    }

    /**
     * 渲染Marker
     */
    private void renderPoiBean(POIMapMainModel.POIMapBean mapBean) {
        // 添加Marker
        overlayManager.removeMarkers();
        overlayManager.setMapBean(mapBean);
        overlayManager.addOverlays();
        // Only the first render fits the camera to the markers; later searches keep the user's
        // viewport.
        if (!overlaysLoaded) {
            overlayManager.animateToFit();
            overlaysLoaded = true;
        }
        if (mapBean.isEmpty()) {
            UiUtil.showToast("检索无结果");
        }
    }

    /**
     * Each field is reset or overwritten, so values from a previously shown hotel never remain in
     * the panel.
     */
    private void showHotelItem(POIMapMainModel.POIMapItem item) {
        hotelPicView.setImage(item.image); // 设置图片
        if (TextUtils.isEmpty(item.specialTag)) { // 设置个性化标签
            specialTagView.setVisibility(View.GONE);
        } else {
            specialTagView.setVisibility(View.VISIBLE);
            specialTagView.setText(item.specialTag);
        }
        hotelNameView.setText(item.name); // 设置商户名称

        // 设置图标
        iconSetContainer.removeAllViews();
        grouponIcon.setVisibility(View.GONE);
        orderIcon.setVisibility(View.GONE);
        clockIcon.setVisibility(View.GONE);
        if (item.iconSet != null && item.iconSet.length > 0) {
            for (int i = 0; i < item.iconSet.length; i++) {
                NetworkThumbView thumbView = new NetworkThumbView(BNApplication.getInstance());
                thumbView.setImage(item.iconSet[i]);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
                // Adds a 5 dp gap before every icon except the first.
                if (i > 0) {
                    lp.setMargins(UiUtil.dip2px(BNApplication.getInstance(), 5), 0, 0, 0);
                }
                thumbView.setLayoutParams(lp);
                iconSetContainer.addView(thumbView);
            }
        } else if (item.iconFlags != null) {
            for (int flag : item.iconFlags) {
                // Flags 1, 2 and 3 each reveal one fixed icon; other values are ignored, and
                // repeats are harmless.
                if (flag == 1) {
                    grouponIcon.setVisibility(View.VISIBLE);
                } else if (flag == 2) {
                    orderIcon.setVisibility(View.VISIBLE);
                } else if (flag == 3) {
                    clockIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        // 设置评价
        if (!TextUtils.isEmpty(item.level)) {
            // With level "4.5" and words "好", the text is "4.5 好" and only the first 3 characters
            // are bold.
            String scoreStr = (item.level)
                    + (TextUtils.isEmpty(item.words) ? "" : " " + item.words);
            SpannableString spannableString = new SpannableString(scoreStr);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, item.level.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            levelView.setText(spannableString);
        } else {
            levelView.setText("暂无评分");
        }

        distanceView.setText(item.distance); // 设置距离

        // 设置位置信息
        if (item.cateFlag == 1 && !TextUtils.isEmpty(item.area)) {
            dividerLine.setVisibility(View.VISIBLE);
            areaView.setText(item.area);
        } else {
            dividerLine.setVisibility(View.GONE);
            areaView.setText("");
        }

        // 决策标
        if (TextUtils.isEmpty(item.activityFlag)) {
            promoFlagView.setVisibility(View.GONE);
        } else {
            promoFlagView.setVisibility(View.VISIBLE);
            promoFlagView.setText(item.activityFlag);
        }

        // 起价
        if (!TextUtils.isEmpty(item.price) && !"0".equalsIgnoreCase(item.price)) {
            priceView.setTextSize(18);
            priceView.setTextColor(0xFFF72637);
            String priceStr = BNApplication.getInstance().getResources().getString(R.string.rmb_label) +
                    ValueUtil.getMoneyWithoutZero(item.price) + " 起";
            // The span covers only the last character, "起". With a one-character label and a
            // formatted price "199", the text is "¥199 起", six characters long, so the span is [5,
            // 6).
            int indexOfA = priceStr.length() - 1;
            int indexOfB = priceStr.length();
            SpannableString spannableString = new SpannableString(priceStr);
            spannableString.setSpan(new ForegroundColorSpan(0xFF999999),
                    indexOfA,
                    indexOfB,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true),
                    indexOfA,
                    indexOfB,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(spannableString);
        } else {
            priceView.setTextColor(0xFF999999);
            priceView.setText("暂无报价");
            priceView.setTextSize(12);
        }
    }

    /**
     * Bottom padding keeps the map's visual center above the panel, and the location button is
     * lifted by the same height. The panel grows from 0 to panelHeight over 200 ms.
     * ignoreMapStatus is set on every call, even when the panel is already open.
     */
    private void expandDetailPanel() {
        if (!panelExpanded) {
            baiduMap.setViewPadding(0, 0, 0, panelHeight);
            myLocationButton.setPadding(panelMargin, 0, 0, panelMargin + panelHeight);
            ObjectAnimator.ofInt(detailPanelHolder, "height", 0, panelHeight)
                    .setDuration(200)
                    .start();
            panelExpanded = true;
        }
        ignoreMapStatus = true;
    }

    /**
     * Always clears the selection and the suppression flag, even when the panel is already closed.
     */
    private void collapseDetailPanel() {
        if (panelExpanded) {
            baiduMap.setViewPadding(0, 0, 0, 0);
            myLocationButton.setPadding(panelMargin, 0, 0, panelMargin);
            ObjectAnimator.ofInt(detailPanelHolder, "height", panelHeight, 0)
                    .setDuration(200)
                    .start();
            panelExpanded = false;
        }
        selectedMarker = null;
        ignoreMapStatus = false;
    }

    /**
     * 在地图上显示一个InfoWindow
     *
     * @param address 显示的文字，如果为空则显示"目的地"
     * @param point   地理坐标
     */
    public void showInfoWindow(String address, LatLng point) {
        if (TextUtils.isEmpty(address)) {
            address = "目的地";
        }

        InfoWindow infoWindow = new InfoWindow(createInfoWindowView(address),
                point, -UiUtil.dip2px(BNApplication.getInstance(), 32));
        baiduMap.showInfoWindow(infoWindow);
    }

    private View createInfoWindowView(String address) {
        int paddingX = UiUtil.dip2px(BNApplication.getInstance(), 15);
        int paddingY = UiUtil.dip2px(BNApplication.getInstance(), 10);
        TextView infoView = new TextView(BNApplication.getInstance());
        infoView.setBackgroundResource(R.drawable.hotel_map_geo_bg);
        infoView.setText(address);
        infoView.setGravity(Gravity.TOP);
        infoView.setTextColor(0xFF333333);
        infoView.setTextSize(14);
        infoView.setPadding(paddingX, paddingY, paddingX, 0);
        // Long addresses stay on one line, capped at 20 ems and ellipsized at the end.
        infoView.setMaxEms(20);
        infoView.setSingleLine();
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        return infoView;
    }

    /**
     * 清空长按创建的标记覆盖物 + 由地图逆地理编码产生的InfoView
     */
    private void clearLongClickState() {
        // The reference is kept after remove(), so a later call removes the same marker again.
        if (longClickMarker != null) {
            longClickMarker.remove();
        }
        baiduMap.hideInfoWindow();
    }

    /**
     * Passes the address string to the overlay manager's setSearchType.
     */
    public void updateAddress(String address) {
        overlayManager.setSearchType(address);
    }

    private BitmapDescriptor getLongClickIcon() {
        // Created on first use and then reused for every long-press pin; onDestroyView recycles
        // it.
        if (longClickIcon == null) {
            longClickIcon = BitmapDescriptorFactory.fromResource(R.drawable.hotel_position_long_click_icon);
        }
        return longClickIcon;
    }

    public void setMapActionListener(MapActionListener mapActionListener) {
        this.mapActionListener = mapActionListener;
    }

    /**
     * Every call site checks for a null listener, so setting one is optional.
     */
    interface MapActionListener {
        void onHotelSelected();

        void onLongClickStart();

        void onDetailClicked();

        void onSearchClicked();
    }

    /**
     * 控制高度 wrapper
     */
    private static class HeightWrapper implements KeepMethod, KeepAttr {

        View mTarget;

        public HeightWrapper(View target) {
            mTarget = target;
        }

        public int getHeight() {
            return mTarget.getLayoutParams().height;
        }

        public void setHeight(int height) {
            mTarget.getLayoutParams().height = height;
            mTarget.requestLayout();
        }
    }

}
