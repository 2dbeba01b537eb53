/*
 * One of several ServiceProxy subclasses tagged with ProxyMarker, inheriting all forwarding
 * unchanged.
 */
package com.baidu.megapp.proxy.service;

import com.baidu.megapp.ProxyMarker;
import com.baidu.megapp.proxy.ServiceProxy;

public class ServiceProxyExt4 extends ServiceProxy implements ProxyMarker {
}
