/*
 * Presenter base over the home fragment, BannerModel and BannerView, adding a handler for a tapped
 * banner item and its index.
 */
package com.baidu.cyvoto.nativehome.banner;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

/**
 * Banner presenter.
 *
 *
 */
public abstract class BannerPresenter extends
        MVPBasePresenter<NativeHomeFragment, BannerModel, BannerView> {

    public abstract void onBannerClick(BannerItem cur, int index);
}
