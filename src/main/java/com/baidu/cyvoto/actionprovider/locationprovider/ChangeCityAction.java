package com.baidu.cyvoto.actionprovider.locationprovider;

import android.app.Activity;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.bean.DistrictBean;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.locationservice.BDLocation;

import org.json.JSONObject;

/**
 * 修改定位城市
 * <pre class="prettyprint">
 * {
 *     "params" : {
 *          "changeFlag" : 1
 *      },
 * }
 * </pre>
 * changeFlag  1  更改定位城市  
 */
public class ChangeCityAction extends Action {

	@Override
	public boolean needStatRunloop() {
		return false;
	}
	/**
	 * Only changeFlag 1 changes anything. Any exception, such as a missing changeFlag, no
	 * location, or a non-numeric city code, is reported as a failure; the last two are found
	 * before anything is written.
	 */
	@Override
	public void doAction(HostContext hostContext, JSONObject params,
			ResultCallback callback, Component component, String methodName) {
		try {


			int changeFlag = params.getInt("changeFlag");

			if(changeFlag == 1){
				Activity activity=hostContext.getActivityContext();


				BDLocation temp = BNApplication.getInstance().locationService().location();
				City city = CityRepository.findCityById(activity, Long.parseLong(temp.getCityCode()));
				// The district is cleared once the location is read, so a location without a known
				// district leaves none selected, and a failed read leaves the kept one.
				BNApplication.getPreference().setDistrictId(null, null);
				DistrictBean district  = null;
				if(temp.getDistrictId() != null){
					district = CityRepository.findDistrictByCode(activity, temp.getDistrictId());
				}
				// The saved display name is the district name if one matches; otherwise it is the
				// city's short name.
				if (district != null){
					BNApplication.getPreference().setDistrictId(district.city_code, district.city_name);
					CityPreferences.getInstance(activity).saveCityName( district.city_name);
				}
				else{
					if (city != null){
						CityPreferences.getInstance(activity).saveCityName(city.shortName);
					}
				}
				if (city != null){
					CityPreferences.getInstance(activity).saveCityInfo(city);
					CityPreferences.getInstance(activity).saveSelectedCity(city,district,activity);

					CityPreferences.getInstance(activity).saveSelectCodeWithVirtual(city.cityId + "");

				}
			}
			// Echoes the request params back as the result data.
			callback.onResult(ActionResult.successWithData(params));
		} catch (Exception e) {
			callback.onResult(ActionResult.fail());
		}
	}
	
}
