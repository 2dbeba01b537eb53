package com.baidu.cyvoto.nativehome.travel.actionbar;

import com.baidu.bainuo.nativehome.travel.actionbar.ActionBarView;

import android.view.View;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.travel.NativeTravelHomeFragment;

/**
 * Action bar top view presenter.
 * <P>
 */
public abstract class ActionBarPresenterBase
        extends MVPBasePresenter<NativeTravelHomeFragment, HotWordDataSource, ActionBarView> {

    /**
     * 处理城市选择事件.
     */
    public abstract void openCitySelect();

    /**
     * 打开消息中心.
     */
    public abstract void openMessageCenter();

    /**
     * 打开标准版首页
     */
    public abstract void openHome();

    /**
     * 处理搜索事件.
     *
     * @param keyword 搜索词
     */
    public abstract void onSearchSubmitted(String keyword);
    /**
     * 处理扫一扫事件
     * @param anchorView
     */
    public abstract void onScanClicked(View anchorView);

}
