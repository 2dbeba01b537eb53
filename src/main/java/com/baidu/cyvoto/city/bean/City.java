/*
 * Builds the app's city model from a city record and compares cities by id and name. fromBean
 * turns the string code and parent id into longs through ValueUtil, with the given default values.
 * It also stamps the city's id and name onto each of its district records and sets hasDistrict to
 * show whether there are any.
 */
package com.baidu.cyvoto.city.bean;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class City implements KeepAttr, Serializable {
	
	private static final long serialVersionUID = -125663977576379666L;
	public static final int HOT_CITY = 1;
	public static final int ALL_CITY = 0;
	
	public long cityId;
	public String cityName;
	public String cityUrl;
	public String shortName;
	public String pinyin;
	public int last;
	public int hot;
	public double lastVisit;
	public int status;
	public int hasDistrict;
	public int virtual;
	public long pid;
	public List<DistrictBean> districtList;
	
	public static City fromBean(CityBean cityBean) {
		City city = new City();
		// 200010000 is the default value passed to string2Long for the city code.
		city.cityId = ValueUtil.string2Long(cityBean.city_code, 200010000);
		city.cityUrl = cityBean.city_url;
		city.cityName = cityBean.city_name;
		city.shortName = cityBean.short_name;
		// A null states string gives status 0 without calling the parser.
		city.status = cityBean.states == null ? 0 : ValueUtil.string2Integer(cityBean.states,0);
		city.virtual = cityBean.is_virtual ;
		city.pid = ValueUtil.string2Long(cityBean.pid, -1) ;

		if( cityBean.district_list!=null && cityBean.district_list.length > 0 ){
			// Arrays.asList wraps the bean's array without copying it, so the loop below edits the
			// very DistrictBean objects the CityBean holds, and the list is fixed-size.
			city.districtList = Arrays.asList(cityBean.district_list);
			for (DistrictBean districtBean : city.districtList) {
				districtBean.cityId = city.cityId;
				districtBean.cityName = city.cityName;
			}
			// hasDistrict is 1 only for a non-null, non-empty array; a null or zero-length array
			// gives 0 and leaves districtList null.
			city.hasDistrict = 1;
		}else{
			city.hasDistrict = 0;
		}
		return city;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (cityId ^ (cityId >>> 32));
		result = prime * result + ((cityName == null) ? 0 : cityName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		City other = (City) obj;
		if (cityId != other.cityId)
			return false;
		if (cityName == null) {
			if (other.cityName != null)
				return false;
		} else if (!cityName.equals(other.cityName))
			return false;
		return true;
	}

}
