/*
 * Abstract view layer bound to ToutuPresenter; its three constructors pass the standard Android
 * view construction arguments straight to DefaultMVPBaseView.
 */
package com.baidu.cyvoto.nativehome.toutu;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

/**
 * The ui part for the head image.
 */

public abstract class ToutuView extends DefaultMVPBaseView<ToutuPresenter> {

    public ToutuView(Context context) {
        super(context);
    }

    public ToutuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToutuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
