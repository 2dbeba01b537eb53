/*
 * Presenter contract for the tips view, adding a package-private refreshData hook that the view
 * calls on retry.
 */
package com.baidu.cyvoto.nativehome.tips;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBeanProvider;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

public abstract class TipsPresenter extends MVPBasePresenter<NativeHomeFragment, MVPBaseBeanProvider,
        TipsView> {

    abstract void refreshData();

}
