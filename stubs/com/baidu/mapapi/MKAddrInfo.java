/*
 * Stand-in for Baidu's old map SDK (com.baidu.mapapi, before its map/model packages), which no
 * registry serves: a plain stand-in that lets the app's map screens run. Only the members the
 * app calls.
 */
package com.baidu.mapapi;

/** A search answer the app's listeners receive and leave unused. */
public class MKAddrInfo {
}
