package com.baidu.cyvoto.socialshare.view;

/**
 * 分享板动画形式
 */
public enum AnimType {
    /**
     * Carried by ShareStyle; a style that never sets one leaves the field null.
     */
    NONE,//无动画效果
    BOTTOM, //从下向上弹窗
    LEFT,   //从左向右平移
    RIGHT   //从右向左平移
}
