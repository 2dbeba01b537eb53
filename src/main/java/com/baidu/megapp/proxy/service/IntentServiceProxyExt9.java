/*
 * One of several IntentServiceProxy subclasses tagged with ProxyMarker, adding no behaviour.
 */
package com.baidu.megapp.proxy.service;

import com.baidu.megapp.ProxyMarker;
import com.baidu.megapp.proxy.IntentServiceProxy;

public class IntentServiceProxyExt9 extends IntentServiceProxy implements ProxyMarker {
}
