/*
 * Abstract banner view typed to BannerPresenter; its three constructors only pass context,
 * attributes and style on to DefaultMVPBaseView.
 */
package com.baidu.cyvoto.nativehome.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

/**
 * Banner view.
 */
public abstract class BannerView extends DefaultMVPBaseView<BannerPresenter> {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
