/*
 * Holds a location as coordinates plus three sets of city fields: the located city, a manually
 * selected city and a shown city, along with address, district, a city type and extra parameters.
 * It is built from a JSON object whose keys map onto fields, and toString writes it back as JSON.
 * When the selected or shown city is empty, toString fills it from the located city. Equality and
 * hashing look at whether a location exists, the selected and shown city codes and the exact
 * coordinates. Copies made by copy or clone are shallow.
 */
package com.baidu.cyvoto.component.config;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.utils.JsonUtils;
import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * location information.
 */
public class DcpsLocation implements KeepAttr, Serializable,Cloneable {

    /**
     * A value within DEFAULT_NULL_ZERO of zero in either coordinate makes hasNoLocation report no
     * location.
     */
    private double latitude;
    private double longitude;

    /**
     * current city information
     */
    private String cityId;
    private String cityName;
    private String cityShortName;
    private String cityUrl;

    /**
     * select city information
     */
    private String selectCityCode;
    private String selectCityName;
    private String selectShortCityName;

    private String selectCityUrl;
    
    /**
     * show city information
     */
    private String showCityId;
    private String showCityName;

    /**
     * detail address
     */
    private String address;

    private String districtId;

    private String districtName;

    /**
     * may be extended to other fields.
     */
    private Map<String, String> otherParamsMap;

    /**
     * Stays CyvoTo unless the JSON holds cityType "0", "1" or "2".
     */
    private CityType cityType = CityType.CyvoTo;

    /**
     * Ordinals 0, 1 and 2 match the cityType strings the constructor accepts and the ordinal
     * toString writes, so the order must stay as is for a round trip.
     */
    public enum CityType implements Serializable {
        CyvoTo, Map, Other,
    }
    
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to copy, which catches CloneNotSupportedException itself, so this never
		// actually throws.
		return copy();
	}

    public DcpsLocation() {

    }

    /**
     * Every value is read with getString and empty strings are skipped, leaving that field at its
     * default. Unknown keys go to the extra parameters; e.g.
     * {"cityCode":"131","cityType":"1","foo":"bar"} sets cityId "131", cityType Map and extra
     * params {foo=bar}.
     */
    public DcpsLocation(JSONObject jsonObject) throws JSONException {

        if (jsonObject == null) {
            // A null object is rejected with IllegalArgumentException before keys() is called.
            throw new IllegalArgumentException();
        }
        String value = null;
        Map<String, String> other = null;
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            value = jsonObject.getString(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            switch (key) {
                case "latitude":
                    // Double.parseDouble throws NumberFormatException for non-numeric text, which
                    // aborts construction.
                    this.latitude = Double.parseDouble(value);
                    break;
                case "longitude":
                    this.longitude = Double.parseDouble(value);
                    break;
                case "cityName":
                    this.cityName = value;
                    break;
                case "cityCode":
                    // The JSON key cityCode fills cityId, and toString writes it back under
                    // cityCode.
                    this.cityId = value;
                    break;
                case "shortCityName":
                    this.cityShortName = value;
                    break;
                case "address":
                    this.address = value;
                    break;
                case "districtId":
                    this.districtId = value;
                    break;
                case "districtName":
                    this.districtName = value;
                    break;
                case "cityUrl":
                    this.cityUrl = value;
                    break;
                case "selectCityCode":
                    this.selectCityCode = value;
                    break;
                case "selectCityName":
                    this.selectCityName = value;
                    break;
                case "selectShortCityName":
                    this.selectShortCityName = value;
                    break;
                case "selectCityUrl":
                    this.selectCityUrl = value;
                    break;
                case "cityType":
                    // Any other value leaves cityType unchanged.
                    if (value.equals("0")) {
                        this.cityType = CityType.CyvoTo;
                    } else if (value.equals("1")) {
                        this.cityType = CityType.Map;
                    } else if (value.equals("2")) {
                        this.cityType = CityType.Other;
                    }
                    break;
                case "showCityCode":
                    this.showCityId = value;
                    break;
                case "showCityName":
                    this.showCityName = value;
                    break;
                default:
                    if (other == null) {
                        other = new ArrayMap<String, String>();
                    }
                    other.put(key, value);
                    break;
            }
            if (other != null) {
                // Runs after every later key once an unknown key has been seen, merging the same
                // map again; putAll writes the same values, so the result equals a single merge.
                putOtherParams(other);
            }
        }

    }
    
    /**
     * Sets all four selected-city fields together; a null or empty code makes isSelectCityEmpty
     * true again.
     */
    public void setSelectCity(String selectCityCode, String selectCityName, String selectShortCityName, String selectCityUrl){
    	this.selectCityCode=selectCityCode;
    	this.selectCityName=selectCityName;
    	this.selectShortCityName=selectShortCityName;
    	this.selectCityUrl=selectCityUrl;
    }

    @Override
    public String toString() {
        JsonUtils.JsonObjectBuilder builder = JsonUtils.newBuilder();
        // Location fields are written only when a location exists; hasLocation records which case
        // applied.
        if (!hasNoLocation()) {
            builder.put("latitude", this.getLatitude());
            builder.put("longitude", this.getLongitude());
            builder.put("cityName", this.getCityName());
            builder.put("cityCode", this.getCityCode());
            builder.put("shortCityName", this.getCityShortName());
            builder.put("address", this.getAddress());
            builder.put("districtId", this.getDistrictId());
            builder.put("districtName", this.getDistrictName());
            builder.put("cityUrl", this.getCityUrl());
            builder.put("hasLocation", true);
        } else {
            builder.put("hasLocation", false);
        }
        // An empty selected city is filled from the located city, so the output always carries the
        // selected-city keys.
        if (isSelectCityEmpty()) {
            builder.put("selectCityCode", this.getCityCode());
            builder.put("selectCityName", this.getCityName());
            builder.put("selectShortCityName", this.getCityShortName());
            builder.put("selectCityUrl", this.getCityUrl());
        } else {
            builder.put("selectCityCode", this.getSelectCityCode());
            builder.put("selectCityName", this.getSelectCityName());
            builder.put("selectShortCityName", this.getSelectShortCityName());
            builder.put("selectCityUrl", this.getSelectCityUrl());
        }
        if (isShowCityEmpty()) {
        	builder.put("showCityCode", this.getCityCode());
        	builder.put("showCityName", this.getCityName());
        } else {
        	builder.put("showCityCode", this.getShowCityId());
        	builder.put("showCityName", this.getShowCityName());
        }      
        // Written as an ordinal, matching the constructor's "0", "1" and "2" mapping.
        builder.put("cityType", this.getCityType().ordinal());
        if (!(this.getOtherParams() == null || this.getOtherParams().size() == 0)) {
            Iterator<Map.Entry<String, String>> itor = this.getOtherParams()
                    .entrySet().iterator();
            while (itor.hasNext()) {
                Map.Entry<String, String> entry = itor.next();
                // hasLocation is skipped because it was computed above. A round-tripped object
                // keeps it in its extra params, since the constructor does not recognise that key.
                if (!"hasLocation".equals(entry.getKey())) {
                    builder.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }
    
    public DcpsLocation copy(){
    	DcpsLocation location=null;
		try {
			// Object.clone copies field by field, so the copy shares the extra-params map with
			// this object; the catch cannot fire because the class implements Cloneable.
			location = (DcpsLocation) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
    	
		return location;
    }

    /**
     * 如果latitude||longitude||curCityID
     * 为空或者为0，我们认为是没有后台拿到定位信息，因此返回true
     * 
     * @return
     */
    public boolean hasNoLocation() {

        // 非空任一条件不满足，返回true
        if (Math.abs(latitude - 0) <= DEFAULT_NULL_ZERO || Math.abs(longitude - 0) <= DEFAULT_NULL_ZERO 
                || TextUtils.isEmpty(cityId)) {
            // e.g. latitude 39.9, longitude 0.0000005 and cityId "131" count as no location,
            // because the longitude is within 1e-6 of zero.
            return true;
        }
        return false;
    }

    /**
     * Tolerance used by hasNoLocation to treat a coordinate as zero.
     */
    private static final double DEFAULT_NULL_ZERO = 1e-6;

    private boolean isSameCoordinate(double x, double y) {
        // new BigDecimal(double) keeps the exact binary value, so compareTo is an exact match with
        // no tolerance; 0.0 and -0.0 compare equal.
        BigDecimal bigx = new BigDecimal(x);
        BigDecimal bigy = new BigDecimal(y);
        return bigx.compareTo(bigy) == 0;
    }

    public boolean isSelectCityEmpty() {
        return TextUtils.isEmpty(this.getSelectCityCode());
    }
    
    public boolean isShowCityEmpty() {
        return TextUtils.isEmpty(this.getShowCityId());
    }

    /**
     * Clears located-city, shown-city, address and district data but keeps the coordinates, the
     * selected city, cityType and extra params; with cityId null, hasNoLocation becomes true.
     */
    public void clearCityInfo() {
        this.cityId = null;
        this.cityName = null;
        this.cityShortName = null;
        this.cityUrl = null;
        this.address = null;
        this.districtId = null;
        this.districtName = null;
        this.showCityId = null;
        this.showCityName = null;    
    }

    public CityType getCityType() {
        return this.cityType;
    }

    /**
     * The extra params hold JSON keys the constructor does not recognise. They are merged into a
     * HashMap created on first use, and a later value replaces an earlier one for the same key.
     */
    public void putOtherParams(Map<String, String> otherParamsMap) {
        if (this.otherParamsMap == null) {
            this.otherParamsMap = new HashMap<String, String>();
        }
        this.otherParamsMap.putAll(otherParamsMap);
    }

    public String getDistrictId() {
        return this.districtId;
    }

    public String getDistrictName() {
        return this.districtName;
    }

    public String getAddress() {
        return this.address;
    }

    public String getCityCode() {
        return this.cityId;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getCityShortName() {
        return this.cityShortName;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public Map<String, String> getOtherParams() {
        return this.otherParamsMap;
    }

    public String getCityUrl() {
        return cityUrl;
    }

    public String getSelectCityCode() {
        return selectCityCode;
    }

    public String getSelectCityName() {
        return selectCityName;
    }

    public String getSelectShortCityName() {
        return selectShortCityName;
    }

    public String getSelectCityUrl() {
        return selectCityUrl;
    }

    public String getShowCityName() {
        return showCityName;
    }

    public String getShowCityId() {
        return showCityId;
    }
    
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSelectCityCode(String selectCityCode) {
        this.selectCityCode = selectCityCode;
    }

    public void setSelectCityName(String selectCityName) {
        this.selectCityName = selectCityName;
    }

    public void setSelectShortCityName(String selectShortCityName) {
        this.selectShortCityName = selectShortCityName;
    }

    public void setSelectCityUrl(String selectCityUrl) {
        this.selectCityUrl = selectCityUrl;
    }

    public void setCityCode(String cityCode) {
        this.cityId = cityCode;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityShortName(String cityShortName) {
        this.cityShortName = cityShortName;
    }

    public void setCityUrl(String cityUrl) {
        this.cityUrl = cityUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    
    public void setShowCityId(String showCityId) {
        this.showCityId = showCityId;
    }

    public void setShowCityName(String showCityName) {
        this.showCityName = showCityName;
    }

    @Override
    public boolean equals(Object o) {
        // City names, address, district, cityType and extra params never take part in equality;
        // the instanceof check also rules out null.
        if (o instanceof DcpsLocation) {
            DcpsLocation mo = (DcpsLocation) o;
            // Both objects must agree on whether a location exists and whether a selected city is
            // set before anything else is compared.
            boolean leq = mo != null && !(this.hasNoLocation() ^ mo.hasNoLocation());
            boolean selectEq = mo != null && !(this.isSelectCityEmpty() ^ mo.isSelectCityEmpty());
            boolean eq;
            // Selected and shown city ids are compared only when this object has one; a mismatch
            // in either gives false.
            if (!leq || !selectEq  // 经纬度和手动选城没有对齐
                    || (!this.isSelectCityEmpty() && !this.getSelectCityCode().equals(mo.getSelectCityCode()))  //CityID不等
                    || (!this.isShowCityEmpty() && !this.getShowCityId().equals(mo.getShowCityId())) ) {
                eq = false;
            } else if (this.hasNoLocation() && mo.hasNoLocation()) {
                eq = true;
            } else if (!this.hasNoLocation() 
                    && this.isSameCoordinate(latitude, mo.getLatitude())
                    && this.isSameCoordinate(longitude, mo.getLongitude())) {
                eq = true;
            } else {
                eq = false;
            }
            return eq;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only values that equals requires to match, so equal objects hash alike; coordinates
        // count only when a location exists, as in equals.
        int result = hasNoLocation() ? 0 : 1;
        result = 31 * result + (isSelectCityEmpty() ? 0 : getSelectCityCode().hashCode());
        if (!hasNoLocation()) {
            result = 31 * result + Double.valueOf(latitude).hashCode();
            result = 31 * result + Double.valueOf(longitude).hashCode();
        }
        return result;
    }
}
