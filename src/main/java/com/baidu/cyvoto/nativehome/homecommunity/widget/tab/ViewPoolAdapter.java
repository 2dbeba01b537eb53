/*
 * Generic adapter that keeps a data list and a parallel list of child views inside a parent
 * ViewGroup. setup grows or shrinks the view list to match the data count, then binds every view
 * to its item. New views come from a pool of removed ones before createView is called. Subclasses
 * supply createView and bindView.
 */
package com.baidu.cyvoto.nativehome.homecommunity.widget.tab;

import android.support.v4.util.Pools;
import android.view.View;
import android.view.ViewGroup;

import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPoolAdapter<T, V extends View> {
    private List<T> dataList;
    private List<V> viewList;

    private ViewGroup mParentView;
    private Pools.Pool<V> viewPool;

    public ViewPoolAdapter(ViewGroup parent) {
        this.dataList = new ArrayList<T>();
        this.viewList = new ArrayList<V>();
        this.mParentView = parent;
    }

    protected abstract V createView(ViewGroup parent, T data);

    protected abstract void bindView(T data, V view, int position);

    /**
     * Takes a pooled view first; only when the pool is missing or empty does it call createView
     * with the item at this position.
     */
    private V obtainView(int position) {
        View convertView = null;
        if (viewPool != null) {
            convertView = viewPool.acquire();
        }
        if (convertView == null) {
            convertView = createView(mParentView, getItem(position));
        }
        return (V) convertView;
    }

    public ViewPoolAdapter<T, V> addItem(T tabItem) {
        dataList.add(tabItem);
        return this;
    }

    /**
     * Example: with 5 items and 3 views, views for positions 3 and 4 are obtained and added to the
     * parent; with 2 items and 3 views, the last view is recycled. In both cases every remaining
     * view is then rebound in order.
     */
    public void setup() {
        int newSize = dataList.size();
        int oldSize = viewList.size();
        if (oldSize > newSize) {
            recycleViews(oldSize - newSize);
        } else if (oldSize < newSize) {
            for (int i = 0; i < newSize - oldSize; i++) {
                V itemView = obtainView(oldSize + i);
                mParentView.addView(itemView);
                viewList.add(itemView);
            }
        }
        for (int i = 0; i < newSize; i++) {
            V view = viewList.get(i);
            T data = dataList.get(i);
            bindView(data, view, i);
        }
        mParentView.invalidate();
        mParentView.requestLayout();
    }

    /**
     * Removes views from the end of the list and stops early once the list is empty. A view whose
     * view_can_not_cache_tag is true is removed from the parent but not pooled. If release throws,
     * the exception is caught and the view is simply not pooled.
     */
    public void recycleViews(int number) {
        int totalViews = viewList.size();
        while (totalViews > 0 && number > 0) {
            int lastIndex = totalViews - 1;
            V view = viewList.remove(lastIndex);
            if (viewPool == null) {
                // The pool is created on the first removal and holds at most 12 views.
                viewPool = new Pools.SimplePool<>(12);
            }
            Object tag = view.getTag(R.id.view_can_not_cache_tag);
            if (tag == null || !(boolean) tag) {
                try {
                    viewPool.release(view);
                } catch (Exception e) {
                }
            }
            mParentView.removeView(view);
            totalViews--;
            number--;
        }
    }

    /**
     * Returns null for any position outside the data list, including negative ones.
     */
    public T getItem(int position) {
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    /**
     * Returns the internal list itself, so callers see later additions and removals.
     */
    public List<V> getViewList() {
        return viewList;
    }

    public int getSize(){
        return dataList ==null?0: dataList.size();
    }
}
