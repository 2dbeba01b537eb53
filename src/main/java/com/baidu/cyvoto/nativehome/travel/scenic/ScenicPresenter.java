/*
 * Presenter contract for the scenic section, tying the travel home fragment to its model and view;
 * subclasses decide how links open.
 */
package com.baidu.cyvoto.nativehome.travel.scenic;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.travel.NativeTravelHomeFragment;

public abstract class ScenicPresenter extends MVPBasePresenter<NativeTravelHomeFragment, ScenicModel, ScenicView> {

    public abstract void openMore(String morePage);

    public abstract void openLanding(String landingPage);
}
