/*
 * Abstract base view for the business section, typed to BusinessPresenter. Its three constructors
 * only forward to DefaultMVPBaseView, so the view can be built in code or inflated from XML.
 */
package com.baidu.cyvoto.nativehome.business;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

public abstract class BusinessView extends DefaultMVPBaseView<BusinessPresenter> {

    public BusinessView(Context context) {
        super(context);
    }

    public BusinessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
