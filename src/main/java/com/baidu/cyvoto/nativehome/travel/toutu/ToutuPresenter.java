/*
 * Presenter contract binding the travel home fragment, ToutuLoader and ToutuView, with no extra
 * methods.
 */
package com.baidu.cyvoto.nativehome.travel.toutu;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.travel.NativeTravelHomeFragment;

public abstract class ToutuPresenter extends MVPBasePresenter<NativeTravelHomeFragment,ToutuLoader,ToutuView> {
}
