/*
 * Pages a view pager with fragments that are detached rather than removed, so their state stays
 * with the fragment manager. Adds and detaches made during one update share a single transaction,
 * which finishUpdate commits and runs at once. getItem receives any fragment already found under
 * the page's tag.
 */
package com.alvatix.util;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;

/*
 * 以Fragment为页面的PagerAdapter，移除页面时只分离Fragment
 */
public abstract class AlvatixFragmentPagerAdapter extends PagerAdapter { 
	// 碎片管理器
    private final FragmentManager fragmentManager;
    // 当前的Fragment事务
    private FragmentTransaction currentTransaction = null;
 
    public AlvatixFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }
 
    /*
     * 获取当前的特定位置的Fragment
     */
    public abstract Fragment getItem(int position, Fragment fragment);
    
    /**
     * Builds the tag from the container id and page index; for example, container 7 and page 2
     * give "android:switcher:7:2".
     */
    public String makeFragmentName(int viewId, int index) {
    	return "android:switcher:" + viewId + ":" + index;
    }
 
    @Override
    public void destroyItem(View container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // 将分离一个已有的Fragment，它的视图将被摧毁. Fragment仍然是活动的,而状态
        // 是受FragmentManager管理的.
        currentTransaction.detach((Fragment) object);
    }
 
    @Override
    public void finishUpdate(View container) {
        // 提交Fragmnet跟踪当前Fragmetn状态
        if (currentTransaction != null) {
            // Allowing state loss stops a commit after the state save from throwing. Running
            // pending transactions makes the changes take effect before the method returns.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }
 
    @Override
    public Object instantiateItem(View container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // 构造Fragment的Tag		
        final String tag = makeFragmentName(container.getId(), position);
        // 通过不同的Tag找到相应的Fragment和位置
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // 通过不同的Tag构造Fragemtn
        Fragment item = getItem(position, fragment);
        // 如果列表中存在同样的Tag
        if (fragment != null) {
             // 重新加载到Fragment中
            currentTransaction.attach(item);
        } else {
            // 添加新的Fragment
            currentTransaction.add(container.getId(), item,   
                    makeFragmentName(container.getId(), position));
        }
        return item;
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
 
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
 
    /**
     * No adapter state is saved, and restoreState ignores what it is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
 
    @Override
    public void startUpdate(View container) {
    }
}
