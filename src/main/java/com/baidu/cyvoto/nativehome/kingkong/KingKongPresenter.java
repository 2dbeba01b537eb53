package com.baidu.cyvoto.nativehome.kingkong;

import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;

/**
 * King Kong Presenter.
 */
public abstract class KingKongPresenter extends MVPBasePresenter<NativeHomeFragment,
        KingKongBeanLoader, KingKongView> {

    /**
     * Call when KingKong has clicked.
     *
     * @param category
     * @param index
     * @param page
     */
    public abstract void onCategoryClick(Category category, int index, int page);

}
