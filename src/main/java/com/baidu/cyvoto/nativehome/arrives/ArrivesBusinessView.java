/*
 * Abstract base for the arrive card view that binds DefaultMVPBaseView to
 * ArrivesBusinessPresenter; the presenter calls its onDataLoaded and getHeight, and the
 * constructors only forward.
 */
package com.baidu.cyvoto.nativehome.arrives;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

public abstract class ArrivesBusinessView extends DefaultMVPBaseView<ArrivesBusinessPresenter> {

    public ArrivesBusinessView(Context context) {
        super(context);
    }

    public ArrivesBusinessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrivesBusinessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
