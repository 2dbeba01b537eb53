package com.baidu.cyvoto.nativehome.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The linear layout manager of the home lists (SpringRecyclerView sets its orientation).
 */
public class LinearLayoutManagerV2 extends LinearLayoutManager {

    public LinearLayoutManagerV2(Context context) {
        super(context);
    }
}
