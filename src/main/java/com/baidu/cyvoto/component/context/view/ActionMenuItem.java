/*
 * Abstract base for one action bar menu entry that holds either text attributes (title, icon,
 * style, title color) or a ready-made view, with a click hook that subclasses implement.
 */
package com.baidu.cyvoto.component.context.view;

import android.view.View;

import com.baidu.cyvoto.component.widget.CrossFadeIcon;

public abstract class ActionMenuItem {
    public String itemTag;
    public CharSequence title;
    public String icon;
    public int style;
    public String titleColor;

    public ActionMenuItem(String tag, CharSequence title, String icon, int style) {
        // Passes an empty title color, so titleColor is an empty string rather than null through
        // this constructor.
        this(tag, title, icon, style, "");
    }

    public ActionMenuItem(String tag, CharSequence title, String icon, int style, String titleColor) {
        this.itemTag = tag;
        this.title = title;
        this.icon = icon;
        this.style = style;
        this.titleColor = titleColor;
    }

    /**
     * The view-based form leaves title, icon and titleColor null and style 0.
     */
    public ActionMenuItem(String tag, View view) {
        this.itemTag = tag;
        _selfView = view;
    }

    public abstract void onMenuItemClicked();

    public View _selfView;
    public CrossFadeIcon _crossFadeIcon;

    /**
     * 替换按钮图标
     */
    public void replaceIcon(String icon) {
        // Only the stored icon string changes; nothing here redraws a view already built from it.
        this.icon = icon;
    }

    public CharSequence getTitle() {
        return this.title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }
}
