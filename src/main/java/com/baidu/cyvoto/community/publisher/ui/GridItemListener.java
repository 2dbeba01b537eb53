package com.baidu.cyvoto.community.publisher.ui;

import com.baidu.cyvoto.community.publisher.GridViewItem;

/**
 * Grid图片集合点击事件
 */
public interface GridItemListener {

    /**
     * 删除图片
     */
    void onDeleteItem(GridViewItem item);

    /**
     * 重新上传或预览大图
     */
    void onRetryItem(GridViewItem item);

    /**
     * 添加图片
     */
    void onAddClick();
}
