/*
 * Abstract category block view tying KingKongPresenter to the default MVP view; its three
 * constructors forward the standard Android view constructors so subclasses can be inflated from
 * layouts.
 */
package com.baidu.cyvoto.nativehome.kingkong;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

/**
 * King Kong View
 */
public abstract class KingKongView extends DefaultMVPBaseView<KingKongPresenter> {

    public KingKongView(Context context) {
        super(context);
    }

    public KingKongView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KingKongView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
