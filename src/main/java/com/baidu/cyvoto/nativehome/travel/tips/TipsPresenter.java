/*
 * Declares the presenter contract for the tips view. It adds one refresh hook to the shared base
 * presenter.
 */
package com.baidu.cyvoto.nativehome.travel.tips;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBeanProvider;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.travel.NativeTravelHomeFragment;

public abstract class TipsPresenter extends MVPBasePresenter<NativeTravelHomeFragment, MVPBaseBeanProvider, TipsView> {
    abstract void  refreshData();
}
