/*
 * Abstract presenter tying the native home fragment, business model and view together; subclasses
 * decide what tapping an entry at a given position does.
 */
package com.baidu.cyvoto.nativehome.business;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

public abstract class BusinessPresenter extends MVPBasePresenter<NativeHomeFragment, BusinessBeanModel, BusinessView> {

    public abstract void onBusinessClick(Business business, int index);

}
