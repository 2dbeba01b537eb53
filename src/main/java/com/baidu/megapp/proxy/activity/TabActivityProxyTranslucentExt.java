/*
 * Another TabActivityProxy subclass tagged with ProxyMarker, with no members of its own.
 */
package com.baidu.megapp.proxy.activity;

import com.baidu.megapp.ProxyMarker;

public class TabActivityProxyTranslucentExt extends TabActivityProxy implements ProxyMarker {

}
