/*
 * Finds the device position with a Baidu LocationClient, turns the raw coordinates into a city and
 * address through a reverse geocode MApi request, and publishes the result to registered
 * LocationListener objects. A locate runs from start or refresh through onReceiveLocation and
 * requestGeocode to onRequestFinish or onRequestFailed. Along the way status moves through 1
 * (locating), 2 (located), -1 (failed) and 0 (idle or stopped). A finished attempt calls
 * notifyLocationChanged(true), which hands off to a main-looper Handler that stops the client and,
 * while started is set, schedules an online locate 60 seconds later. Successful results are reused
 * in memory for one minute and persisted to SharedPreferences for lastLocation.
 */
package com.baidu.tuan.core.locationservice.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.locationservice.LocationListener;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.locationservice.LonLatListener;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Acts as the public location service, the Baidu SDK fix listener and the handler for its own
 * geocode request, so all three roles share the fields below.
 */
public class DefaultLocationService implements LocationService, BDLocationListener, MApiRequestHandler {
    private static final String TAG = "location_service_alvatix";
    /**
     * Reuse window: start() serves cachedLocation and isLocationExpired() reports false while less
     * than 60,000 ms have passed since locationTimestamp.
     */
    private static final long LOCATION_EXPIRE_DURATION_MILLS = 1 * 60 * 1000L;

    private final Context context;
    private LocationClient locationClient;

    /**
     * 0 idle or stopped, 1 locate in progress, 2 geocoded location available, -1 last attempt
     * failed; start() returns early above 0 and refresh() refuses at 1.
     */
    private int status;
    /**
     * Published result, set only by a successful geocode or from cachedLocation in start();
     * failures leave the previous value in place.
     */
    private BDLocation location;
    /**
     * Lazily loaded from SharedPreferences by lastLocation() and replaced on each successful
     * geocode.
     */
    private BDLocation cachedLastLocation;

    /**
     * Location being filled in from the geocode response; set to null whenever the geocode fails.
     */
    private BDLocation geocodedLocation;

    /**
     * Latest accepted raw fix; getLatitude and getLongitude prefer it over location.
     */
    private com.baidu.location.BDLocation baiduLocation;

    private MApiService apiService;
    private MApiRequest request;

    /**
     * Set once a raw fix is accepted, before the geocode answers, and cleared at the start of each
     * new locate.
     */
    private boolean coordinatesLocated;

    /**
     * Wall-clock millis of the last successful geocode; stays 0 until the first one.
     */
    private long locationTimestamp;

    private BDLocation cachedLocation;

    private final ArrayList<LocationListener> listeners;

    private StatisticsService statistics;

    /**
     * elapsedRealtime when the current locate began, used to measure LocateSpeed.
     */
    private long startTime;

    public DefaultLocationService(Context context, MApiService apiService, StatisticsService statistics) {
        this.context = context;
        this.apiService = apiService;
        this.statistics = statistics;
        listeners = new ArrayList<LocationListener>();
    }

    @Override
    public int status() {
        return status;
    }

    @Override
    public boolean hasLocation() {
        return location != null;
    }

    @Override
    public BDLocation location() {
        return location;
    }

    @Override
    public double getLatitude() {
        // The raw fix wins, so while a geocode is pending this can be newer than location(); with
        // neither present it returns 0.
        if (baiduLocation != null) {
            return baiduLocation.getLatitude();
        } else {
            return hasLocation() ? location.getLatitude() : 0d;
        }
    }

    @Override
    public double getLongitude() {
        if (baiduLocation != null) {
            return baiduLocation.getLongitude();
        } else {
            return hasLocation() ? location.getLongitude() : 0d;
        }
    }

    public boolean isCoordinatesLocated() {
        return coordinatesLocated;
    }

    /**
     * Example: a success stored at T gives false at T+30 s (30,000 ms) and true at T+61 s (61,000
     * ms); with no success yet, locationTimestamp is 0 and the result is true.
     */
    public boolean isLocationExpired() {
        boolean expired = (System.currentTimeMillis() - locationTimestamp) > LOCATION_EXPIRE_DURATION_MILLS;

        if (expired && Log.isLoggable(android.util.Log.DEBUG)) {
            Log.d(TAG, "location expired!!!");
        }

        return expired;
    }


    @Override
    public BDLocation lastLocation() {
        // The first call reads SharedPreferences; later calls return the in-memory copy, which
        // onRequestFinish keeps current.
        if (cachedLastLocation == null) {
            this.cachedLastLocation = loadLastLocation();
        }
        return cachedLastLocation;
    }

    @Override
    public String address() {
        if (location == null) return null;

        String address = null;
        // Without an address text, falls back to "lat,lng", e.g. "39.9,116.4".
        if (TextUtils.isEmpty(location.getAddress())) {
            address = location.getLatitude() + "," + location.getLongitude();
        } else {
            address = location.getAddress();
        }
        return address;
    }

    /**
     * Records whether the caller wants the service running; the poll handler reads it to decide
     * whether to keep rescheduling.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public boolean start() {
        return start(true);
    }

    /**
     * offline true asks the client for an offline fix, false for an online one; start() passes
     * true, the poll cycle passes false.
     */
    public boolean start(boolean offline) {
        if (Log.isLoggable(android.util.Log.DEBUG)) {
            Log.d(TAG, "start location!");
        }

        // Set before any early return so polling continues even when a locate is already running
        // or cached.
        started.set(true);

        // Status 1 or 2 counts as running; status 2 lasts until the poll timeout resets it to 0.
        if (this.status > 0) {
            Log.i(TAG, "fail to start, status > 0");
            return true;
        }

        // 从缓存直接获取, 1分钟
        long d = System.currentTimeMillis() - locationTimestamp;
        // Because locationTimestamp starts at 0, d begins far above the window, so the first start
        // always locates; d > 0 rejects a clock that has moved backwards. Serving the cache still
        // calls notifyLocationChanged(true) so the poll cycle keeps going.
        if (d > 0 && d < LOCATION_EXPIRE_DURATION_MILLS) {
            this.status = 2;
            this.location = cachedLocation;
            // Restores the raw fix that belongs with the cached result so the coordinate getters
            // agree with it.
            this.baiduLocation = rawBaiduLocation;
            notifyLocationChanged(true);
            Log.i(TAG, "use cached location " + address());
            return true;
        }

        Log.i(TAG, "start locate");

        if (locationClient == null) {
            initLocationClient();
        }

        if (!locationClient.isStarted()) locationClient.start();
        // Status must be 1 before the request so the resulting fix is handled by
        // handleBaiduLocation rather than ignored.
        this.status = 1;
        this.coordinatesLocated = false;
        if (offline) {
            locationClient.requestOfflineLocation();
        } else {
            locationClient.requestLocation();
        }

        startTime = SystemClock.elapsedRealtime();

        // Lets listeners see status 1 without scheduling a poll.
        notifyLocationChanged(false);

        return true;
    }

    private void initLocationClient() {
        LocationClientOption options = new LocationClientOption();
        options.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Address lookup in the SDK is off because city and address come from the geocode request;
        // registering this object routes fixes to onReceiveLocation.
        options.setIsNeedAddress(false);
        options.setOpenGps(true);
        options.setCoorType("bd09ll");
        options.setProdName("baidunuomi");

        locationClient = new LocationClient(context);
        locationClient.setLocOption(options);
        locationClient.registerLocationListener(this);
    }

    /**
     * Never returns null: missing keys give coordinates 0,0 and null text fields. Coordinates are
     * stored as strings and parsed back with Double.valueOf.
     */
    private BDLocation loadLastLocation() {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);

        String lat = sp.getString("last_location_latitude", "0");
        String lng = sp.getString("last_location_longitude", "0");

        BDLocation location = new BDLocation(Double.valueOf(lat), Double.valueOf(lng));
        location.setCity(sp.getString("last_location_city", null));

        location.setCityCode(sp.getString("last_location_cityCode", null));
        location.setCityUrl(sp.getString("last_location_cityUrl", null));
        location.setShortCityName(sp.getString("last_location_shortCity", null));

        location.setAddress(sp.getString("last_location_address", null));

        location.setDistrict(sp.getString("last_location_district", null));
        location.setDistrictName(sp.getString("last_location_district_name", null));
        location.setDistrictId(sp.getString("last_location_district_id", null));

        return location;
    }

    private void saveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        // Writes every field in one editor and commits it synchronously; the keys must match those
        // read by loadLastLocation.
        sp.edit().putString("last_location_latitude", String.valueOf(location.getLatitude()))
                .putString("last_location_longitude",
                        String.valueOf(location.getLongitude()))
                .putString("last_location_city", location.getCity())
                .putString("last_location_cityCode", location.getCityCode())
                .putString("last_location_cityUrl", location.getCityUrl())
                .putString("last_location_shortCity", location.getShortCityName())
                .putString("last_location_address", location.getAddress())
                .putString("last_location_district", location.getDistrict())
                .putString("last_location_district_name", location.getDistrictName())
                .putString("last_location_district_id", location.getDistrictId()).commit();
    }

    @Override
    public void stop() {
        if (Log.isLoggable(android.util.Log.DEBUG)) {
            Log.d(TAG, "stop location!");
        }

        // Cleared first so a poll message that still gets handled sees the service is off and does
        // not restart it.
        started.set(false);

        // Drops the pending geocode request so it is no longer tracked by this service.
        if (request != null) {
            apiService.abort(request, this, true);
            request = null;
        }

        // Removes queued poll messages so no later start(false) runs.
        pollHandler.removeMessages(MSG_LOCATE);
        pollHandler.removeMessages(MSG_TIMEOUT);

        this.status = 0;

        if (locationClient != null && locationClient.isStarted()) locationClient.stop();
        Log.i(TAG, "stop locate on stop()");
    }

    @Override
    public boolean refresh() {
        if (Log.isLoggable(android.util.Log.DEBUG)) {
            Log.d(TAG, "refresh location!");
        }

        // Unlike start(), refresh proceeds from status 0, 2 or -1, always asks for an online fix
        // and leaves the started flag unchanged.
        if (status == 1) {
            Log.i(TAG, "fail to refresh, locate is going");
            return false;
        }

        pollHandler.removeMessages(MSG_LOCATE);
        pollHandler.removeMessages(MSG_TIMEOUT);

        this.status = 1;
        this.coordinatesLocated = false;

        if (locationClient == null) {
            initLocationClient();
        }
        if (!locationClient.isStarted()) locationClient.start();
        locationClient.requestLocation();

        startTime = SystemClock.elapsedRealtime();

        notifyLocationChanged(false);

        return true;
    }

    @Override
    public void addListener(LocationListener listener) {
        // Duplicate registrations are ignored, so each listener is notified once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addLonLatListener(LonLatListener listener) {

    }

    @Override
    public void removeLonLatListener(LonLatListener listener) {

    }

    private void notifyLocationChanged(boolean doPoll) {
        // Iterating over a copy lets a listener add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        List<LocationListener> listenersSnapshot = new ArrayList<LocationListener>(listeners);

        for (LocationListener listener : listenersSnapshot) {
            listener.onLocationChanged(this);
        }
        if (doPoll) {
            if (Log.isLoggable(android.util.Log.DEBUG)) {
                Log.d(TAG, "触发轮询定位...");
            }
            pollHandler.sendEmptyMessage(MSG_LOCATE);
        }
    }

    private static final int MSG_LOCATE = 0;
    private static final int MSG_TIMEOUT = 1;

    /**
     * Bound to the main looper, so poll steps always run on the main thread whatever thread
     * triggered them.
     */
    private Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_LOCATE) {
                // The client is stopped on every poll step, even when the service is off, so it
                // stays idle between locates.
                if (locationClient != null && locationClient.isStarted()) locationClient.stop();
                Log.i(TAG, "stop locate on handleMessage");

                if (!started.get()) {
                    Log.d(TAG, "轮询定位停止，定位服务已关闭！");
                    return;
                }

                // Clearing duplicates leaves exactly one pending timeout, which fires 60 seconds
                // later.
                removeMessages(MSG_LOCATE);
                removeMessages(MSG_TIMEOUT);
                sendEmptyMessageDelayed(MSG_TIMEOUT, 60 * 1000);
            } else if (msg.what == MSG_TIMEOUT) {
                // Resetting status to 0 keeps start() from returning early; start(false) then
                // reuses the cache only if under a minute has passed, e.g. a success at T followed
                // by a timeout at T+60 s gives d ≥ 60,000 ms and a fresh online locate.
                DefaultLocationService.this.status = 0;
                if (!started.get()) {
                    Log.d(TAG, "轮询定位停止，定位服务已关闭！");
                    return;
                }
                start(false);
            }
        }
    };

    private com.baidu.location.BDLocation rawBaiduLocation;

    @Override
    public void onReceiveLocation(com.baidu.location.BDLocation location) {
        handleBaiduLocation(location);
    }

    private void handleBaiduLocation(com.baidu.location.BDLocation baiduLocation) {
        // Fixes are processed only while status is 1 or 2; at 0 or -1 the fix is ignored and the
        // method just notifies and schedules a poll.
        if (status > 0) {
            if (baiduLocation == null) {
                this.status = -1;
            } else {
                // 离线定位失败，重试（在线定位）
                int locType = baiduLocation.getLocType();
                // Status is set to -1 first because refresh() refuses while status is 1; the
                // online retry then returns without scheduling a poll.
                if (locType == 67) {
                    this.status = -1;
                    refresh();
                    if (Log.isLoggable(android.util.Log.DEBUG)) {
                        Log.d(TAG, "offline locate failed，retry(online locate)！");
                    }
                    return;
                }

                // An accepted fix keeps status unchanged until the geocode answers; listeners are
                // told coordinates are known without starting a poll.
                if (locType == 61
                        || locType == 65
                        || locType == 66
                        || locType == 161) {
                    if (Log.isLoggable(android.util.Log.DEBUG)) {
                        Log.d(TAG, "locate suc！type" + locType);
                    }
                    this.rawBaiduLocation = baiduLocation;
                    this.baiduLocation = baiduLocation;
                    coordinatesLocated = true;

                    requestGeocode(baiduLocation);
                    notifyLocationChanged(false);
                    return;
                } else {
                    // Any other location type counts as failure and falls through to
                    // notifyLocationChanged(true), which schedules the next attempt.
                    this.status = -1;

                }
            }
        }

        notifyLocationChanged(true);
    }

    private void requestGeocode(com.baidu.location.BDLocation baiduLocation) {
        if (Log.isLoggable(android.util.Log.DEBUG)) {
            Log.d(TAG, "gps to geo start！");
        }

        // Aborting the earlier request means only the newest fix's response fills
        // geocodedLocation.
        if (request != null) {
            apiService.abort(request, this, true);
        }

        geocodedLocation = new BDLocation(baiduLocation);

        // Sends the SDK's city code and city with the fix as "latitude,longitude", with caching
        // disabled so each locate queries afresh.
        request = BasicMApiRequest.mapiGet(
                new StringBuilder(256).append(geoDomain()).append("/naserver/common/gpstogeo")
                        .toString(), CacheType.DISABLED, null,
                "citycode", baiduLocation.getCityCode(),
                "city", baiduLocation.getCity(),
                "location", new StringBuilder(32).append(
                        String.valueOf(baiduLocation.getLatitude())).append(",").append(
                        String.valueOf(baiduLocation.getLongitude())).toString(),
                "logpage", "nopage");
        apiService.exec(request, this);
    }

    /**
     * Base host for the gpstogeo path; subclasses can override it.
     */
    protected String geoDomain() {
        return "https://na.alvatix.com";
    }

    @Override
    public void onRequestStart(MApiRequest mApiRequest) {

    }

    @Override
    public void onRequestProgress(MApiRequest mApiRequest, int i, int i2) {
    }

    private boolean isBlankValue(String value) {
        // Treats the literal text "null" as blank, along with null and empty strings.
        return TextUtils.isEmpty(value) || "null".equals(value);
    }

    @Override
    public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
        // A result that is not a String counts as a failure; a body without a "data" object throws
        // and is handled by the catch below.
        if (mApiResponse.result() instanceof String) {
            String content = (String) mApiResponse.result();
            try {
                JSONObject data = new JSONObject(content).getJSONObject("data");

                String cityCode = data.optString("city_code");
                String city = data.optString("city_name");
                String shortCity = data.optString("short_name");
                String cityUrl = data.optString("city_url");
                String formattedAddress = data.optString("formatted_address");
                String district = data.optString("districtName");
                String districtId = data.optString("distId");

                // city_code and city_name are both required; the remaining fields only overwrite
                // values when they are non-blank.
                if (isBlankValue(cityCode)) {
                    // 逆地址转换失败
                    geocodedLocation = null;
                    status = -1;
                } else {
                    geocodedLocation.setCityCode(cityCode);

                    if (isBlankValue(city)) {
                        // 逆地址转换失败
                        geocodedLocation = null;
                        status = -1;
                    } else {
                        geocodedLocation.setCity(city);

                        if (!isBlankValue(shortCity)) {
                            geocodedLocation.setShortCityName(shortCity);
                        }

                        if (!isBlankValue(district)) {
                            geocodedLocation.setDistrictName(district);
                        }

                        if (!isBlankValue(districtId)) {
                            geocodedLocation.setDistrictId(districtId);
                        }

                        if (!isBlankValue(cityUrl)) {
                            geocodedLocation.setCityUrl(cityUrl);
                        }

                        // Only fills an address the fix did not already carry; e.g. city "Beijing"
                        // at 39.9, 116.4 with no formatted_address gives "Beijing (39.9, 116.4)".
                        if (isBlankValue(geocodedLocation.getAddress())) {
                            if (!isBlankValue(formattedAddress)) {
                                geocodedLocation.setAddress(formattedAddress);
                            } else {
                                geocodedLocation.setAddress(
                                        new StringBuilder(128).append(city).append(" (")
                                                .append(geocodedLocation.getLatitude())
                                                .append(", ").append(geocodedLocation.getLongitude())
                                                .append(")").toString());
                            }
                        }

                        // Persists first, then publishes the same object as the last, current and
                        // cached location and stamps the time that starts the one-minute reuse
                        // window.
                        saveLocation(geocodedLocation);
                        // 逆地址转换成功
                        BDLocation location = geocodedLocation;
                        this.cachedLastLocation = location;
                        this.location = location;
                        this.cachedLocation = location;
                        this.locationTimestamp = System.currentTimeMillis();
                        this.status = 2;

                        // 统计
                        long spendTime = SystemClock.elapsedRealtime() - startTime;
                        if (startTime != -1) {
                            Map<String, Object> values = new HashMap<String, Object>();
                            values.put("success", true);
                            statistics.onEventElapseNALog("LocateSpeed", "", spendTime, values);
                        }

                        Log.i("location_service_alvatix", "locate success, spend: " + spendTime);
                    }
                }
            } catch (Exception e) {
                // json解析异常
                geocodedLocation = null;
                status = -1;
            }
        } else {
            // 转geo不通
            geocodedLocation = null;
            status = -1;
        }

        // Every failure path above has set status to -1, so one failure event with duration -1 is
        // logged here.
        if (status == -1) {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("success", false);
            statistics.onEventElapseNALog("LocateSpeed", "", -1, values);

            Log.i("location_service_alvatix", "locate failed");
        }

        // Every outcome ends by notifying listeners and starting the next poll cycle.
        notifyLocationChanged(true);
    }

    @Override
    public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
        // 转geo不通
        geocodedLocation = null;
        // Same failure handling as a response without a usable result; listeners are notified
        // before the statistics event is logged.
        status = -1;
        notifyLocationChanged(true);

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("success", false);
        statistics.onEventElapseNALog("LocateSpeed", "", -1, values);

        Log.i("location_service_alvatix", "locate failed");
    }
}
