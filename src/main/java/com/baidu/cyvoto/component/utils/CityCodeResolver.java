/*
 * Maps a city code from the map provider to the app's own city data and keeps the result on the
 * device. A lookup first checks an in-memory map that is filled once from the "citycodemapping"
 * JSON in the "comps" SharedPreferences. On a miss it sends a GET to the mapcitylist endpoint on
 * the EnvInfo host. A valid answer is written to both the map and the preferences, keyed by the
 * code that was asked for, so the next lookup for that code is answered synchronously. locateCity
 * and refreshLocation also keep lastLocation as the latest resolved location, while
 * resolveCityCode hands back only the resolved code.
 */
package com.baidu.cyvoto.component.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * city code转换类
 */
public class CityCodeResolver {
    /**
     * Set only by rememberLocation, and never set back to null. Callers get it when no fresher
     * result exists, so it can be null before the first success, or belong to an earlier request's
     * city.
     */
    private static DcpsLocation lastLocation;
    /**
     * Fetched from ServiceManager2 the first time a network lookup is needed.
     */
    private static MApiService apiService;
    /**
     * Key is the code sent as mapCityId, and value is the server's answer for it. It stays null
     * until getCachedCity first runs. saveCity writes into it directly, which works because both
     * lookup flows call getCachedCity before they send any request.
     */
    private static Map<String, CityInfo> cityInfoCache;
    /**
     * A code in this list is not requested again while its lookup runs; calls for it meanwhile get
     * lastLocation at once.
     */
    private static ArrayList<String> pendingCityCodes;

    /**
     * The four fields round-trip through the preferences JSON under the key names used in toJson.
     * Server responses use other keys (city_code, city_name, ...), so responses are read field by
     * field instead of through the JSON constructor.
     */
    private static class CityInfo {
        public String cityCode;
        public String cityName;
        public String cityShortName;
        public String cityUrl;

        /**
         * getString throws if any of the four keys is missing. getCachedCity catches that and
         * stops loading, so entries read before the bad one stay cached and the rest are skipped.
         */
        public CityInfo(JSONObject jsonObject) throws Exception {
            cityCode = jsonObject.getString("cityCode");
            cityName = jsonObject.getString("cityName");
            cityShortName = jsonObject.getString("cityShortName");
            cityUrl = jsonObject.getString("cityUrl");
        }

        public CityInfo(String cityCode, String cityName, String cityShortName, String cityUrl) {
            this.cityCode = cityCode;
            this.cityName = cityName;
            this.cityShortName = cityShortName;
            this.cityUrl = cityUrl;
        }

        public JSONObject toJson() throws Exception {
            JSONObject JSONObject = new JSONObject();
            JSONObject.put("cityCode", cityCode);
            JSONObject.put("cityName", cityName);
            JSONObject.put("cityShortName", cityShortName);
            JSONObject.put("cityUrl", cityUrl);
            return JSONObject;
        }
    }

    /**
     * 请求更在准确的located city
     * 1. 结果可能保存cityCodeMapping 迭代后续需要优化
     *
     * @param location location
     * @param callback callback
     */
    public static void locateCity(final DcpsLocation location, final LocationCallback callback) {
        // Passthrough case: a null location, a city type other than Map, or no coordinates goes
        // straight back to the callback. The cache and lastLocation are left untouched.
        if (location == null || location.getCityType() != DcpsLocation.CityType.Map || location.hasNoLocation()) {
            if (callback != null) {
                callback.onLocationResolved(location);
            }
        } else if (applyCachedCity(location)) {
            // Cache hit: applyCachedCity has already rewritten the caller's object, so that same
            // object becomes lastLocation and is delivered synchronously.
            rememberLocation(location);
            notifyLocation(true, location, callback);
        } else {
            if (apiService == null) {
                apiService = ServiceManager2.getInstance().getMApiService();
            }
            if (pendingCityCodes == null) {
                pendingCityCodes = new ArrayList<String>();
            }
            // Only one request per map code runs at a time. A repeated call meanwhile gets
            // lastLocation at once, which may be null or from another city, and its callback is
            // not called again when the request ends.
            if (pendingCityCodes.contains(location.getCityCode())) {
                if (callback != null) {
                    callback.onLocationResolved(lastLocation);
                }
            } else {
                pendingCityCodes.add(location.getCityCode());
                final String pendingCityCode = location.getCityCode();
                // The asynchronous answer is written into the object returned by copy(). The code
                // is also kept in pendingCityCode so the matching pending entry can be removed
                // however the request ends.
                final DcpsLocation locationCopy = location.copy();
                MApiRequestHandler handler = new MApiRequestHandler() {

                    @Override
                    public void onRequestStart(MApiRequest mApiRequest) {

                    }

                    @Override
                    public void onRequestProgress(MApiRequest mApiRequest, int i, int i2) {

                    }

                    @Override
                    public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                        try {
                            String result = (String) mApiResponse.result();
                            // If "data" is missing or the body is not JSON, the exception skips
                            // saving. Control still reaches the pending removal and the callback
                            // below.
                            JSONObject data = new JSONObject(result).getJSONObject("data");

                            String cityCode = data.optString("city_code");
                            String cityName = data.optString("city_name");
                            String cityShortName = data.optString("short_name");
                            String cityUrl = data.optString("city_url");
                            String address = data.optString("formatted_address");
                            String districtName = data.optString("districtName");
                            String districtId = data.optString("distId");

                            // Both code and name must be non-empty and not the text "null". A
                            // missing key gives "" from optString. On an invalid answer nothing is
                            // stored and lastLocation keeps its old value, yet the callback still
                            // runs.
                            if (isInvalidCityCode(cityCode) || isInvalidCityCode(cityName)) {
                                // 定位失败不保存
                            } else {
                                // 更新城市编码
                                CityInfo cityInfo = new CityInfo(cityCode, cityName, cityShortName, cityUrl);
                                // Keyed by the code that was sent, not the returned one. The next
                                // locateCity for the same map code then hits the cache through
                                // applyCachedCity.
                                saveCity(locationCopy.getCityCode(), cityInfo);

                                // 更新定位位信息
                                locationCopy.setCityCode(cityCode);
                                locationCopy.setCityName(cityName);
                                locationCopy.setCityShortName(cityShortName);
                                locationCopy.setCityUrl(cityUrl);
                                if (!TextUtils.isEmpty(districtName)) {
                                    locationCopy.setDistrictName(districtName);
                                }
                                if (!TextUtils.isEmpty(districtId)) {
                                    locationCopy.setDistrictId(districtId);
                                }
                                if (isInvalidCityCode(locationCopy.getAddress())) {
                                    // Used only when both the current address and
                                    // formatted_address are invalid. Example: cityName "Beijing",
                                    // latitude 39.9, longitude 116.4 gives "Beijing(39.9,116.4)".
                                    locationCopy.setAddress(isInvalidCityCode(address) ? cityName + "(" + locationCopy.getLatitude() + "," + locationCopy.getLongitude() + ")" : address);
                                }
                                rememberLocation(locationCopy);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Runs after success or a caught parse failure, so the code can be
                        // requested again. On success the callback gets locationCopy; otherwise it
                        // gets whatever lastLocation already held.
                        pendingCityCodes.remove(pendingCityCode);
                        if (callback != null) {
                            callback.onLocationResolved(lastLocation);
                        }
                    }

                    @Override
                    public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                        // A failed request changes neither the cache nor lastLocation. It only
                        // frees the code and reports the previous location.
                        pendingCityCodes.remove(pendingCityCode);
                        if (callback != null) {
                            callback.onLocationResolved(lastLocation);
                        }
                    }
                };

                // Caching is disabled at the request layer. Persistence comes only from saveCity.
                // The coordinates are sent as "latitude,longitude".
                MApiRequest mApiRequest = BasicMApiRequest.mapiGet(
                        geoDomain() + "/dcpsserver/common/mapcitylist",
                        CacheType.DISABLED,
                        null,
                        "mapCityId",
                        location.getCityCode(), "location",
                        String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()), "logpage", "nopage");
                apiService.exec(mApiRequest, handler);
            }
        }
    }

    /**
     * resolve city code
     *
     * @param cityCode city code
     * @param callback callback for cityCode
     */
    public static void resolveCityCode(String cityCode, final CityCodeCallback callback) {
        // callback is called here, on a cache hit and in onRequestFailed without a null check, so
        // it must be non-null. Only onRequestFinish tolerates null.
        if (isInvalidCityCode(cityCode)) {
            callback.onCityCodeResolved(null);
        } else {
            // A cache hit answers synchronously on the calling thread. Unlike locateCity, repeated
            // misses for the same code each send their own request.
            final CityInfo cityInfo = getCachedCity(cityCode);
            if (cityInfo != null) {
                callback.onCityCodeResolved(cityInfo.cityCode);
            } else {
                if (apiService == null) {
                    apiService = ServiceManager2.getInstance().getMApiService();
                }
                MApiRequestHandler handler = new MApiRequestHandler() {

                    @Override
                    public void onRequestStart(MApiRequest mApiRequest) {

                    }

                    @Override
                    public void onRequestProgress(MApiRequest mApiRequest, int i, int i2) {

                    }

                    @Override
                    public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                        String resolvedCityCode = null;
                        try {
                            String result = (String) mApiResponse.result();
                            JSONObject data = new JSONObject(result).getJSONObject("data");
                            // An empty or "null" code is passed to the callback as null. It also
                            // stays null if parsing fails before this line.
                            resolvedCityCode = data.optString("city_code");
                            String cityName = data.optString("city_name");
                            String cityShortName = data.optString("short_name");
                            String cityUrl = data.optString("city_url");
                            if (isInvalidCityCode(resolvedCityCode) || isInvalidCityCode(cityName)) {
                                // 定位失败不保存
                            } else {
                                // 更新城市编码
                                CityInfo cityInfo = new CityInfo(resolvedCityCode, cityName, cityShortName, cityUrl);
                                // Stored under the requested code, the same key scheme locateCity
                                // uses, so either flow can fill the cache for the other.
                                saveCity(cityCode, cityInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onCityCodeResolved(isInvalidCityCode(resolvedCityCode) ? null : resolvedCityCode);
                        }
                    }

                    @Override
                    public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                        callback.onCityCodeResolved(null);
                    }
                };
                // Only a code is known here, so "0,0" is sent in place of real coordinates.
                MApiRequest mApiRequest = BasicMApiRequest.mapiGet(
                        geoDomain() + "/dcpsserver/common/mapcitylist",
                        CacheType.DISABLED,
                        null,
                        "mapCityId",
                        cityCode, "location", "0,0", "logpage", "nopage");
                apiService.exec(mApiRequest, handler);
            }
        }
    }

    /**
     * 基于当前的定位更新本次http请求参数
     *
     * @param location location
     * @return 最新的location
     */
    public static DcpsLocation refreshLocation(DcpsLocation location) {
        // location must be non-null, because applyCachedCity reads its code. On a cache hit the
        // updated location is returned. Otherwise a lookup may start in the background and the
        // previous lastLocation, possibly null, is returned now. The new value replaces it only
        // when the request finishes.
        if (CityCodeResolver.applyCachedCity(location)) {
            rememberLocation(location);
        } else {
            locateCity(location, null);
        }
        return lastLocation;
    }

    /**
     * 返回location
     */
    private static void notifyLocation(boolean success, DcpsLocation location, LocationCallback callback) {
        // Its only caller passes success as true. A location with neither coordinates nor a
        // selected city is reported as null rather than as an empty object.
        if (callback != null && success) {
            if (location.hasNoLocation() && location.isSelectCityEmpty()) {
                callback.onLocationResolved(null);
            } else {
                callback.onLocationResolved(location);
            }
        }
    }

    /**
     * 保存上次定位信息
     */
    private static void rememberLocation(DcpsLocation location) {
        if (location != null) {
            lastLocation = location;
        }
    }

    private static boolean isInvalidCityCode(String cityCode) {
        return TextUtils.isEmpty(cityCode) || "null".equals(cityCode); // string null check!
    }

    /**
     * @param location location
     * @return true if data applied false otherwise
     */
    private static boolean applyCachedCity(DcpsLocation location) {
        // On a hit, both the current city fields and the selected city are overwritten with the
        // cached values. On a miss the location is left unchanged and false is returned.
        CityInfo cityInfo = getCachedCity(location.getCityCode());
        if (cityInfo != null) {
            location.setCityCode(cityInfo.cityCode);
            location.setCityName(cityInfo.cityName);
            location.setCityShortName(cityInfo.cityShortName);
            location.setCityUrl(cityInfo.cityUrl);
            location.setSelectCity(cityInfo.cityCode, cityInfo.cityName, cityInfo.cityShortName, cityInfo.cityUrl);
            return true;
        } else {
            return false;
        }
    }

    public interface LocationCallback {
        void onLocationResolved(DcpsLocation location);
    }

    public interface CityCodeCallback {
        void onCityCodeResolved(String cityCode);
    }

    /**
     * city info
     */
    private static CityInfo getCachedCity(String geoCityCode) {
        // Loaded once per process. A missing or empty stored value is replaced by "{}" and written
        // back. Keys that are empty strings are skipped.
        if (cityInfoCache == null) {
            cityInfoCache = new ArrayMap<String, CityInfo>();
            SharedPreferences sharedPreferences = EnvInfo.getContext().getSharedPreferences("comps", Context.MODE_PRIVATE);
            String jsonString = sharedPreferences.getString("citycodemapping", "");
            if (TextUtils.isEmpty(jsonString)) {
                jsonString = "{}";
                sharedPreferences.edit().putString("citycodemapping", jsonString).commit();
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String cityCode = iterator.next();
                    if (!TextUtils.isEmpty(cityCode)) {
                        JSONObject cityInfo = jsonObject.getJSONObject(cityCode);
                        CityInfo info = new CityInfo(cityInfo);
                        cityInfoCache.put(cityCode, info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cityInfoCache.get(geoCityCode);
    }

    /**
     * save
     */
    private static void saveCity(String cityCode, CityInfo cityInfo) {
        // A null code or info is ignored. The stored JSON is read again, the key is added or
        // overwritten, and the whole object is written back with a synchronous commit. If the
        // stored text fails to parse, only the in-memory map gets the new entry.
        if (cityCode != null && cityInfo != null) {
            cityInfoCache.put(cityCode, cityInfo);
            SharedPreferences sharedPreferences = EnvInfo.getContext().getSharedPreferences("comps", Context.MODE_PRIVATE);
            String cachedCityInfoJson = sharedPreferences.getString("citycodemapping", "");
            if (TextUtils.isEmpty(cachedCityInfoJson)) {
                cachedCityInfoJson = "{}";
            }
            try {
                JSONObject cachedCityInfo = new JSONObject(cachedCityInfoJson);
                cachedCityInfo.put(cityCode, cityInfo.toJson());
                sharedPreferences.edit().putString("citycodemapping", cachedCityInfo.toString()).commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * domain
     *
     * @return domain
     */
    private static String geoDomain() {
        return EnvInfo.getHost();
    }
}
