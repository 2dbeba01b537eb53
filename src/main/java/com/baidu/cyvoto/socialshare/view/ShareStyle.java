/*
 * Display options read by ShareDialog and ShareContainerActivity. Null colors and a textSize of
 * zero or less leave the layout's own values, and autoDismiss false keeps the panel open after any
 * pick or result.
 */
package com.baidu.cyvoto.socialshare.view;

/**
 * 可配置的样式配置
 */
public class ShareStyle {
    private AnimType animType;//动画类型
    private Integer backgroundColor;//背景颜色
    private int textSize;//文本大小
    private Integer textColor;//文本颜色
    private boolean autoDismiss;//是否自动关闭

    public AnimType getAnimType() {
        return animType;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }
}
