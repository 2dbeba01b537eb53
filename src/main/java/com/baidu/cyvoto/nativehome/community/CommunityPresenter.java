/*
 * Presenter contract for the community card, tying the home fragment, community model and view
 * together, plus a hook to open a link.
 */
package com.baidu.cyvoto.nativehome.community;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

public abstract class CommunityPresenter extends MVPBasePresenter<NativeHomeFragment, CommunityBeanTypeProvider, CommunityView> {

    public abstract void openSchema(String url);
}
