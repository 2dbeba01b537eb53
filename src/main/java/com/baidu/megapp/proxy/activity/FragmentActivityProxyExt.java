/*
 * A separate FragmentActivityProxy class tagged with ProxyMarker, adding no behaviour.
 */
package com.baidu.megapp.proxy.activity;

import com.baidu.megapp.ProxyMarker;

public class FragmentActivityProxyExt extends FragmentActivityProxy implements ProxyMarker {
}
