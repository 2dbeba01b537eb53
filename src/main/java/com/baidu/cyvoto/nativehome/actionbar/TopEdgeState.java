/*
 * Top-edge state: entering it switches the view into search mode, and any scroll in either
 * direction moves on to MidScrollState.
 */
package com.baidu.cyvoto.nativehome.actionbar;

// 边缘态
class TopEdgeState extends ActionBarBaseState {

    @Override
    public void enter(Object owner) {
        // The owner is cast to ActionBarViewImpl so the typed onEnterState can run; this class
        // adds no exit hook.
        ActionBarViewImpl view = (ActionBarViewImpl) owner;
        this.onEnterState(view);
    }

    @Override
    public void onEnterState(ActionBarViewImpl view) {
        // 向下滑，搜索框展开
        view.enterSearchMode(null);
    }

    // 由边缘态返回至中间态
    @Override
    protected void onScrollDown(ActionBarViewImpl view, ActionBarMessageEvent.DataBean data) {
        this.switchTo(view, new MidScrollState(), data);
    }

    // 超过边缘态
    @Override
    protected void onScrollUp(ActionBarViewImpl view, ActionBarMessageEvent.DataBean data) {
        this.switchTo(view, new MidScrollState(), data);
    }
}
