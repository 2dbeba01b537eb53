/*
 * Declares what an action bar implementation must offer. It covers height and a replaceable
 * content view, home-as-up and home button switches, title text and visibility, an extra tag list
 * view, and menu items that are added, looked up and removed by string tag.
 */
package com.baidu.cyvoto.component.context.view;

import android.view.View;

public interface ActionBar2 {
    void setDisplayHomeAsUpEnabled(boolean homeAsUp);

    public int getHeight();

    public View getContentView();

    public void updateActionBar();

    public void setContentView(View contentView);

    public void addActioneMenu(ActionMenuItem item);

    public ActionMenuItem getActionMenu(String tag);

    public void removeActionMenu(String tag);

    public void removeAllActionMenu();

    public void addTagList(View tagListView);

    /**
     * 设置HomeButton是否可以使用
     */
    public void setHomeButtonEnable(boolean enable);

    /**
     * 设置是否显示标题
     */
    public void setTitleViewVisible(boolean visible);

    /**
     * 设置新的标题
     */
    public void setTitle(String title);
}
