/*
 * The abstract top bar view that subclasses complete with the bar's presenter, travel switch
 * check, and updates for city, hot word and message count. Its concrete part passes the base
 * view's load callback on to onLoaderChanged and does nothing when data has loaded.
 */
package com.baidu.cyvoto.nativehome.actionbar;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MVPBaseView;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;

/**
 * The native home's top bar, bound to an ActionBarController. It keeps its own state under
 * getStateKey(); each load of the page reaches it through onLoaderChanged.
 */
public abstract class ActionBarView extends MVPBaseView<ActionBarController> {

    public ActionBarView(Context context) {
        super(context);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract MVPBasePresenter getActionBarPresenter();

    public abstract boolean isTravelEnabled();

    public abstract void updateCity(String cityName, String cityId);

    public abstract void updateHotWord();

    public abstract void onLoaderChanged(MVPLoaderType loaderType);

    public abstract void setMessageCount(String count);

    public abstract String getStateKey();

    /**
     * Each load type from the base view is passed on unchanged, so a subclass reacts to page loads
     * only through onLoaderChanged.
     */
    @Override
    public void onLoad(MVPLoaderType type) {
        onLoaderChanged(type);
    }

    /**
     * Empty, so the bar does nothing here unless a subclass overrides it.
     */
    @Override
    public void onDataLoaded() {
    }
}
