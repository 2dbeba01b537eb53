/*
 * Presenter contract for the headline view, adding openSchema so the view can hand off a clicked
 * item's schema.
 */
package com.baidu.cyvoto.nativehome.toutiao;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

public abstract class ToutiaoPresenter extends MVPBasePresenter<NativeHomeFragment, ToutiaoModel,
        ToutiaoView> {
    abstract void openSchema(String schema);
}
