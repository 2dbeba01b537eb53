package com.alvatix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * Keeps a TabHost and a ViewPager in step. Each tab's page is built from its TabInfo. A swipe
 * selects the tab at the same position, and a tab change moves the pager to that position. Tabs
 * and pages must therefore share one order. The adapter registers itself as listener with neither
 * widget, so whoever builds it must do that.
 */
public class TabsFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
        TabHost.OnTabChangeListener {

    private ArrayList<TabInfo> tabs;
    private Context context;
    private TabHost tabHost;
    private ViewPager viewPager;

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo tab = tabs.get(position);
        // Fragment.instantiate creates the page from its class name with a no-argument constructor
        // and gives it tab.args.
        return Fragment.instantiate(context, tab.fragmentClass.getName(), tab.args);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        TabWidget widget = tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        // Descendant focus is blocked while the tab switches so that the tab widget's children
        // cannot take focus. The previous setting is restored right after.
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Positions map one to one, so tab index N selects page N.
        int position = tabHost.getCurrentTab();
        viewPager.setCurrentItem(position);
    }

    protected TabsFragmentAdapter(FragmentActivity activity, TabHost tabHost, ViewPager viewPager,
            ArrayList<TabInfo> tabs) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        this.tabs = tabs;
    }

}
