/*
 * Abstract base for the self view, bound to DemoSelfPresenter. Its two constructors pass straight
 * to MVPBaseView, and it adds setSelfTextView for setting the view's text.
 */
package com.baidu.cyvoto.nativehome.travel.demo.self;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.MVPBaseView;

public abstract class DemoSelfView extends MVPBaseView<DemoSelfPresenter> {


    public DemoSelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoSelfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setSelfTextView(String text);
}
