/*
 * Builds a DcpsLocation snapshot that merges the device fix held by the application's
 * LocationService with the city the user has selected, for the subclasses that hand it back to
 * callers. The service is fetched once in the constructor and read again on every buildLocation
 * call, so each snapshot reflects the service's state at that moment. The select fields come from
 * the current city when one is returned; otherwise they copy the located city.
 */
package com.baidu.cyvoto.actionprovider.locationprovider;

import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.locationservice.LocationService;

public class BaseLocationAction extends Action {
    /**
     * Set once in the constructor; WatchLocationAction also registers its listeners on this
     * instance.
     */
    protected final LocationService locationService;

    public BaseLocationAction() {
        locationService = BDApplication.instance().locationService();
    }

    protected DcpsLocation buildLocation() {

        DcpsLocation location = new DcpsLocation();

        // Without a fix none of the coordinate, city or district setters run, so those fields keep
        // whatever a new DcpsLocation starts with.
        if (locationService.hasLocation()) {

            BDLocation bdLocation = locationService.location();

            location.setLatitude(bdLocation.getLatitude());
            location.setLongitude(bdLocation.getLongitude());
            location.setCityName(bdLocation.getCity());
            location.setCityCode(bdLocation.getCityCode());
            location.setCityShortName(bdLocation.getShortCityName());
            location.setAddress(bdLocation.getAddress());

            // District name and id are stored as an empty string rather than left unset whenever
            // ValueUtil.isEmpty reports the value empty.
            if (!ValueUtil.isEmpty(bdLocation.getDistrictName())) {
                location.setDistrictName(bdLocation.getDistrictName());
            } else {
                location.setDistrictName("");
            }
            location.setCityUrl(bdLocation.getCityUrl());

            // 商圈id
            if (!ValueUtil.isEmpty(bdLocation.getDistrictId())) {
                location.setDistrictId(bdLocation.getDistrictId());
            } else {
                location.setDistrictId("");
            }

        }


        // When no current city comes back, the select fields mirror the located city, so with no
        // fix they also stay at their initial values.
        City selectCity = CityRepository.getCurrentCityOrBeijing(BDApplication.instance());
        // 当前选择的城市，如果没有设置为定位城市
        if (selectCity == null) {
            // 当前选择城市的code
            location.setSelectCityCode(location.getCityCode());
            // 当前选择城市的名称
            location.setSelectCityName(location.getCityName());
            // 当前选择城市短名称
            location.setSelectShortCityName(location.getCityShortName());
            // 当前选择的城市url
            location.setSelectCityUrl(location.getCityUrl());
        } else {
            // site当前选择城市code
            location.setSelectCityCode(selectCity.cityId + "");
            // site当前选择城市名称
            location.setSelectCityName(selectCity.cityName);
            // site当前选择城市短名称
            location.setSelectShortCityName(selectCity.shortName);
            // site当前选择的城市url
            location.setSelectCityUrl(selectCity.cityUrl);
            // 已选城市编码，以":"分隔，取第一个
            String selectCityCodes = CityPreferences.getInstance(BDApplication.instance()).getSelectCodes();
            // A null code list leaves the show fields untouched. Otherwise the first
            // colon-separated code becomes showCityId: "12:34" gives "12", while ":" splits to an
            // empty array and clears both fields. The show name comes from the stored city name,
            // not from that first code.
            if (selectCityCodes != null) {
                String[] selectCityCodesStrs = selectCityCodes.split(":");
                if (selectCityCodesStrs.length > 0) {

                    location.setShowCityName(CityPreferences.getInstance(BDApplication.instance()).getCityName());
                    location.setShowCityId(selectCityCodesStrs[0]);
                } else {
                    location.setShowCityName("");
                    location.setShowCityId("");
                }
            }
        }

        return location;
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
