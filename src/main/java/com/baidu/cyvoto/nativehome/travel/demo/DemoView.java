/*
 * Abstract base for the demo view, bound to DemoPresenter. It adds the package-private
 * showNickname, which DemoFragment calls with the nickname returned from the edit screen.
 */
package com.baidu.cyvoto.nativehome.travel.demo;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.MVPBaseView;

public abstract class DemoView extends MVPBaseView<DemoPresenter> {


    public DemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    abstract void showNickname(String nickname);
}
