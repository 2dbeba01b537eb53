/*
 * Abstract presenter tying the home fragment, AdvsModel and AdvsView together, with a click hook
 * that takes the item and its array index.
 */
package com.baidu.cyvoto.nativehome.advertise;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

public abstract class AdvsPresenter extends
        MVPBasePresenter<NativeHomeFragment, AdvsModel, AdvsView> {

	public abstract void onItemClick(AdvsItem item, int index);
}
