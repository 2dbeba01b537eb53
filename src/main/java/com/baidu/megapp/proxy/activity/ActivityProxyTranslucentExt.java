/*
 * Another ActivityProxy subclass tagged with ProxyMarker, with no members of its own.
 */
package com.baidu.megapp.proxy.activity;

import com.baidu.megapp.ProxyMarker;

public class ActivityProxyTranslucentExt extends ActivityProxy implements ProxyMarker {
}
