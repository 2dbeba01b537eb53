/*
 * Abstract action-bar view tied to an ActionBarPresenterBase through the MVP base view. It exposes
 * the three standard Android view constructors and requires subclasses to render a city name and
 * an unread-message count.
 */
package com.baidu.bainuo.nativehome.travel.actionbar;

import com.baidu.cyvoto.nativehome.travel.actionbar.ActionBarPresenterBase;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.DefaultMVPBaseView;

public abstract class ActionBarView extends DefaultMVPBaseView<ActionBarPresenterBase> {

    public ActionBarView(Context context) {
        super(context);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setCityName(String cityName);

    public abstract void setMessageCount(String count);

}
