/*
 * Another PreferenceActivityProxy subclass tagged with ProxyMarker, with no members of its own.
 */
package com.baidu.megapp.proxy.activity;

import com.baidu.megapp.ProxyMarker;

public class PreferenceActivityProxyTranslucentExt extends PreferenceActivityProxy implements ProxyMarker {
}
