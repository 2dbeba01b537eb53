/*
 * Another ActivityGroupProxy subclass tagged with ProxyMarker, with no members of its own.
 */
package com.baidu.megapp.proxy.activity;

import com.baidu.megapp.ProxyMarker;

public class ActivityGroupProxyTranslucentExt extends ActivityGroupProxy implements ProxyMarker {
}
