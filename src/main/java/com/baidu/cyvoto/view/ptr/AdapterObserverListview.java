package com.baidu.cyvoto.view.ptr;

import android.widget.ListAdapter;

/**
 * Contract for a list view that keeps AdapterObserver listeners and reports adapter swaps to them,
 * passing both the old and the new adapter.
 */
public interface AdapterObserverListview {

    public interface AdapterObserver {
        public void onAdapterChanged(ListAdapter oldAdapter, ListAdapter newAdapter);
    }


    /**
     * 注册Adapter变化监听器
     * <p>祥见{@link AdapterObserver}
     */
    public void registerAdapterChangeObserver(AdapterObserver observer);

    /**
     * 取消注册Adapter变化监听器
     */
    public void deleteAdapterChangeObserver(AdapterObserver observer);

    public void notifyAdapterChanged(ListAdapter oldAdapter, ListAdapter newAdapter);
}
