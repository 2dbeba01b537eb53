/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

/** A named place (a stop of a transit line). */
public class MKPoiInfo {
    public String name;
    public GeoPoint pt;
}
