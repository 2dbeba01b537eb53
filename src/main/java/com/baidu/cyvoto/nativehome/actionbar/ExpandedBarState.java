/*
 * Expanded state that only watches the scroll offset: once data.y reaches view.titleHeightOffset
 * in either direction, it switches to TopEdgeState.
 */
package com.baidu.cyvoto.nativehome.actionbar;

// 展开态
class ExpandedBarState extends ActionBarBaseState {

    // 渐隐 由于中间态过度效果已经完成，这里仅做 状态切换。
    @Override
    protected void onScrollDown(ActionBarViewImpl view, ActionBarMessageEvent.DataBean data) {
        // For example, with an offset of 100, a y of 100 switches and a y of 99 stays.
        if (data.y >= view.titleHeightOffset) {
            this.switchTo(view, new TopEdgeState(), data);
        }
    }

    // 渐显 由于中间态过度效果已经完成，这里仅做 状态切换。
    @Override
    protected void onScrollUp(ActionBarViewImpl view, ActionBarMessageEvent.DataBean data) {
        if (data.y >= view.titleHeightOffset) {
            this.switchTo(view, new TopEdgeState(), data);
        }
    }
}
