/*
 * Abstract base view for the scenic section, bound to ScenicPresenter; it only passes each
 * constructor's arguments on to DefaultMVPBaseView.
 */
package com.baidu.cyvoto.nativehome.travel.scenic;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

public abstract class ScenicView extends DefaultMVPBaseView<ScenicPresenter> {

    public ScenicView(Context context) {
        super(context);
    }

    public ScenicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScenicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
