/*
 * Stores the current city and city-selection state in shared preferences from the
 * shared-preference manager, behind a lazily created singleton. The current city is one
 * comma-separated string: saveCityInfo writes it, and getCityInfo parses it back field by field
 * for getCityId and getCityIdOrDefault. saveSelectedCity keeps a colon-separated history of recent
 * selection codes, then notifies city listeners, requests a push bind and refreshes the config
 * service.
 */
package com.baidu.cyvoto.city;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.bean.DistrictBean;
import com.baidu.cyvoto.common.util.PreferenceUtils;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.bainuo.push.PushBindManager;

public class CityPreferences {

    static CityPreferences instance = null;

    private static final Object lock = new Object();

    private CityPreferences(Context context) {
        prefs = SharedPreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context is passed.
     */
    public static CityPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CityPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returned by getVersionMd5 when no hash is stored, including after clearVersionMd5 removes
     * it.
     */
    private static final String DEF_MD5_CITYSELECT_VER = "af8bbb9f65c8fff93dcf576a72bec971";
    private static final String KEY_MD5_CITYLIST_VER = "cityselect_version_md5";
    private static final String KEY_CITYSELECT_CODES = "cityselect_select_codes";
    private static final String KEY_CITYSELECT_CODEWITHVIRTUAL = "cityselect_select_code_with_virtual";

    private static final String KEY_CITY_NAME = "city_name";
    private static final String KEY_CITY_INFO = "city_info";
    private SharedPreferences prefs;

    void saveSelectCodes(String codes) {
        PreferenceUtils.applyOrCommit(prefs.edit().putString(KEY_CITYSELECT_CODES, codes));
    }

    public void saveSelectCodeWithVirtual(String code) {
        PreferenceUtils.applyOrCommit(prefs.edit().putString(KEY_CITYSELECT_CODEWITHVIRTUAL, code));
    }

    public void saveCityName(String cityName) {
        PreferenceUtils.applyOrCommit(prefs.edit().putString(KEY_CITY_NAME, cityName));
    }

    public String getVersionMd5() {
        return prefs.getString(KEY_MD5_CITYLIST_VER, DEF_MD5_CITYSELECT_VER);
    }

    void saveVersionMd5(String md5) {
        PreferenceUtils.applyOrCommit(prefs.edit().putString(KEY_MD5_CITYLIST_VER, md5));
    }

    public void clearVersionMd5() {
        PreferenceUtils.applyOrCommit(prefs.edit().remove(KEY_MD5_CITYLIST_VER));
    }

    /**
     * Null when no city info has been saved.
     */
    public String getCityId() {
        City city = getCityInfo();
        return city != null ? String.valueOf(city.cityId) : null;
    }

    /**
     * 获取城市ID 或默认值 100010000
     */
    public String getCityIdOrDefault() {
        String cityId = getCityId();
        if (cityId == null) {
            cityId = "100010000";
        }
        return cityId;
    }

    /**
     * 获取城市选择的历史记录结果
     */
    public String getSelectCodes() {
        return prefs.getString(KEY_CITYSELECT_CODES, null);
    }

    String getSelectCodeWithVirtual() {
        return prefs.getString(KEY_CITYSELECT_CODEWITHVIRTUAL, null);
    }

    public String getCityName() {
        return prefs.getString(KEY_CITY_NAME, null);
    }

    /**
     * Nothing is saved or notified when city is null. The new code goes first in the history: the
     * district's city_code when a district is given, otherwise the city id.
     */
    public void saveSelectedCity(City city, DistrictBean district, Context context) {

        String citySelectCode = getInstance(context).getSelectCodes();
        String cityId = "";
        if (city != null) {
            if (district != null) {
                cityId += district.city_code;
            } else {
                cityId += city.cityId;
            }

            if (citySelectCode != null) {
                String[] temp = citySelectCode.split(":");
                int length = temp.length;
                if (length > 0) {
                    boolean[] flags = new boolean[length];
                    for (int i = 0; i < length; i++) {
                        // Mark stored entries equal to the new code so they are not repeated. The
                        // comparison uses district.city_code when a district is given, otherwise
                        // the city id string.
                        if ((district != null && district.city_code.equals(temp[i])) ||
                                (district == null && (cityId + "").equals(temp[i]))) {
                            flags[i] = true;
                        }
                    }

                    // Only stored indexes 0 to 2 are looked at, and a skipped duplicate still uses
                    // one of them. Example: stored "B:A:C:D" with new code "A" gives flags
                    // [F,T,F,F] and the result "A:B:C".
                    for (int i = 0; i < length; i++) {
                        if (i >= 3) {//我们只需要保留最近3条
                            break;
                        }
                        if (!flags[i]) {//如果相同则不需要保存
                            cityId += (":" + temp[i]);
                        }
                    }
                }
            }
            // The history is written before listeners are notified, so a listener that reads it
            // sees the updated list.
            getInstance(context).saveSelectCodes(cityId);

            CityChangeManager.getInstance().notifyCityChanged(city);
            PushBindManager.requestBind(4);
            BNApplication.getInstance().configService().refresh();
        }
    }


    /**
     * Fields are read by index in the order saveCityInfo writes them: name, id, url, short name,
     * pinyin, status, hot, last visit, pid, virtual. Returns null when nothing is stored.
     */
    public City getCityInfo() {
        String cityInfo = prefs.getString(KEY_CITY_INFO, null);
        City city = null;
        if (cityInfo != null) {
            String[] ctInfos = cityInfo.split(",");
            city = new City();
            city.cityName = ctInfos[0];
            city.cityId = Long.valueOf(ctInfos[1]);
            city.cityUrl = ctInfos[2];
            city.shortName = ctInfos[3];
            city.pinyin = ctInfos[4];
            city.status = Integer.valueOf(ctInfos[5]);
            city.hot = Integer.valueOf(ctInfos[6]);
            city.lastVisit = Double.valueOf(ctInfos[7]);
            city.pid = Long.valueOf(ctInfos[8]);
            city.virtual = Integer.valueOf(ctInfos[9]);
        }
        return city;
    }

    /**
     * Empty string fields are written as empty text, so all ten comma-separated fields keep their
     * positions for getCityInfo. Example: name "X", id 5, other strings empty and numbers zero
     * gives "X,5,,,,0,0,0.0,0,0".
     */
    public void saveCityInfo(City city) {
        StringBuilder ctInfo = new StringBuilder();
        ctInfo.append((ValueUtil.isEmpty(city.cityName) ? "" : city.cityName) + ",");
        ctInfo.append(city.cityId + ",");
        ctInfo.append((ValueUtil.isEmpty(city.cityUrl) ? "" : city.cityUrl) + ",");
        ctInfo.append((ValueUtil.isEmpty(city.shortName) ? "" : city.shortName) + ",");
        ctInfo.append((ValueUtil.isEmpty(city.pinyin) ? "" : city.pinyin) + ",");
        ctInfo.append(city.status + ",");
        ctInfo.append(city.hot + ",");
        ctInfo.append(city.lastVisit + ",");
        ctInfo.append(city.pid + ",");
        ctInfo.append(city.virtual);

        PreferenceUtils.applyOrCommit(prefs.edit().putString(KEY_CITY_INFO, ctInfo.toString()));
    }

}
