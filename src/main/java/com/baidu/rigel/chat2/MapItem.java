/*
 * Place data for a location message: id, name, address and coordinates as strings.
 */
package com.baidu.rigel.chat2;

/**
 * 地图类型
 * 
 */
public class MapItem {
    public String poiId;
    public String poiName;
    public String address;
    public String lat;
    public String lng;
}
