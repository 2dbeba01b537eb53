/*
 * Plain holder of one swipe menu button's settings. A menu creator fills it through the setters,
 * and the owning SwipeMenu hands it on through getMenuItems. No setter checks or converts its
 * value, so whatever a creator passes is stored as given.
 */
package com.baidu.wallet.nfc.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: its title, icon, colours and width in pixels. */
public class SwipeMenuItem {
    private final Context context;
    private String title;
    private Drawable icon;
    private Drawable background;
    /**
     * Defaults to 14 when a creator never calls setTitleSize.
     */
    private int titleSize = 14;
    private int titleColor;
    /**
     * Stays 0, like titleColor, unless setWidth is called.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Stored as given, with no check, so a zero or negative width is kept.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
