/*
 * Abstract presenter tying NativeHomeFragment, ToutuModel and ToutuView together, adding one
 * package-private hook for opening a URL.
 */
package com.baidu.cyvoto.nativehome.toutu;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

public abstract class ToutuPresenter
        extends MVPBasePresenter<NativeHomeFragment, ToutuModel, ToutuView> {

    abstract void openUrl(String url);
}
