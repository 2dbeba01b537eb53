/*
 * Collapsed action-bar state: entering it leaves search mode, and a scroll in either direction
 * switches straight to ExpandedBarState with the same scroll data.
 */
package com.baidu.cyvoto.nativehome.actionbar;

// 折叠态
class CollapsingBarState extends ActionBarBaseState {

    @Override
    public void enter(Object owner) {
        // The owner must be an ActionBarViewImpl; any other object fails this cast.
        ActionBarViewImpl view = (ActionBarViewImpl)owner;
        this.onEnterState(view);
    }

    @Override
    public void onEnterState(ActionBarViewImpl view) {
        view.exitSearchMode(null);
    }

    // 立刻回弹至展开态
    @Override
    protected void onScrollDown(ActionBarViewImpl view, ActionBarMessageEvent.DataBean data) {
        this.switchTo(view, new ExpandedBarState(), data);
    }

    // 立刻展开至展开态
    @Override
    protected void onScrollUp(ActionBarViewImpl view, ActionBarMessageEvent.DataBean data) {
        this.switchTo(view, new ExpandedBarState(), data);
    }
}
