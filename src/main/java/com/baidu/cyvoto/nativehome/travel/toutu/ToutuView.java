/*
 * Abstract base for the header image view, tied to ToutuPresenter. It only forwards the three
 * standard view constructors to DefaultMVPBaseView.
 */
package com.baidu.cyvoto.nativehome.travel.toutu;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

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
