package com.baidu.cyvoto.community.publisher.ui;

import com.baidu.cyvoto.community.publisher.GridViewItem;

import java.util.List;

/**
 * 发帖、评论统一抽象接口
 */
public interface PublisherInputListener {

    /**
     * 控制"增加图片按钮"的可用状态
     */
    void setAddEnabled(boolean enabled);

    /**
     * 控制发帖/升级"保存按钮"的可用状态
     */
    void setSaveEnabled(boolean enabled);

    /**
     * 控制"删除按钮"的可用状态
     */
    void setDeleteEnabled(boolean enabled);

    /**
     * 控制加载动画"可见性"
     */
    void setLoadingVisible(boolean visible);

    /**
     * 内容编辑文本变化时，调用该方法
     */
    void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter);

    /**
     * 内容编辑文本变化前，调用该方法
     */
    void beforeTextChanged(CharSequence text, int start, int count, int after);

    /**
     * 批量设置多张图片
     */
    void setImages(List<GridViewItem> items, int position);
}
