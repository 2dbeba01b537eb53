/*
 * A separate DialogActivityProxy class tagged with ProxyMarker, adding no behaviour.
 */
package com.baidu.megapp.proxy.activity;

import com.baidu.megapp.ProxyMarker;

public class DialogActivityProxyExt extends DialogActivityProxy implements ProxyMarker {
}
