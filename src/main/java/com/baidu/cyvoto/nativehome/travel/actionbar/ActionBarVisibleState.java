/*
 * State used while the like list is in reach. Entering shows the like list and leaving hides it.
 * Scroll events move to ScrollTransitionState only when isLikeListReached returns false; while it
 * returns true, the state stays put.
 */
package com.baidu.cyvoto.nativehome.travel.actionbar;

import com.baidu.bainuo.nativehome.travel.actionbar.ActionBarScrollState;
import com.baidu.bainuo.nativehome.travel.actionbar.ActionBarViewImpl;

/**
 * ActionBar visible state.
 * <P>
 */
class ActionBarVisibleState extends ActionBarScrollState {
    @Override
    public void enter(Object container) {
        onEnter((ActionBarViewImpl) container);
    }

    @Override
    public void exit(Object container) {
        onExit((ActionBarViewImpl) container);
    }

    /**
     * The base hook runs first, then the list is shown. onExit keeps the same order when it hides
     * the list.
     */
    @Override
    public void onEnter(ActionBarViewImpl container) {
        super.onEnter(container);
        container.setLikeListVisible(true);
    }

    @Override
    public void onExit(ActionBarViewImpl container) {
        super.onExit(container);
        container.setLikeListVisible(false);
    }

    @Override
    protected void onScrollDown(ActionBarViewImpl container, ActionBarMessageEvent.DataBean dataBean) {
        if (!container.isLikeListReached(dataBean)) {
            switchState(container, new ScrollTransitionState(), dataBean);
        }
    }

    @Override
    protected void onScrollUp(ActionBarViewImpl container, ActionBarMessageEvent.DataBean dataBean) {
        if (!container.isLikeListReached(dataBean)) {
            switchState(container, new ScrollTransitionState(), dataBean);
        }
    }
}
