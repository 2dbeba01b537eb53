/*
 * Abstract headline view that ties DefaultMVPBaseView to ToutiaoPresenter. It offers only
 * constructors that take an AttributeSet, as used when inflating from a layout.
 */
package com.baidu.cyvoto.nativehome.toutiao;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

public abstract class ToutiaoView extends DefaultMVPBaseView<ToutiaoPresenter> {
    public ToutiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToutiaoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
