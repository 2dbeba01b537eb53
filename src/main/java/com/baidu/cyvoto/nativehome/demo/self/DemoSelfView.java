/*
 * Abstract base for the self demo's view, bound to DemoSelfPresenter. It forwards the four
 * standard View constructors to MVPBaseView and requires subclasses to implement setSelfTextView,
 * which shows a message.
 */
package com.baidu.cyvoto.nativehome.demo.self;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.MVPBaseView;

public abstract class DemoSelfView extends MVPBaseView<DemoSelfPresenter> {

    public abstract void setSelfTextView(String msg);

    public DemoSelfView(Context context) {
        super(context);
    }

    public DemoSelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoSelfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DemoSelfView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
