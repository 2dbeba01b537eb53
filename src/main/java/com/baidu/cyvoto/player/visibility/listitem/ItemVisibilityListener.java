package com.baidu.cyvoto.player.visibility.listitem;

import android.view.View;

/**
 * 功能 : 列表页中Item的可见性回调
 */
public interface ItemVisibilityListener {

    /**
     * @param itemView 当前完全显示的item
     * @param index    当前item在列表中的index
     */
    void onItemShown(View itemView, int index);

    /**
     * @param itemView 当前item
     * @param index    当前item在列表中的index
     */
    void onItemHidden(View itemView, int index);
}
