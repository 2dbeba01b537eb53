/*
 * An abstract base for the convenience tool section. It binds its presenter type to
 * ConvenienceToolPresenter, and each of the three standard view constructors passes straight
 * through to DefaultMVPBaseView.
 */
package com.baidu.cyvoto.nativehome.conveniencetool;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

/**
 * Native首页-便民工具导航
 */
public abstract class ConvenienceToolView extends DefaultMVPBaseView<ConvenienceToolPresenter> {

    public ConvenienceToolView(Context context) {
        super(context);
    }

    public ConvenienceToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConvenienceToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
