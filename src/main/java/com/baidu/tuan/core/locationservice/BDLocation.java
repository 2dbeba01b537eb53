/*
 * Holds one resolved position: coordinates plus city, city code, address and district strings. It
 * is built either from a location-SDK result or from bare coordinates, and the remaining fields
 * are filled in later through setters. It can be passed between Android components as a
 * Parcelable, where the parcel constructor reads the ten fields in exactly the order writeToParcel
 * writes them. It can also be stored through Java serialization.
 */
package com.baidu.tuan.core.locationservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 百度地图返回的地址定位信息
 */
public class BDLocation implements Parcelable, Serializable {
    /**
     * Kept fixed so that objects serialized earlier still deserialize after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 2923142591191640409L;

    /**
     * Copies the coordinates, city name, city code, address string and district from the SDK
     * result; cityUrl, shortCityName, districtName and districtId stay null until a setter fills
     * them.
     */
    public BDLocation(com.baidu.location.BDLocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        cityName = location.getCity();
        cityCode = location.getCityCode();
        address = location.getAddrStr();
        district = location.getDistrict();
    }
    /**
     * 用经纬度生成BDLocation
     *
     * @param latitude 当前纬度
     * @param longitude 当前经度
     */
    public BDLocation(double latitude, double longitude) {
        // All string fields stay null here; callers set the city and district details afterwards.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private double latitude;
    private double longitude;
    private String cityName;
    private String cityCode;
    private String cityUrl;
    private String shortCityName;
    /**
     * Kept apart from district, which the SDK constructor fills; nothing in this class derives one
     * from the other.
     */
    private String districtName;
    private String districtId;

    /**
     * 获得定位信息的纬度
     *
     * @return 定位的纬度
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 获得定位信息的经度
     *
     * @return 定位的经度
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 获得当前城市名
     *
     * @return 当前所在城市的名称
     */
    public String getCity() {
        return cityName;
    }

    /**
     * 设置当前城市名
     *
     * @param s 当前所在城市名称
     */
    public void setCity(String s) {
        cityName = s;
    }

    /**
     * 获取短城市名
     *
     * @return 短城市名
     */
    public String getShortCityName(){
        return shortCityName;
    }

    /**
     * 获取商区名
     *
     * @return 商区名
     */
    public String getDistrictName() {
        return districtName;
    }

    /**
     * 获取商区id
     * @return 商区id
     */
    public String getDistrictId() {
        return districtId;
    }

    /**
     * 设置短城市名
     * @param s 短城市名
     */
    public void setShortCityName(String s){
        shortCityName = s;
    }

    /**
     * 设置商区名
     *
     * @param s 商区名称
     */
    public void setDistrictName(String s) {
        districtName = s;
    }

    /**
     * 设置商区id
     *
     * @param s 商区id
     */
    public void setDistrictId(String s) {
        districtId = s;
    }

    /**
     * 获取百度地图定位的城市代码
     *
     * @return 百度地图定位的城市代码
     */
    public String getCityCode() {
        return cityCode;
    }

    /**
     * 设置百度地图定位的城市代码
     *
     * @param cityCode 城市代码
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityUrl() {
        return cityUrl;
    }

    public void setCityUrl(String cityUrl) {
        this.cityUrl = cityUrl;
    }

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String district;

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Must read the fields in the same order and types that writeToParcel writes them; swapping
     * two readString calls would silently exchange those values, e.g. cityCode and shortCityName.
     */
    protected BDLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        cityName = in.readString();
        shortCityName = in.readString();
        cityCode = in.readString();
        cityUrl = in.readString();
        address = in.readString();
        district = in.readString();
        districtName = in.readString();
        districtId = in.readString();
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            return new BDLocation(in);
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format shared with the Parcel constructor; a new field must be
        // added at the same position in both.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(cityName);
        dest.writeString(shortCityName);
        dest.writeString(cityCode);
        dest.writeString(cityUrl);
        dest.writeString(address);
        dest.writeString(district);
        dest.writeString(districtName);
        dest.writeString(districtId);
    }
}
