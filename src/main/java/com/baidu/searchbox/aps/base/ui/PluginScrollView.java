package com.baidu.searchbox.aps.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling message area of PluginActivityDialog (its layout names it by class).
 */
public class PluginScrollView extends ScrollView {

    public PluginScrollView(Context context) {
        super(context);
    }

    public PluginScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
