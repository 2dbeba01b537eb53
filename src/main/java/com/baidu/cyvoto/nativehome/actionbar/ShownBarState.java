/*
 * Spread state tied to the like list: it shows the list on entry and hides it on exit, calling the
 * base hooks first. It drops back to MidScrollState once the like-list header is no longer
 * visible, in either scroll direction.
 */
package com.baidu.cyvoto.nativehome.actionbar;

// 扩散态
class ShownBarState extends ActionBarBaseState {

    @Override
    public void enter(Object owner) {
        ActionBarViewImpl view = (ActionBarViewImpl) owner;
        this.onEnterState(view);
    }

    /**
     * This state overrides exit as well as enter, so the list is hidden whenever the state is
     * left.
     */
    @Override
    public void exit(Object owner) {
        ActionBarViewImpl view = (ActionBarViewImpl) owner;
        this.onExitState(view);
    }

    @Override
    public void onEnterState(ActionBarViewImpl view) {
        super.onEnterState(view);

        view.setLikeListVisible(true);
    }

    @Override
    public void onExitState(ActionBarViewImpl view) {
        super.onExitState(view);

        view.setLikeListVisible(false);
    }

    // 由扩散态返回至中间态
    @Override
    protected void onScrollDown(ActionBarViewImpl view, ActionBarMessageEvent.DataBean data) {
        // The same visibility test that MidScrollState uses to enter this state decides when to
        // leave it.
        if (!view.isLikeHeaderVisible(data)) {
            this.switchTo(view, new MidScrollState(), data);
        }
    }

    // 超过扩散态
    @Override
    protected void onScrollUp(ActionBarViewImpl view, ActionBarMessageEvent.DataBean data) {
        if (!view.isLikeHeaderVisible(data)) {
            this.switchTo(view, new MidScrollState(), data);
        }
    }
}
