/*
 * Middle scroll state that moves to CollapsingBarState when y drops more than 5 below
 * titleHeightOffset, and to ShownBarState when the like-list header is visible. Both checks run
 * independently on each scroll in either direction.
 */
package com.baidu.cyvoto.nativehome.actionbar;

// 中间态
class MidScrollState extends ActionBarBaseState {

    @Override
    protected void onScrollDown(ActionBarViewImpl view, ActionBarMessageEvent.DataBean data) {

        // 从中间向上滑，进入折叠态
        if(data.y < view.titleHeightOffset - 5.0F) {
            this.switchTo(view, new CollapsingBarState(), data);
        }

        // 滑动至喜欢列表为扩散态
        if(view.isLikeHeaderVisible(data)) {
            this.switchTo(view, new ShownBarState(), data);
        }
    }

    // 由展开态返回至折叠态
    @Override
    protected void onScrollUp(ActionBarViewImpl view, ActionBarMessageEvent.DataBean data) {

        // 从展开态向下滑，超过临界点，则自动回弹至折叠态
        if(data.y < (view.titleHeightOffset - 5.0F)) {
            this.switchTo(view, new CollapsingBarState(), data);
        }

        // 滑动至喜欢列表为扩散态
        if(view.isLikeHeaderVisible(data)) {
            this.switchTo(view, new ShownBarState(), data);
        }
    }
}
