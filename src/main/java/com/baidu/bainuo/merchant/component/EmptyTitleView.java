/*
 * No-op ActionBar2: every setter and menu call does nothing, getActionMenu and getContentView
 * return null and getHeight returns 0. Subclasses override only the calls they need, as
 * MerchantDetailFragment does to forward title, menu and height calls to MerchantDetailActionBar.
 */
package com.baidu.bainuo.merchant.component;

import android.view.View;

import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;

public class EmptyTitleView implements ActionBar2 {
    @Override
    public void setHomeButtonEnable(boolean enabled) {

    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean enabled) {

    }

    @Override
    public void addActioneMenu(ActionMenuItem menuItem) {

    }

    @Override
    public ActionMenuItem getActionMenu(String tag) {
        // No menu items are stored, so this is null for every tag and callers must handle a null
        // item.
        return null;
    }

    @Override
    public void removeActionMenu(String tag) {

    }

    @Override
    public void removeAllActionMenu() {

    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public void updateActionBar() {

    }

    @Override
    public void addTagList(View tagList) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setContentView(View view) {

    }

    @Override
    public void setTitleViewVisible(boolean visible) {

    }
}
