/*
 * Declares a list-view contract for observing adapter swaps: register or delete an
 * AdapterObserver, and notifyAdapterChanged with the old and new adapter.
 */
package com.baidu.bainuo.view.ptr;

import android.widget.ListAdapter;

public interface AdapterObserverListview {

    public void notifyAdapterChanged(ListAdapter oldAdapter, ListAdapter newAdapter);

    public void registerAdapterChangeObserver(AdapterObserver observer);

    public void deleteAdapterChangeObserver(AdapterObserver observer);

    public interface AdapterObserver {
        public void onAdapterChanged(ListAdapter oldAdapter, ListAdapter newAdapter);
    }
}
