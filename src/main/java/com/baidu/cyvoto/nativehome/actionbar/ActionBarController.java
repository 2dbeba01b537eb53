package com.baidu.cyvoto.nativehome.actionbar;

import android.view.View;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

/**
 * Presenter of the native home's top bar: what the bar's taps ask for.
 */
public abstract class ActionBarController extends MVPBasePresenter<NativeHomeFragment, MVPBaseModel, ActionBarView> {

    /** The "more" button: the menu at the anchor (or the scanner when there is no menu). */
    public abstract void setDescVisible(View anchor, boolean isDescVisible);

    /** The search box: opens search with the shown word. */
    public abstract void onSearchWordClick(String schema);

    /** The city area: opens the city choice. */
    public abstract void hideHotWords();

    /** The travel switch: opens the travel home. */
    public abstract void showHotWords();

    /** Opens a link of the bar (hot word, weather). */
    public abstract void onHotWordClick(String schema);
}
