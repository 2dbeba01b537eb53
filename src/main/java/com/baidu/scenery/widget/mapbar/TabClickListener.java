/*
 * Toggles the selection of one bar tab, keeping MapBarScrollView's selectedIndex and selectedView
 * in step with the highlight. A click on the selected tab turns it white and reports deselection.
 * A click on another tab whitens the previous view, records this one, reports selection, then
 * highlights it. Clicks do nothing while no ItemClickListener is set.
 */
package com.baidu.scenery.widget.mapbar;

import android.view.View;

import com.baidu.scenery.R;

class TabClickListener implements View.OnClickListener {

    TabClickListener(final MapBarScrollView scrollView, final int position) {
        this.scrollView = scrollView;
        this.position = position;
    }

    final MapBarScrollView scrollView;
    final int position;

    @Override
    public void onClick(View v) {
        if (scrollView.itemClickListener != null) {
            // 监听器接口的回调，把选中的View回调到方法中
            /** click again ,cancel this item selected. */
            if (scrollView.selectedIndex == position) {
                v.setBackgroundColor(scrollView.activity.getResources().getColor(R.color.white)); // 背景
                scrollView.itemClickListener.onItemDeselected(v);
                // selectedView still points at this view, so the next selection turns it white
                // again, which it already is.
                scrollView.selectedIndex = -1;
            } else {
                /** first ,restore preview selected item. */
                if (scrollView.selectedView != null) {
                    scrollView.selectedView.setBackgroundColor(scrollView.activity.getResources().getColor(
                            R.color.white));
                }
                /** select position. */
                scrollView.selectedIndex = position;
                scrollView.selectedView = v;
                scrollView.itemClickListener.onItemSelected(v);

                // 设置当前标题栏点击时的背景色
                v.setBackgroundColor(scrollView.activity.getResources().getColor(R.color.map_bar_bg));
            }
        }
    }
}
