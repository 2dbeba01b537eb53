/*
 * Abstract tips view bound to a TipsPresenter that also receives messages as a MessageCallback.
 * Subclasses decide how the tip text is shown and how the retry control's visibility is changed.
 */
package com.baidu.cyvoto.nativehome.travel.tips;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;

public abstract class TipsView extends DefaultMVPBaseView<TipsPresenter> implements MessageCallback {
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
    /**
     * Takes an Android View visibility constant such as View.VISIBLE or View.GONE.
     */
    public abstract void setReTryVisibility(int visibility);
}
