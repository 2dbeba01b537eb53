package com.baidu.cyvoto.view.ptr;

import com.baidu.bainuo.view.TipViewBuilder;

/**
 * 控制Tips展示
 */
public interface TipsViewDisplayer {

    /**
     * 增加一个空数据或者错误提示
     *
     * @param type      TipsView的类型
     * @param tipsParam 显示的样式，ImageId TextViewContent 及错误码等的设置
     * @param isOpenAnimation <code>true</code>打开动画 <code>false</code>无动画
     */
    public void displayTipView(TipsViewContainer.TipViewType type, TipViewBuilder.TipViewParam tipsParam, boolean isOpenAnimation);

    /**
     * 移除一个空数据或者错误提示
     */
    public void removeTipView();

    /**
     * 隐藏一个空数据或者错误提示<br/>
     * 不同的子类可以有不同的实现效果
     */
    public void hideTipView();

    /**
     * 设置TipsViewContaniner
     *
     * @param tipsViewContaniner 设置TipsViewContaniner
     */
    public void setTipsViewContaniner(TipsViewContainer tipsViewContaniner);

    /**
     * 获取TipsViewContaniner
     */
    public TipsViewContainer getTipsViewContainer();

    /**
     * TipsView 当前是否处于显示状态
     *
     * @return true:列表处于提示样式 false:否
     */
    public boolean isTipsViewDisplayed();
}
