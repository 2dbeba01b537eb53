/*
 * Abstract base for the demo page's view, bound to DemoPresenter. It forwards the four standard
 * View constructors to MVPBaseView and adds setNickname, which DemoFragment calls with a revised
 * nickname.
 */
package com.baidu.cyvoto.nativehome.demo;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.MVPBaseView;

public abstract class DemoView extends MVPBaseView<DemoPresenter> {


    public DemoView(Context context) {
        super(context);
    }

    public DemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DemoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    abstract void setNickname(String nickname);
}
