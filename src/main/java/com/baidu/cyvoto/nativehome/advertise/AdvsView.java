/*
 * Abstract base for the advertising block's view, typed to AdvsPresenter. Its constructors only
 * forward to the base class, so the view can be built in code or inflated from XML.
 */
package com.baidu.cyvoto.nativehome.advertise;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

public abstract class AdvsView extends DefaultMVPBaseView<AdvsPresenter> {

    public AdvsView(Context context) {
        super(context);
    }

    public AdvsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
