/*
 * Tags RootActivity with ProxyMarker and keeps a protected context field referring to itself.
 */
package com.baidu.megapp.proxy.activity;

import android.content.Context;

import com.baidu.megapp.ProxyMarker;

public class RootActivityExt extends RootActivity implements ProxyMarker {

    protected Context myContext = this;

}
