/*
 * Abstract tips view that binds DefaultMVPBaseView to TipsPresenter and implements MessageCallback
 * so it can receive messenger messages. Subclasses set the tip text and the retry button's
 * visibility, which takes a View constant such as VISIBLE or GONE.
 */
package com.baidu.cyvoto.nativehome.tips;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;

public abstract class TipsView extends DefaultMVPBaseView<TipsPresenter>
        implements MessageCallback{
    public TipsView(Context context) {
        super(context);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setTipsInfo(String info);

    public abstract void setReTryVisibility(int visible);

}
