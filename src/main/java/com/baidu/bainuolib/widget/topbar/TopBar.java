package com.baidu.bainuolib.widget.topbar;

import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.view.View;

import com.baidu.cyvoto.component.context.view.ActionMenuItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;

/**
 * TopBar abstraction,to provide banner manipulation interface
 *
 */
public abstract class TopBar {

    /**
     * Marks an int as a page style. In TopBarImpl, style 0 places content below the bar and any
     * other value lets content sit under it. SOURCE retention means the annotation is checked only
     * at compile time and is not kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageStyle {
    }

    /**
     * show actionBar
     */
    public abstract void show();

    /**
     * hide actionBar
     */
    public abstract void hide();

    /**
     * set content Layout to actionbarContentView
     */
    public abstract void setContentView(View view);

    /**
     * get actionbarContentView
     */
    public abstract View getContentView();

    /**
     * getactionbar height
     */
    public abstract int getTopBarHeight();

    /**
     * set title in actionbar center
     */
    public abstract void setTitle(String title);

    /**
     * set title in actionbar center
     */
    public abstract void setTitle(@StringRes int resid);

    /**
     * show back view on actionbar left,height depend on actionbar
     */
    public abstract void showBackView(boolean show);

    /**
     * show or hide the title view in backview
     */
    public abstract void showTitleView(boolean show);

    /**
     * add menu item to actionbar right
     */
    public abstract void addActionMenu(ActionMenuItem item);

    /**
     * get actionbar menu item
     */
    public abstract ActionMenuItem getActionMenu(String tag);

    /**
     * get actionbar menu item list
     */
    public abstract LinkedList<ActionMenuItem> getAllActionMenus();

    /**
     * update actionbar menu items on the right
     */
    public abstract void updateMenus();

    /**
     * Replaces the icon in the back view with the given drawable resource.
     */
    public abstract void setBackIcon(int resid);

    /**
     * change actionbar's bkgdrawable
     */
    public abstract void setBackgroundDrawable(Drawable background);

    /**
     * set page style
     */
    public abstract void setStyle(@PageStyle int style);

    /**
     * get actionbar style
     */
    public abstract int getStyle();

    /**
     * remove actionbar center view and title view
     */
    public abstract void removeCenterViewAndTitleView();

    /**
     * position is matched against each menu item's itemTag.
     */
    public abstract void removeActionMenu(String position);

    public abstract void removeAllActionMenus();

    /**
     * Applied to the bar's background drawable, so it takes Drawable alpha values from 0
     * (transparent) to 255 (opaque).
     */
    public abstract void setBackgroundAlpha(int alpha);
}
