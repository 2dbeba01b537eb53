package com.baidu.cyvoto.nativehome.travel.kingkong;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.travel.NativeTravelHomeFragment;

/**
 * <p>
 * 功能描述：金刚区的presenter层处理一些跳转
 * 负责view和model的管理，包括数据请求、接口调用和非ui的业务逻辑
 * </p>
 */

public abstract class KingKongPresenter extends MVPBasePresenter<NativeTravelHomeFragment, KingKongBeanLoader, KingKongView> {

    /**
     * 处理金刚区点击跳转细节
     */
    public abstract void handleCategoryClick(Category category, int index, int page);
}
