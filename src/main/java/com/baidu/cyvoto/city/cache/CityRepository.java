/*
 * Static entry points for city, district and delivery data. Each fetches the CityDatabaseHelper
 * singleton and delegates to it, so callers only need a Context. Bulk saves run inside one
 * transaction each. It also resolves the current city: the one saved in CityPreferences, otherwise
 * a fallback from the database or one built in memory.
 */
package com.baidu.cyvoto.city.cache;

import android.content.Context;

import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.bean.AreaRecord;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.bean.DistrictBean;

import java.util.List;

public class CityRepository {
    public static List<AreaRecord> getTopDeliveries(Context context) {
        return CityDatabaseHelper.getInstance(context).getTopDeliveries();
    }

    public static String getDeliveryName(Context context, String code) {
        return CityDatabaseHelper.getInstance(context).getDeliveryName(code);
    }

    public static List<AreaRecord> getDeliveriesByPrefixType2(Context context, String prefix) {
        return CityDatabaseHelper.getInstance(context).getDeliveriesByPrefixType2(prefix);
    }

    public static List<AreaRecord> getDeliveriesByPrefixType3(Context context, String prefix) {
        return CityDatabaseHelper.getInstance(context).getDeliveriesByPrefixType3(prefix);
    }

    public static List<City> getAllCities(Context context) {
        return CityDatabaseHelper.getInstance(context).getAllCities();
    }

    public static List<DistrictBean> getAllDistricts(Context context) {
        return CityDatabaseHelper.getInstance(context).getAllDistricts();
    }

    public static int getCityCount(Context context) {
        return CityDatabaseHelper.getInstance(context).getCityCount();
    }


    public static City findCityById(Context context, long id) {
        return CityDatabaseHelper.getInstance(context).findCityById(id);
    }

    public static DistrictBean findDistrictByCode(Context context, String code) {
        return CityDatabaseHelper.getInstance(context).findDistrictByCode(code);
    }

    /**
     * The transaction turns the per-row writes into one commit. Since endTransaction always
     * commits, rows written before a failure stay, and the boolean from saveCities is dropped.
     */
    public static void saveCities(Context context, List<City> cities) {
        CityDatabaseHelper.getInstance(context).beginTransaction();
        CityDatabaseHelper.getInstance(context).saveCities(cities);
        CityDatabaseHelper.getInstance(context).endTransaction();
    }

    public static void saveDistricts(Context context, List<DistrictBean> districts) {
        CityDatabaseHelper.getInstance(context).beginTransaction();
        CityDatabaseHelper.getInstance(context).saveDistricts(districts);
        CityDatabaseHelper.getInstance(context).endTransaction();
    }

    /**
     * Clearing every flag first means cities left out of the list end with ishot 0; both steps
     * commit together.
     */
    public static void replaceHotCities(Context context, List<City> cities) {
        CityDatabaseHelper.getInstance(context).beginTransaction();
        CityDatabaseHelper.getInstance(context).clearHotFlags();
        CityDatabaseHelper.getInstance(context).updateHotCities(cities);
        CityDatabaseHelper.getInstance(context).endTransaction();
    }

    /**
     * No transaction; a failure shows only as the helper's -1, which is dropped here.
     */
    public static void deleteAllCities(Context context) {
        CityDatabaseHelper.getInstance(context).deleteAllCities();
    }

    public static void deleteAllDistricts(Context context) {
        CityDatabaseHelper.getInstance(context).deleteAllDistricts();
    }

    // 先取上一次保存的城市，还没有才从数据库取北京
    public static City getCurrentCityOrDefault(Context context) {
        City city = getSavedCity(context);
        if (city == null) {
            // Can still return null when the city table has no row with this id.
            city = CityDatabaseHelper.getInstance(context).findCityById(100010000L);
        }
        return city;
    }

    // 先取上一次保存的城市，还没有才取北京
    public static City getCurrentCityOrBeijing(Context context) {
        // Never returns null, since the fallback is built in memory without touching the database.
        City city = getSavedCity(context);
        if (city == null) {
            city = createBeijingCity();
        }
        return city;
    }

    /**
     * The id matches the one getCurrentCityOrDefault looks up; only the fields set here are
     * filled, the rest keep their defaults.
     */
    private static City createBeijingCity() {
        City city = new City();
        city.cityId = 100010000L;
        city.cityName = "北京市";
        city.shortName = "北京";
        city.cityUrl = "beijing";
        city.pid = 100000000L;
        city.pinyin = "";
        return city;
    }


    // 取上一次保存的城市
    public static City getSavedCity(Context context) {
        City city = null;
        // The full city is read only when a city id has been stored; otherwise the result is null.
        if (CityPreferences.getInstance(context).getCityId() != null) {
            city = CityPreferences.getInstance(context).getCityInfo();
        }
        return city;
    }

    public static List<City> getHotCities(Context context) {
        // Passing 1 selects every city whose ishot is 1 or more.
        int flag = 1;
        return CityDatabaseHelper.getInstance(context).getHotCities(flag);
    }


}
