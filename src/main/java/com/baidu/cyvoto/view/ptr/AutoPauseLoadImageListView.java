package com.baidu.cyvoto.view.ptr;

/**
 * 列表图片加载定义
 */
public interface AutoPauseLoadImageListView {
}
