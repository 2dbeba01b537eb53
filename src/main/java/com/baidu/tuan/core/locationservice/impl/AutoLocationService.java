/*
 * Runs a two-stage location lookup: the location SDK first delivers coordinates to
 * onReceiveLocation, then a gpstogeo server request turns them into city, address and district
 * data in onRequestFinish or onRequestFailed. The second stage is skipped when the last
 * server-resolved place is both close enough and recent enough to reuse. The int status field
 * moves through internal substates (first stage going or failed, second stage going or failed),
 * which status() folds into the public trying and fail values. Failed second stages are retried
 * through a main-looper Handler with a doubling delay until stop() sets the idle status.
 * Coordinate listeners and location listeners are notified separately, because coordinates can be
 * known before the address.
 */
package com.baidu.tuan.core.locationservice.impl;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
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

import com.google.gson.Gson;
import org.json.JSONObject;

/**
 * 自动定位服务类，内含定位必须的百度的location sdk，使用listener机制，来更新定位结果；
 */
public class AutoLocationService implements BDLocationListener, MApiRequestHandler,
        LocationService {

    /**
     * Used both to build the SDK client and to open the preferences file named after the package.
     */
    private final Application application;

    private LocationClient locationClient;

    /**
     * Latest raw SDK result; public, and preferred over location by getLatitude and getLongitude.
     * The retry handler resolves it again, so it must be set before a retry fires.
     */
    public com.baidu.location.BDLocation coordinatesLocation;
    /**
     * Last server-resolved place, or the one loaded from preferences by lastLocation();
     * onReceiveLocation measures new coordinates against it.
     */
    private BDLocation cachedLocation;
    /**
     * The place handed to callers; set to the reused cached place, the new geo result or
     * successLocation.
     */
    private BDLocation location;
    /**
     * The object the current gpstogeo request fills in; null after any failed second stage.
     */
    private BDLocation geoLocation;
    private BDLocation successLocation; //用来存刚刚定位成功的信息
    /**
     * SDK result paired with successLocation and restored together with it when start() finds the
     * cache fresh or requestLocation is refused.
     */
    private com.baidu.location.BDLocation rawLocation;

    private long startTime;
    /**
     * Time of the last success, read by isCacheFresh; lastGeoTime marks only server lookups and
     * gates cache reuse in onReceiveLocation.
     */
    private long lastLocateTime;
    private long lastGeoTime;
    private MApiService mapiService;
    private MApiRequest request;
    private StatisticsService statistics;

    /**
     * Counts geo retries scheduled since the last success; the tenth one forces a statistics
     * event.
     */
    private int retryCount = 0;
    // 埋点信息
    private long actionStartTime;
    // 动作类型（START， REFRESH）
    private int action;

    /**
     * Holds a public status from LocationService or one of the internal values 5 to 8 declared
     * below; start() treats any value above STATUS_IDLE as already running.
     */
    private int status;

    private final ArrayList<LocationListener> locationListeners;
    private final ArrayList<LonLatListener> lonLatListeners;
    /**
     * Reused buffer, so listeners may add or remove themselves while being called without
     * disturbing the iteration.
     */
    private List<LonLatListener> lonLatListenersSnapshot = new ArrayList<LonLatListener>();
    /**
     * These three values are passed unchanged to setOpenAutoNotifyMode when the client is built.
     */
    private int notifyMinInterval;
    private int notifyMinDistance;
    private int notifyMode;
    /**
     * 定位缓存有效时间
     */
    private int cacheMaxAge;
    /**
     * 定位距离缓存值门槛
     */
    private int distanceSpec;
    /**
     * Current retry delay in ms; scheduleRetry doubles it and each success resets it to
     * initialRetryDelay.
     */
    private int retryDelay;
    private int initialRetryDelay;

    private int geoMaxInterval;

    // 获取商区的action
    private final static int LOCATION_RETRY_WITHOUT_DISTRICT = 0;
    /**
     * Bound to the main looper, so delayed geo retries run on the main thread whichever thread
     * scheduled them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only the geo retry message is handled; it resolves coordinatesLocation again rather
            // than asking the SDK for a fresh fix.
            switch (msg.what) {
                case LOCATION_RETRY_WITHOUT_DISTRICT:
                    // 获取商区信息
                    requestGeoFromGps(coordinatesLocation);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 创建一个自动定位服务类
     *
     * @param application 当前执行的Application
     * @param mapiService
     * @param statistics
     * @param notifyMinInterval LocationClientOption中的setOpenAutoNotifyMode第一个所需参数
     * @param notifyMinDistance LocationClientOption中的setOpenAutoNotifyMode第二个所需参数
     * @param notifyMode LocationClientOption中的setOpenAutoNotifyMode第三个所需参数
     * @param cacheMaxAge
     * @param distanceSpec
     * @param retryDelay
     * @param geoMaxInterval
     */
    public AutoLocationService(Application application,
                               MApiService mapiService, StatisticsService statistics,
                               int notifyMinInterval, int notifyMinDistance, int notifyMode,
                               int cacheMaxAge, int distanceSpec, int retryDelay, int geoMaxInterval) {
        this.application = application;
        this.mapiService = mapiService;
        this.statistics = statistics;

        locationListeners = new ArrayList<LocationListener>();
        lonLatListeners = new ArrayList<LonLatListener>();

        this.notifyMinInterval = notifyMinInterval;
        this.notifyMinDistance = notifyMinDistance;
        this.notifyMode = notifyMode;
        this.cacheMaxAge = cacheMaxAge;
        this.distanceSpec = distanceSpec;
        this.retryDelay = retryDelay;
        // The starting delay is kept separately so that a success can undo the doubling done by
        // scheduleRetry.
        this.initialRetryDelay = retryDelay;
        this.retryCount = 0;
        this.geoMaxInterval = geoMaxInterval;
    }

    /**
     * Internal substates for the SDK stage (FIRST) and the server lookup (SECOND); status() maps
     * them to STATUS_TRYING and STATUS_FAIL.
     */
    private static final int STATUS_LOCATE_FIRST_GOING = 5;
    private static final int STATUS_LOCATE_SECOND_GOING = 6;
    private static final int STATUS_LOCATE_FIRST_FAILED = 7;
    private static final int STATUS_LOCATE_SECOND_FAILED = 8;

    /**
     * 当定位结果状态变化时会被回调该回调，子类可覆盖该方法实现监听和回调通知
     *
     * @param newStatus 最新的定位状态
     */
    protected void onStatusChanged(int newStatus) {
    }

    /**
     * 定位结果出炉后进这个回调，在当前类需要各子服务之间通讯的时候使用
     *
     * @param location 当前位置信息
     */
    protected void onBDLocationChanged(BDLocation location) {
    }

    /**
     * 定位结果出炉后进这个回调，在当前类需要各子服务之间通讯的时候使用
     *
     * @param location 百度地址服务返回的当前位置
     */
    protected void onCoordinatesLocationChanged(com.baidu.location.BDLocation location) {
    }

    // 返回 STATUS_IDLE, STATUS_TRYING, STATUS_LOCATED, STATUS_FAIL
    @Override
    public int status() {
        int status = this.status; // 将内部状态映射为四种对外状态
        // 还在检索中的时候返回STATUS_TRYING
        if (status == STATUS_LOCATE_FIRST_GOING || status == STATUS_LOCATE_SECOND_GOING) {
            status = STATUS_TRYING;
        }

        if (status == STATUS_LOCATE_FIRST_FAILED || status == STATUS_LOCATE_SECOND_FAILED) {
            status = STATUS_FAIL;
        }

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
        // Raw SDK coordinates take priority over location, which can be an older cached place
        // reused within distanceSpec; the result is 0 when nothing is known yet.
        if (coordinatesLocation != null) {
            return coordinatesLocation.getLatitude();
        } else if (hasLocation()) {
            return location.getLatitude();
        } else {
            return 0;
        }
    }

    @Override
    public double getLongitude() {
        if (coordinatesLocation != null) {
            return coordinatesLocation.getLongitude();
        } else if (hasLocation()) {
            return location.getLongitude();
        } else {
            return 0;
        }
    }

    @Override
    public BDLocation lastLocation() {
        // Reads preferences only the first time; after that the in-memory value is returned, and
        // each geo success replaces it.
        if (cachedLocation == null) {
            cachedLocation = loadLastLocation();
        }

        return cachedLocation;
    }

    @Override
    public String address() {
        if (location == null) {
            return null;
        }
        // Without a resolved address, falls back to plain coordinates, e.g. 39.9 and 116.4 give
        // "39.9,116.4".
        if (TextUtils.isEmpty(location.getAddress())) {
            return location.getLatitude() + "," + location.getLongitude();
        }
        return location.getAddress();
    }

    @Override
    public boolean start() {
        // Calling start twice is harmless: a running service returns true without touching the
        // client.
        if (status > STATUS_IDLE) {
            Log.i("location_service_app", "location service already start");
            return true;
        }

        if (Log.isLoggable(android.util.Log.DEBUG)) {
            Log.d("location_service_app", "start location!");
        }

        // A success within cacheMaxAge is republished at once as STATUS_LOCATED, but the SDK
        // client is still started below so that a fresh fix can replace it.
        if (isCacheFresh()) {
            startTime = -1;
            location = successLocation;
            coordinatesLocation = rawLocation;
            status = STATUS_LOCATED;
            Log.i("location_service_app", "use cached location " + address());
            onStatusChanged(status);
            onCoordinatesLocationChanged(coordinatesLocation);
            onBDLocationChanged(location);
        } else {
            startTime = SystemClock.elapsedRealtime();
            status = STATUS_LOCATE_FIRST_GOING;
            onStatusChanged(status);
        }

        // 埋点用变量
        actionStartTime = SystemClock.elapsedRealtime();

        // Created lazily on the first start and reused afterwards; stop() only stops it.
        if (locationClient == null) {
            // 初始化LocationClient
            initLocationClient();
        }

        locationClient.start();
        // Marks a start action so that onEventElapseNALog labels the next event "start".
        action = 1;
        return true;
    }

    private void initLocationClient() {
        LocationClientOption option = new LocationClientOption();
        // The SDK is not asked for an address; city, address and district details are filled from
        // the gpstogeo response in onRequestFinish.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setIsNeedAddress(false);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setProdName("sampleapp");
        option.setOpenAutoNotifyMode(notifyMinInterval, notifyMinDistance, notifyMode);

        locationClient = new LocationClient(application);
        locationClient.setLocOption(option);
        // Registering this object routes every SDK fix to onReceiveLocation.
        locationClient.registerLocationListener(this);
    }

    /**
     * 从share preference里面读取保存的上次定位信息
     */
    private BDLocation loadLastLocation() {
        // Missing coordinates default to "0", so a never-saved location reads as 0,0 with null
        // strings; a malformed stored number would make Double.valueOf throw.
        SharedPreferences sp = application.getSharedPreferences(application.getPackageName(), 0);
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

    /**
     * 保存定位信息到share preference
     *
     * @param location 这次定位的信息
     */
    private void saveLastLocation(BDLocation location) {
        if (location == null) { return; }
        // Keys must match those read by loadLastLocation; commit writes synchronously.
        SharedPreferences sp = application.getSharedPreferences(application.getPackageName(), 0);
        sp.edit()
                .putString("last_location_latitude", String.valueOf(location.getLatitude()))
                .putString("last_location_longitude", String.valueOf(location.getLongitude()))
                .putString("last_location_city", location.getCity())
                .putString("last_location_cityCode", location.getCityCode())
                .putString("last_location_cityUrl", location.getCityUrl())
                .putString("last_location_shortCity", location.getShortCityName())
                .putString("last_location_address", location.getAddress())
                .putString("last_location_district", location.getDistrict())
                .putString("last_location_district_name", location.getDistrictName())
                .putString("last_location_district_id", location.getDistrictId())
                .commit();
    }

    @Override
    public void stop() {
        if (Log.isLoggable(android.util.Log.DEBUG)) {
            Log.d("location_service_app", "stop location!");
        }

        // Set to idle before cancelling, so that onReceiveLocation no longer processes late fixes
        // and scheduleRetry schedules nothing further.
        status = STATUS_IDLE;
        onStatusChanged(status);    // 设定为没有在重试gps》geo的状态了

        // 取消已经没有意义的网络请求
        cancelPendingRequests();

        if (locationClient != null) {
            locationClient.stop(); // 停止定位
        }
    }

    @Override
    public boolean refresh() {
        // Marks a refresh action and restarts the timing used by the next statistics event.
        action = 2;
        actionStartTime = SystemClock.elapsedRealtime();

        // An SDK stage in progress is left alone; a running geo request only tells coordinate
        // listeners about the current fix; a failed geo stage is retried at once with the existing
        // coordinates; every other status asks the SDK for a new fix.
        switch (status) {
            case STATUS_LOCATE_FIRST_GOING:
                Log.i("location_service_app", "refresh location! locate is going(sdk)");
                break;
            case STATUS_LOCATE_SECOND_GOING:
                Log.i("location_service_app", "refresh location! locate is going(geo)");
                // 经纬度如果更新了，比较友好的需要告诉依赖方，以便依赖方使用最新的经纬度做依赖
                // 这个时候行政区未获取到所以不能更新
                notifyListeners(true, false);
                break;

            case STATUS_LOCATE_SECOND_FAILED:
                Log.i("location_service_app", "refresh location! location service retry geo.");
                status = STATUS_LOCATE_SECOND_GOING;
                onStatusChanged(status); // 恢复为正在重试gps》geo的状态
                // 经纬度必须要先更新，否则在行政区没有更新的过程中，程序可能会使用错误的经纬度做依赖
                notifyListeners(true, false);
                requestGeoFromGps(coordinatesLocation);
                break;

            default:
                startTime = SystemClock.elapsedRealtime();
                if (locationClient == null) {
                    Log.i("location_service_app", "refresh location! location service not start yet... status:"
                            + status);
                    status = STATUS_LOCATE_FIRST_GOING;
                    onStatusChanged(status);

                    initLocationClient();
                    locationClient.start();
                } else {
                    Log.i("location_service_app", "refresh location! request location... status:"
                            + status);
                    // A client that exists but was stopped by stop() is restarted rather than
                    // queried.
                    if (!locationClient.isStarted()) {
                        status = STATUS_LOCATE_FIRST_GOING;
                        onStatusChanged(status);

                        locationClient.start();
                    } else {
                        // Only 0 is treated as accepted; on any other value the last success and
                        // its raw fix are republished at once with the status unchanged, and the
                        // event is logged with status 1 (cache1).
                        int result = locationClient.requestLocation();
                        if (result != 0) {
                            // 请求返回非0时，直接使用上次成功的定位结果并通知依赖方
                            location = successLocation;
                            coordinatesLocation = rawLocation;
                            onBDLocationChanged(location);
                            onCoordinatesLocationChanged(coordinatesLocation);
                            notifyListeners(true, true);
                            onEventElapseNALog(true, "", 1, false, null);
                        } else {
                            status = STATUS_LOCATE_FIRST_GOING;
                            onStatusChanged(status);
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 判断缓存的定位是否到了最大的缓存时间
     *
     * @return boolean 如果结果为true，说明缓存的定位在保鲜期
     */
    private boolean isCacheFresh() {
        // Fresh only when the last success lies strictly between 0 and cacheMaxAge ms ago; e.g.
        // located at 10,000 ms with now at 40,000 ms gives 30,000, which is fresh for a
        // cacheMaxAge of 60,000.
        long time = SystemClock.elapsedRealtime() - lastLocateTime;
        return time > 0 && time < cacheMaxAge;
    }

    @Override
    public void addListener(LocationListener listener) {
        // Duplicates are ignored, so each listener is called once per notification.
        if(!locationListeners.contains(listener)) locationListeners.add(listener);
    }

    @Override
    public void removeListener(LocationListener listener) {
        locationListeners.remove(listener);
    }

    @Override
    public void addLonLatListener(LonLatListener lonlatListener) {
        if(!lonLatListeners.contains(lonlatListener)) lonLatListeners.add(lonlatListener);
    }

    @Override
    public void removeLonLatListener(LonLatListener lonlatListener) {
        lonLatListeners.remove(lonlatListener);
    }

    /**
     * Coordinate listeners are always called before location listeners, and each list is copied
     * first so callbacks may change the lists.
     */
    private void notifyListeners(boolean notifyLonlat, boolean notifyAddress) {
        if (notifyLonlat) {
            lonLatListenersSnapshot.clear();
            lonLatListenersSnapshot.addAll(lonLatListeners);
            for (LonLatListener listener : lonLatListenersSnapshot) {
                listener.onLonLatChanged(this);
            }
        }
        if (notifyAddress) {
            List<LocationListener> locationListenersSnapshot = new ArrayList<LocationListener>(locationListeners);
            for (LocationListener listener : locationListenersSnapshot) {
                listener.onLocationChanged(this);
            }
        }
    }

    @Override
    public void onReceiveLocation(com.baidu.location.BDLocation location) {
        // After stop() the fix is not stored; control falls through to the end, which logs a
        // failed event and notifies both listener kinds.
        if (status == STATUS_IDLE) {
            // 已停止，只记录并通知
        } else if (location == null) {
            status = STATUS_LOCATE_FIRST_FAILED;
            onStatusChanged(status); // 通知重试机制和定位服务状态已经改变了
        } else {
            int locType = location.getLocType();
            // 61 ： GPS定位结果，GPS定位成功
            // 65：定位缓存的结果
            if (locType == 61 || locType == 65 || locType == 66 || locType == 161) {
                if (Log.isLoggable(android.util.Log.DEBUG)) {
                    Log.d("location_service_app", "locate suc！type" + locType);
                }

                this.rawLocation = location;
                this.coordinatesLocation = location;
                onCoordinatesLocationChanged(coordinatesLocation);
                // Distance in metres from the last server-resolved place; Float.MAX_VALUE when
                // there is none, which forces a server lookup.
                float distance = calculateDistance(cachedLocation, location);
                // Reuses the cached place when it is within distanceSpec metres and the last
                // lookup is within geoMaxInterval ms, e.g. 120 m against 500 m and 30,000 ms
                // against 60,000 ms; otherwise the server is asked.
                if (!(distance > distanceSpec)
                        && SystemClock.elapsedRealtime() - lastGeoTime <= geoMaxInterval) {
                    if (Log.isLoggable(android.util.Log.DEBUG)) {
                        Log.d("location_service_app", "use cache geo!");
                    }
                    // 取消已经没有意义的网络请求
                    cancelPendingRequests();
                    // The coordinates just received stay in coordinatesLocation, while location
                    // and successLocation point at the older cached place.
                    successLocation = this.location = cachedLocation;
                    status = STATUS_LOCATED;
                    onBDLocationChanged(this.location);
                    onEventElapseNALog(true, "", 2, false, null);
                    onStatusChanged(status);
                    lastLocateTime = SystemClock.elapsedRealtime();

                    // A success undoes any retry backoff.
                    retryDelay = initialRetryDelay;
                    retryCount = 0;
                    notifyListeners(true, true);
                    return;
                } else {
                    if (Log.isLoggable(android.util.Log.DEBUG)) {
                        if (distance > distanceSpec) {
                            Log.d("location_service_app", "distance more than distanceSpec:" + distanceSpec
                                    + "m,try to gps to geo!");
                        } else {
                            Log.d("location_service_app", "geo cache elapse is exceed geoMaxInterval:"
                                    + geoMaxInterval + "ms,try to gps to geo!");
                        }
                    }
                    // Coordinate listeners hear about the new fix now; location listeners wait for
                    // onRequestFinish or onRequestFailed.
                    requestGeoFromGps(location);
                    notifyListeners(true, false);
                    return;
                }

            } else {
                status = STATUS_LOCATE_FIRST_FAILED;
                onStatusChanged(status); // 定位失败，通知订阅者状态变化
                if (Log.isLoggable(android.util.Log.DEBUG)) {
                    Log.d("location_service_app", "locate failed！");
                }
            }
        }

        // Reached only for idle, null and failed-type results, because both success branches
        // return early; the errno records the result type or "null".
        onEventElapseNALog(false, "loc:"+(location != null ? location.getLocType() : "null") , 0, false, null);
        notifyListeners(true, true);
    }

    /**
     * 计算两次定位结果之间的距离
     *
     * @param locationOld 上一次定位的结果
     * @param locationNew 这一次定位的结果
     * @return 两者之间的距离
     */
    private float calculateDistance(BDLocation locationOld, com.baidu.location.BDLocation locationNew) {
        float distance = Float.MAX_VALUE;
        if (locationOld != null && locationNew != null) {
            try {
                float[] results = new float[1];
                // The distance in metres is written into results[0]; any exception leaves
                // Float.MAX_VALUE in place.
                Location.distanceBetween(locationOld.getLatitude(), locationOld.getLongitude(),
                        locationNew.getLatitude(), locationNew.getLongitude(), results);
                distance = results[0];
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return distance;
    }

    /**
     * 通过当前经纬度 gps 请求将 gps 通过服务器换成 geo （地址、城市代码等信息）
     * @param gps
     */
    private void requestGeoFromGps(com.baidu.location.BDLocation gps) {
        if (Log.isLoggable(android.util.Log.DEBUG)) {
            Log.d("location_service_app", "gps to geo start！");
        }
        // 取消已经没有意义的网络请求
        cancelPendingRequests();
        status = STATUS_LOCATE_SECOND_GOING;
        onStatusChanged(status);
        // Starts from the SDK data, so the coordinates and any SDK city, code, address and
        // district survive unless the response replaces them.
        geoLocation = new BDLocation(gps);
        // Sends the city code, the city name and "lat,lng" with caching disabled; the reply
        // arrives in onRequestFinish or onRequestFailed on this object.
        request = BasicMApiRequest.mapiGet(
                geoDomain()
                        + "/naserver/common/gpstogeo",
                CacheType.DISABLED, null, "citycode", gps.getCityCode(), "city",
                gps.getCity(), "location",
                String.valueOf(gps.getLatitude()) + "," + String.valueOf(gps.getLongitude()),
                "logpage", "nopage");
        mapiService.exec(request, this);
    }

    private void cancelPendingRequests() {
        if (request != null) {
            mapiService.abort(request, AutoLocationService.this, true);
        }
        // Also drops any queued retry, so a cancelled lookup is not restarted by the handler.
        mHandler.removeMessages(LOCATION_RETRY_WITHOUT_DISTRICT);
    }

    private void scheduleRetry() {
        // Nothing is scheduled once stop() has set the idle status.
        if (status != STATUS_IDLE) {
            mHandler.sendEmptyMessageDelayed(LOCATION_RETRY_WITHOUT_DISTRICT, retryDelay);
            retryCount++;
            // The tenth retry forces a statistics event even when no start or refresh is pending.
            if (retryCount == 10) {
                onEventElapseNALog(false, "retryMark", 0, true, null);
            }
            // Doubles the delay, e.g. 1000, 2000, 4000 ms; from 1073741823 ms upward it is pinned
            // to Integer.MAX_VALUE instead of overflowing.
            if (retryDelay >= (1 << 30) - 1) {
                retryDelay = Integer.MAX_VALUE;
            } else {
                retryDelay = retryDelay * 2;
            }
        }
    }

    /**
     * Overridable base of the gpstogeo request URL.
     */
    protected String geoDomain() {
        return "https://geo.service.example";
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int progress, int total) {
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // Only a String body is parsed; anything else counts as a failed second stage.
        if (!(response.result() instanceof String)) {
            geoLocation = null;
            status = STATUS_LOCATE_SECOND_FAILED;
            onStatusChanged(status);
        } else {
            String rsp = (String) response.result();
            try {
                JSONObject json = new JSONObject(rsp);
                // A missing data object throws and lands in the catch as a failure; optString
                // yields an empty string for missing keys.
                JSONObject data = json.getJSONObject("data");
                String cityCode = data.optString("city_code");
                String cityName = data.optString("city_name");
                String shortCityName = data.optString("short_name");
                String cityUrl = data.optString("city_url");
                String address = data.optString("formatted_address");
                String districtName = data.optString("districtName");
                String districtId = data.optString("distId");
                // The city code is required; isEmptyOrNull also rejects the literal text "null".
                if (isEmptyOrNull(cityCode)) {
                    geoLocation = null;
                    status = STATUS_LOCATE_SECOND_FAILED;
                    onStatusChanged(status);
                } else {
                    geoLocation.setCityCode(cityCode);
                    // The city name is required as well, checked after the city code has been set;
                    // optional fields overwrite only when present.
                    if (!isEmptyOrNull(cityName)) {
                        geoLocation.setCity(cityName);
                        if (!isEmptyOrNull(shortCityName)) {
                            geoLocation.setShortCityName(shortCityName);
                        }
                        if (!isEmptyOrNull(districtName)) {
                            geoLocation.setDistrictName(districtName);
                        }
                        if (!isEmptyOrNull(districtId)) {
                            geoLocation.setDistrictId(districtId);
                        }
                        if (!isEmptyOrNull(cityUrl)) {
                            geoLocation.setCityUrl(cityUrl);
                        }
                        // An address already present is kept; otherwise the server address is
                        // used, or else the city name with coordinates, e.g. city name X gives "X
                        // (31.2, 121.5)".
                        if (isEmptyOrNull(geoLocation.getAddress())) {
                            if (!isEmptyOrNull(address)) {
                                geoLocation.setAddress(address);
                            } else {
                                geoLocation.setAddress(cityName + " (" + geoLocation.getLatitude() + ", "
                                        + geoLocation.getLongitude() + ")");
                            }
                        }
                        // Persisted before publishing, so lastLocation() after a restart returns
                        // this result.
                        saveLastLocation(geoLocation);

                        // All three references share one object, so later setter calls on it are
                        // seen through each of them.
                        this.cachedLocation = this.location = this.successLocation = geoLocation;
                        lastLocateTime = SystemClock.elapsedRealtime();
                        // lastGeoTime gates cache reuse in onReceiveLocation; lastLocateTime gates
                        // cache use in start().
                        lastGeoTime = SystemClock.elapsedRealtime();
                        status = STATUS_LOCATED;
                        retryDelay = initialRetryDelay;  // 失败重试的延迟时间恢复到原来的时间
                        onBDLocationChanged(location);
                        onStatusChanged(status);
                        onEventElapseNALog(true, "" + response.statusCode(), 0, false, null);
                        retryCount = 0;
                        if (startTime != -1) {
                            startTime = -1;
                        }
                    } else {
                        geoLocation = null;
                        status = STATUS_LOCATE_SECOND_FAILED;
                        onStatusChanged(status);
                    }
                }
            } catch (Exception e) {
                geoLocation = null;
                status = STATUS_LOCATE_SECOND_FAILED;
                onStatusChanged(status);
            }
        }
        // Every failure branch above, including the catch, ends here: a retry is queued and the
        // error detail is logged.
        if (status == STATUS_LOCATE_SECOND_FAILED) {
            // 计划一段时间后重试，重试间隔逐次加倍
            scheduleRetry();
            String extrainfo="";
            if(response.message()!=null){
                extrainfo+=response.message().getErrorMsg();
            }
            if(response.rawData()!=null){
                // Raw bytes are decoded with the platform default charset.
                extrainfo+=new String(response.rawData());
            }
            onEventElapseNALog(false, "" + response.statusCode(), 0, false, extrainfo);
            Log.i("location_service_app", "locate geo failed");
        }
        // Only location listeners are told here; coordinate listeners were notified when the fix
        // arrived.
        notifyListeners(false, true);
    }

    /**
     * Treats null, the empty string and the text "null" alike.
     */
    private boolean isEmptyOrNull(String str){
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // Sets the same failure state as onRequestFinish, but notifies listeners before the retry
        // is scheduled.
        geoLocation = null;
        status = STATUS_LOCATE_SECOND_FAILED;
        onStatusChanged(status);
        notifyListeners(false, true);
        // Like onRequestFinish, this path reads response.message() only when it is present.
        onEventElapseNALog(false, "" + response.statusCode(), 0, false,
                response.message() != null ? response.message().getErrorMsg() : null);
        Log.i("location_service_app", "locate geo failed");
        scheduleRetry();
    }
    public void onEventElapseNALog(boolean suc, String errno, int status, boolean forceSend, String extra) {
        // action is 0 when no start or refresh is pending and is reset to 0 after each send, so
        // each action produces one event unless a send is forced.
        if (action == 0 && !forceSend) { // 没有进行中的动作且非强制发送时不记录
            return;
        }
        Map<String, Object> profileData = new HashMap<String, Object>();
        Map<String, Object> runTime = new HashMap<String, Object>();
        runTime.put("success", suc ? 1 : 0);
        runTime.put("runloop", SystemClock.elapsedRealtime() - actionStartTime);
        runTime.put("action", action == 1 ? "start" : "refresh");
        runTime.put("errno", errno);
        // The status argument shadows the field: 0 means normal, 1 cache1 and anything else
        // cache2; callers pass 2 for a reused cached geo result.
        runTime.put("status", status == 0 ? "normal" : (status == 1 ? "cache1" : "cache2"));
        runTime.put("retryCount", retryCount);
        if (!TextUtils.isEmpty(extra))runTime.put("detail",extra);
        // The run-time map is sent as one JSON string under ComExtraParams.
        profileData.put("ComExtraParams", new Gson().toJson(runTime));
        if (!suc) profileData.put("nmlog_level", "4");
        profileData.put("success", suc ? 1 : 0);
        statistics.onEventElapseNALog("Locate_Monitor", "", 0L, profileData);
        action = 0;
    }
}
