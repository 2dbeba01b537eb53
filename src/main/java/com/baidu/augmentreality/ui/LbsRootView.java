package com.baidu.augmentreality.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** The LBS AR page's root: the camera view, the GL view and the page's own layer, stacked. */
public class LbsRootView extends FrameLayout {
    public LbsRootView(Context context) {
        super(context);
    }
}
