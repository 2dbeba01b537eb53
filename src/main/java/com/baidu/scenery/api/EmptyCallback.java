package com.baidu.scenery.api;

import a.b_2;
import a.l;

/**
 * Ignores both success and failure. PoiStatistics uses it because the result of a stats request is
 * never read.
 */
public class EmptyCallback implements a.d {

    @Override
    public void onResponse(b_2 call, l response) {

    }

    @Override
    public void onFailure(b_2 call, Throwable t) {

    }
}
